package com.obrilio.esp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The app's Application for tests and the start runner: starts the server stand-in on 127.0.0.1 and writes the
 * app's own server settings (as the server dialog would) before EspApp starts, then runs EspApp as it is.
 */
public class TestEspApp extends EspApp {

    public static StandInServer server;

    /** One external storage for the run: the app keeps paths under it in statics (EspConstants.BASE_FILE_PATH,
     *  FileProvider's roots) from whichever test first reads them, while Robolectric gives each test its own. */
    private static java.nio.file.Path externalStorage;

    @Override
    public void onCreate() {
        // Nothing leaves this machine: a connection to any other host (Bugly tries its own) fails at once.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            if (server != null) {
                server.stop();
            }
            server = StandInServer.start(0);
            if (externalStorage == null) {
                externalStorage = java.nio.file.Files.createTempDirectory("esp-external");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(externalStorage);
        saveBaseUrl(server.getBaseUrl());
        saveSyBaseUrl(server.getSyBaseUrl());
        saveSyHcBaseUrl(server.getSyBaseUrl());
        getSharedPreferences("qcdzhapp", MODE_PRIVATE).edit()
                .putString("serverUrl", server.getBaseUrl())
                .putString("project_name", "/ICPSP/")
                .commit();
        super.onCreate();
    }
}
