// Replacement for the AppBox server (https://api.service.example), which can't be had. It answers
// AppBoxApi's list requests with the games its data file holds for each app id, records stat
// calls, and serves the files (APKs) that the list and updateVersion point at. Its TLS key is the
// one the build makes (target/appbox.jks), which the test JVM trusts; -Djdk.net.hosts.file points
// api.service.example at 127.0.0.1.
package servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppBoxServer {

    /** Each stat call as "app type id". */
    public static final List<String> stats = Collections.synchronizedList(new ArrayList<String>());

    private static HttpsServer server;
    private static JsonObject apps = new JsonObject();
    private static File filesDir;

    /** Starts the server once; each call (re)loads its data file. */
    public static synchronized void start(File data) throws Exception {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        apps = json.getAsJsonObject("apps");
        filesDir = new File(data.getParentFile(), json.get("files").getAsString());
        if (server == null) {
            server = listen("127.0.0.1", 443, AppBoxServer::answer);
        }
    }

    /** An HTTPS server on ADDRESS:PORT with the build's key; ANSWER answers each exchange, which is then closed. */
    static HttpsServer listen(String address, int port, final HttpHandler answer) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    /** The list's version: it changes whenever the list does. */
    static int version(JsonObject app) {
        return (app.toString().hashCode() & 0x7fffffff) % 1000000000 + 1;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        // /appBox/list/app/<appId>/ver/<ver>/uid/<uid>/client/16/
        // /appBox/stat/app/<app>/type/<event>/id/<id>/uid/<uid>/client/16
        // /files/<name>
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length > 4 && parts[1].equals("appBox") && parts[2].equals("list")) {
            JsonObject app = apps.getAsJsonObject(parts[4]);
            if (app == null) {
                send(exchange, 404, "no such app".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject body = app.deepCopy();
            body.addProperty("ver", version(app));
            send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
        } else if (parts.length > 8 && parts[1].equals("appBox") && parts[2].equals("stat")) {
            stats.add(parts[4] + " " + parts[6] + " " + parts[8]);
            send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
        } else if (parts.length == 3 && parts[1].equals("files") && new File(filesDir, parts[2]).isFile()) {
            send(exchange, 200, Files.readAllBytes(new File(filesDir, parts[2]).toPath()));
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
