package com.obrilio.esp;

import stubs.server.StandInServer;

/**
 * The app's Application for tests and the start runner: starts the server stand-in on 127.0.0.1 and writes the
 * app's own server settings (as the server dialog would) before EspApp starts, then runs EspApp as it is.
 */
public class TestEspApp extends EspApp {

    public static StandInServer server;

    @Override
    public void onCreate() {
        try {
            if (server != null) {
                server.stop();
            }
            server = StandInServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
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
