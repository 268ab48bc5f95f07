/*
 * Sends JSON and multipart requests to servers configured in AppConfig and returns the results
 * either directly or on the main thread. The base URL is "SERV_URL", or "QR_CODE_SERV_URL" for
 * paths containing "WechatAppletServer" or "getAppCert". Shared static state links the calls.
 * setAppCert stores a certificate string, and checkNetworkAvailable sets sslEnabled, which later
 * requests read to decide whether to install a socket factory built from a trust manager over that
 * certificate. The async methods run on ThreadPool and post every callback through a main-looper
 * Handler.
 */
package cn.org.bjca.signet.component.core.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import cn.org.bjca.signet.component.core.callback.NetworkCallback;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;

public class HttpUtils2 {

    /**
     * Bound to the main looper so callbacks always reach callers on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Passed to PinnedTrustManager when SSL is enabled; it must be non-empty for
     * checkNetworkAvailable to turn SSL on.
     */
    private static String appCert;

    /**
     * Shared by all requests and written only in checkNetworkAvailable, so the TLS setup of later
     * calls depends on its most recent run; it stays false until that method has run.
     */
    private static boolean sslEnabled = false;

    public static void setAppCert(String appCert) {
        HttpUtils2.appCert = appCert;
    }

    /**
     * Synchronous: blocks the calling thread for up to the 30 s connect and read timeouts. Returns
     * null when the request throws for any reason, including a non-200 status; otherwise returns
     * the response parsed into cls.
     */
    public static <T> T postJson(Context context, String restUrl, Object param, Class<T> cls) {
        String baseUrl;
        if (restUrl.contains("WechatAppletServer") || restUrl.contains("getAppCert")) {
            baseUrl = AppConfig.getString(context, "QR_CODE_SERV_URL");
        } else {
            baseUrl = AppConfig.getString(context, "SERV_URL");
        }

        // A String param is sent as-is, so JSON that is already serialised is not encoded a second
        // time; other objects are serialised by JsonUtil.
        String requestStr = param instanceof String ? (String) param : JsonUtil.toJson(param);
        String jsonRet;
        try {
            jsonRet = sendHttpRequest(baseUrl + restUrl, requestStr, "POST");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return JsonUtil.fromJson(jsonRet, cls);
    }

    /**
     * Probes reachability on a pool thread by opening a connection to the server root, then
     * reports the result on the main thread.
     */
    public static void checkNetworkAvailable(final Context context, final NetworkCallback callback) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String url = AppConfig.getString(context, "SERV_URL");
                url = url.replace("/MSSPServer/", "");


                // The flag is updated before the empty-URL check, so even an empty URL resets it
                // to false.
                if (url.startsWith("https") && !TextUtils.isEmpty(appCert)) {
                    sslEnabled = true;
                } else {
                    sslEnabled = false;
                }

                // An empty URL is reported as unavailable without touching the network.
                if (TextUtils.isEmpty(url)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.netAvailable(false);
                        }
                    });
                    return;
                }

                boolean netAvailable = true;
                try {
                    URL mUrl = new URL(url);
                    HttpURLConnection connection = openConnection(mUrl);

                    if (sslEnabled) {
                        connection = enableSsl(connection);
                    }

                    // Only a successful connect counts. The status code is never read, so any HTTP
                    // response means available.
                    connection.connect();
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    netAvailable = false;
                }
                // Copied into a final local so the posted Runnable can capture it.
                final boolean res = netAvailable;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.netAvailable(res);
                    }
                });
            }
        });

    }

    /**
     * The base URL and request body are built on the calling thread; only the request and parsing
     * run on the pool.
     */
    public static <T> void postJsonAsync(final Context context, final String restUrl, Object param,
                                         final Class<T> cls,
                                         final ResponseCallback<T> callback) {
        final String baseUrl;
        if (restUrl.contains("WechatAppletServer") || restUrl.contains("getAppCert")) {
            baseUrl = AppConfig.getString(context, "QR_CODE_SERV_URL");
        } else {
            baseUrl = AppConfig.getString(context, "SERV_URL");
        }
        final String requestStr = param instanceof String ? (String) param : JsonUtil.toJson(param);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T t = JsonUtil.fromJson(sendHttpRequest(baseUrl + restUrl, requestStr, "POST"), cls);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null parse result is reported as onFailure with an empty code and
                            // message.
                            if (t == null) {
                                callback.onFailure("", "");
                                return;
                            }
                            callback.onSuccess(t);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Concatenating with "" turns a null exception message into the text
                            // "null".
                            callback.onFailure("", "" + e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Uploads one file as the multipart field "file" to SERV_URL plus method, and parses the first
     * response line as JSON into cls.
     */
    public static <T> void uploadFile(final Context context, String method, final String filePath,
                                      final Class<T> cls,
                                      final ResponseCallback<T> callback) {
        String baseUrl = AppConfig.getString(context, "SERV_URL");
        final String url = baseUrl + method;
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String end = "\r\n";
                    String twoHyphens = "--";
                    // A random UUID boundary makes it unlikely the separator occurs inside the
                    // file bytes.
                    String boundary = UUID.randomUUID().toString();

                    URL url2 = new URL(url);
                    // Opened directly rather than through openConnection, so the 30 s timeouts and
                    // other defaults set there do not apply here.
                    connection = (HttpURLConnection) url2.openConnection();

                    if (sslEnabled) {
                        connection = enableSsl((HttpsURLConnection) connection);
                    }
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                    OutputStream outputSteam = connection.getOutputStream();
                    DataOutputStream dos = new DataOutputStream(outputSteam);
                    // Body layout: "--boundary", the part header, a blank line, the file bytes,
                    // CRLF, then the closing "--boundary--".
                    dos.writeBytes(twoHyphens + boundary + end);
                    dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
                            + filePath.substring(filePath.lastIndexOf("/") + 1) + "\"" + end);
                    dos.writeBytes(end);

                    FileInputStream fis = null;
                    InputStream is = null;
                    InputStreamReader ir = null;
                    BufferedReader reader = null;
                    try {
                        File file = new File(filePath);
                        if (!TextUtils.isEmpty(filePath) && file.exists()) {
                            fis = new FileInputStream(filePath);
                        }

                        // Copies the file in 8 KB chunks.
                        byte[] buffer = new byte[8192];
                        int count = 0;
                        while ((count = fis.read(buffer)) != -1) {
                            dos.write(buffer, 0, count);
                        }
                        dos.writeBytes(end);
                        dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
                        dos.flush();

                        is = connection.getInputStream();
                        ir = new InputStreamReader(is, "utf-8");
                        reader = new BufferedReader(ir);
                        // Only the first line of the response is parsed.
                        String line = reader.readLine();
                        final T t = JsonUtil.fromJson(line, cls);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (t == null) {
                                    callback.onFailure("", "");
                                } else {
                                    callback.onSuccess(t);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        e.printStackTrace();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("", e.getMessage());
                            }
                        });
                    } finally {
                        // Streams are closed in finally; an IOException while closing is only
                        // logged, so the callback already posted stands.
                        try {
                            if (fis != null) fis.close();
                            if (reader != null) reader.close();
                            if (ir != null) ir.close();
                            if (is != null) is.close();
                            dos.close();
                            outputSteam.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("", e.getMessage());
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Shared by postJson and postJsonAsync. Returns the response body or throws on any failure.
     */
    private static String sendHttpRequest(String uriPath, String requestStr, String requestMethod) throws Exception {
        URL mUrl = new URL(uriPath);

        HttpURLConnection connection = openConnection(mUrl);
        if (sslEnabled) {
            connection = enableSsl(connection);
        }
        connection.setRequestMethod(requestMethod);
        connection.addRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.connect();
        try {
            // Only POST writes a body, encoded as UTF-8.
            if (requestMethod.equals("POST")) {
                DataOutputStream out = null;
                try {
                    OutputStream os = connection.getOutputStream();
                    out = new DataOutputStream(os);
                } catch (Exception e) {
                    throw new Exception(e);
                }
                byte[] sendBuffer = requestStr.getBytes("UTF-8");
                out.write(sendBuffer);
                out.flush();
                out.close();
            }

            // Any status other than 200, other 2xx codes included, throws with the code in the
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP ERROR :" + connection.getResponseCode());
            }

            InputStream is = connection.getInputStream();
            // The reader drops line terminators, so a multi-line response is joined without
            // newlines.
            BufferedReader buff = new BufferedReader(new InputStreamReader(is));
            StringBuffer sbBuffer = new StringBuffer();
            String line;
            while ((line = buff.readLine()) != null) {
                sbBuffer.append(new String(line.getBytes(), "utf-8"));
            }

            buff.close();
            is.close();

            return sbBuffer.toString();
        } finally {
            // The connection is disconnected on every path, including when an exception is thrown.
            connection.disconnect();
        }

    }

    /**
     * Only HTTPS connections get the custom socket factory; any other connection is returned
     * unchanged.
     */
    private static HttpURLConnection enableSsl(HttpURLConnection connection) throws GeneralSecurityException {
        if (connection instanceof HttpsURLConnection) {
            PinnedTrustManager trustManager = new PinnedTrustManager(appCert);

            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());
            } catch (GeneralSecurityException e) {
                // Rewrapping keeps only the message of the original exception.
                throw new GeneralSecurityException(e.getMessage());
            }
            if (sslContext != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
        }
        return connection;
    }

    /**
     * Shared setup: 30 000 ms connect and read timeouts, redirects followed, caches off, and both
     * input and output enabled.
     */
    private static HttpURLConnection openConnection(URL httpUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) httpUrl.openConnection();
        connection.setReadTimeout(30000);
        connection.setConnectTimeout(30000);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Accept-Charset", "utf-8");
        connection.setRequestProperty("contentType", "utf-8");
        return connection;
    }
}
