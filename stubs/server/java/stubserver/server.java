// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's servers on https://127.0.0.1:port, answering for the host "localhost" with the
 * certificate in stubs/server/localhost.p12 (system property stubserver.keystore, password
 * changeit). Paths are relative to the working directory, the project root.
 * API paths dispatch on their "action" parameter (query or posted JSON); /media/ serves the images. With it
 * start the media server's signalling on port 8889 (mediaServer) and the websocket broker (broker).
 * Run alone: java -cp <classes> stubserver.server [port], default port 8443.
 */
public class server {
    /** One API path. Answers an action with the fields that follow "status":"ok". */
    public interface api {
        Map<String, Object> call(String action, request rq) throws Exception;
    }

    static final char[] PASSWORD = "changeit".toCharArray();

    private final Map<String, api> apis = new LinkedHashMap<>();
    private HttpsServer https;
    private ExecutorService executor;
    private final mediaServer media = new mediaServer();
    private final broker ws = new broker();

    public server() {
        apis.put("/Tif/API", new contentApi());
        apis.put("/Helpers/Information/API", new informationApi());
        apis.put("/Helpers/Telemetry/API", new telemetryApi());
        apis.put("/Auth/Login/API", new loginApi());
        apis.put("/voice/Content/API", new voiceContentApi());
        apis.put("/voice/Message/API", new voiceMessageApi());
    }

    public void start(int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stubserver.keystore", "stubs/server/localhost.p12")))) {
            ks.load(in, PASSWORD);
        }
        // SunJSSE by name: under Robolectric another provider may come first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (Map.Entry<String, api> e : apis.entrySet()) {
            String path = e.getKey();
            api handler = e.getValue();
            https.createContext(path, ex -> answer(ex, path, handler));
        }
        https.createContext("/media/", new mediaImages());
        https.createContext("/assets/json/", new registerForm());
        executor = Executors.newCachedThreadPool();
        https.setExecutor(executor);
        https.start();
        media.start(ssl, executor);
        ws.start(ssl);
    }

    public void stop() {
        if (https != null) https.stop(0);
        media.stop();
        ws.stop();
        if (executor != null) executor.shutdownNow();
        https = null;
        executor = null;
    }

    private static void answer(HttpExchange ex, String path, api handler) throws IOException {
        try {
            if (!path.equals(ex.getRequestURI().getPath())) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            request rq = new request(ex);
            Map<String, Object> out = new LinkedHashMap<>();
            int status = 200;
            try {
                String action = rq.param("action");
                Map<String, Object> fields = handler.call(action == null ? "" : action, rq);
                if (fields == null) return; // the handler sent its own answer (a package)
                out.put("status", "ok");
                out.putAll(fields);
            } catch (apiError e) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("message", e.getMessage());
                out.put("status", "error");
                out.put("error_info", info);
                status = e.status;
            }
            send(ex, status, "application/json; charset=utf-8", json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        new server().start(port);
        System.out.println("stub server on https://localhost:" + port);
    }
}
