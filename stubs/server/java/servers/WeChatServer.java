// Stand-in for WeChat's sign-in server (https://api.weixin.qq.com), a sign-in service that is not
// rebuilt. It answers the two calls WXEntryActivity makes: /sns/oauth2/access_token trades a code
// that its data file knows for an access_token tied to that user and the user's openid, and
// /sns/userinfo with that token and openid gives the user's info. An unknown code, token or openid
// gets an errcode/errmsg answer. Its TLS key is the build's (target/appbox.jks), which the test JVM
// trusts; -Djdk.net.hosts.file points api.weixin.qq.com at 127.0.0.2.
package servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatServer {

    /** Each access_token given, and the code of the user it stands for. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private static HttpsServer server;
    private static JsonObject users = new JsonObject();

    /** Starts the server once; each call (re)loads its data file. */
    public static synchronized void start(File data) throws Exception {
        users = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        if (server == null) {
            server = AppBoxServer.listen("127.0.0.2", 443, WeChatServer::answer);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        // /sns/oauth2/access_token?appid=&secret=&code=&grant_type=authorization_code
        // /sns/userinfo?access_token=&openid=
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        // This stub ignores appid, secret and grant_type and takes a code any number of times;
        // WeChat checks them and takes each code once.
        String code = path.equals("/sns/userinfo") ? tokens.get(String.valueOf(query.get("access_token"))) : query.get("code");
        JsonObject user = code == null ? null : users.getAsJsonObject(code);
        String openid = user == null ? null : user.get("openid").getAsString();
        JsonObject body = new JsonObject();
        if (path.equals("/sns/oauth2/access_token") && user != null) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, code);
            body.addProperty("access_token", token);
            // Tokens never lapse here, unlike WeChat's.
            body.addProperty("expires_in", 7200);
            body.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            body.addProperty("openid", openid);
            body.addProperty("scope", "snsapi_userinfo");
        } else if (path.equals("/sns/userinfo") && user != null && openid.equals(query.get("openid"))) {
            body = user.getAsJsonObject("userinfo").deepCopy();
            body.addProperty("openid", openid);
        } else if (path.equals("/sns/oauth2/access_token")) {
            body.addProperty("errcode", 40029);
            body.addProperty("errmsg", "invalid code");
        } else {
            body.addProperty("errcode", 40001);
            body.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
        }
        AppBoxServer.send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
