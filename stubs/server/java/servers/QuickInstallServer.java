// Replacement for the QuickInstall server (https://trace.example:8704), which can't be had. It
// remembers the install parameters given for a device (dpw, dph, w, h, density, as QuickInstall
// describes it) and answers a matching post from the app with {"param": ...}, or an empty param.
// Parameters come from its data file or from give() (what a share page would do). Its TLS key is
// the build's, as AppBoxServer's; -Djdk.net.hosts.file points trace.example at 127.0.0.1.
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class QuickInstallServer {

    private static final String[] DEVICE = {"dpw", "dph", "w", "h", "density"};
    private static final List<JsonObject> given = new ArrayList<JsonObject>();
    private static HttpServer server;

    /** Starts the server once; each call (re)loads its data file. */
    public static synchronized void start(File data) throws Exception {
        given.clear();
        JsonArray list = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement entry : list) {
            give(entry.getAsJsonObject());
        }
        if (server != null) {
            return;
        }
        server = AppBoxServer.listen("127.0.0.1", 8704, QuickInstallServer::answer);
    }

    /** Remembers {appKey, dpw, dph, w, h, density, param}, replacing what that device had. */
    public static synchronized void give(JsonObject entry) {
        JsonObject old = find(entry.get("appKey").getAsString(), entry);
        if (old != null) {
            given.remove(old);
        }
        given.add(entry);
    }

    private static synchronized JsonObject find(String appKey, JsonObject device) {
        for (JsonObject entry : given) {
            if (!entry.get("appKey").getAsString().equals(appKey)) {
                continue;
            }
            boolean same = true;
            for (String key : DEVICE) {
                same &= device.has(key) && entry.get(key).getAsDouble() == device.get(key).getAsDouble();
            }
            if (same) {
                return entry;
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        // /Trace/cTrace/appKey/<key>/
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (!exchange.getRequestMethod().equals("POST") || parts.length < 5 || !parts[2].equals("cTrace")) {
            send(exchange, 404, "not found");
            return;
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
        } catch (RuntimeException e) {
            send(exchange, 400, "bad json");
            return;
        }
        JsonObject entry = find(parts[4], body);
        JsonObject answer = new JsonObject();
        answer.addProperty("param", entry == null ? "" : entry.get("param").getAsString());
        send(exchange, 200, answer.toString());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
