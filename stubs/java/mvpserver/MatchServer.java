// Stand-in for the game's match server (UrlConfig's endpoints on mvp-api.example), over HTTPS on this machine.
package mvpserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One server per JVM (per class loader). Answers come from match_server.json beside this class,
 * which tests change with set(). It remembers the user's state at "user_status.status" (1 or 2 not
 * signed up, 3 signed up and waiting, 4 in a match), when the running match ends, each match's best
 * score and the rewards already granted.
 */
public class MatchServer {

    private static final char[] PASSWORD = "mvpserver".toCharArray();
    /** match_start statuses the app reads: 2 a match is found, 3 back to "not signed up". */
    private static final int MATCHED = 2;
    private static final int NOT_SIGNED_UP = 3;
    private static MatchServer running;

    /** One request as the server saw it. */
    public static final class Seen {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        /** The JSON body of a POST; empty for GET. */
        public final JsonObject body;

        Seen(String method, String path, Map<String, String> query, JsonObject body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** A query or body value as text, or null. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + body;
        }
    }

    private final Gson gson = new Gson();
    private final List<Seen> seen = new ArrayList<>();
    private final Set<Long> granted = new HashSet<>();
    private final Map<Long, Double> best = new HashMap<>();
    private JsonObject data;
    private long matchEnd;
    private HttpsServer http;

    private MatchServer() {
        reset();
    }

    /** Listens on the loopback address; returns the running server if there is one. */
    public static synchronized MatchServer start(int port) {
        if (running == null) {
            running = new MatchServer();
        }
        if (running.http == null) {
            running.listen(port);
        }
        return running;
    }

    private void listen(int port) {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = MatchServer.class.getResourceAsStream("server.p12")) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
            keys.init(keyStore, PASSWORD);
            // The first provider's TLS: under Robolectric that is Conscrypt, which also breaks the JDK's
            // own TLS there (its EC parameters reject the binary curves the JDK sets up).
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.setHttpsConfigurator(new HttpsConfigurator(tls));
            http.createContext("/", this::handle);
            http.start();
        } catch (Exception e) {
            http = null;
            throw new IllegalStateException("match server stand-in cannot listen on " + port, e);
        }
    }

    /** Stops listening and frees the port; data and memory stay for the next start. */
    public void stop() {
        synchronized (MatchServer.class) {
            if (http != null) {
                http.stop(0);
                http = null;
            }
        }
    }

    public synchronized List<Seen> requests() {
        return new ArrayList<>(seen);
    }

    /** The latest request whose path ends with pathEnd, or null. */
    public synchronized Seen last(String pathEnd) {
        for (int i = seen.size() - 1; i >= 0; i--) {
            if (seen.get(i).path.endsWith(pathEnd)) {
                return seen.get(i);
            }
        }
        return null;
    }

    /** Forgets the requests seen. */
    public synchronized void clear() {
        seen.clear();
    }

    /** Back to the settings file: data, user state, best scores, granted rewards, no requests. */
    public synchronized void reset() {
        try (InputStream in = MatchServer.class.getResourceAsStream("match_server.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        seen.clear();
        granted.clear();
        best.clear();
        matchEnd = 0;
    }

    /**
     * Sets the value at a dotted path of the settings, e.g. set("entrance.status", "end"),
     * set("user_status.status", 4), set("entrance.reward", JsonParser.parseString("[...]")).
     */
    public synchronized void set(String path, Object value) {
        String[] keys = path.split("\\.");
        JsonObject node = data;
        for (int i = 0; i < keys.length - 1; i++) {
            node = node.getAsJsonObject(keys[i]);
        }
        node.add(keys[keys.length - 1], gson.toJsonTree(value));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = new JsonObject();
        try {
            body = text.trim().isEmpty() ? body : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            body.addProperty("unparsed", text);
        }
        Seen request = new Seen(exchange.getRequestMethod(), path, query, body);
        seen.add(request);
        boolean post = name.equals("upload_score") || name.equals("get_reward");
        if (!request.method.equals(post ? "POST" : "GET")) {
            send(exchange, 405, "text/plain", "method not allowed");
            return;
        }
        try {
            switch (path) {
                case "/ttgame_mvp/entrance": answer(exchange, "success", entrance()); break;
                case "/game_match/tcc":
                case "/ttgame_mvp/activity_winners": answer(exchange, "success", data.get(name)); break;
                case "/ttgame_mvp/user_status":
                    userStatus();
                    answer(exchange, "success", data.get(name));
                    break;
                case "/ttgame_mvp/match_start": answer(exchange, "success", matchStart()); break;
                case "/ttgame_mvp/upload_score": answer(exchange, "success", uploadScore(request)); break;
                case "/ttgame_mvp/get_reward": answer(exchange, getReward(request), new JsonObject()); break;
                case "/game_match/init":
                case "/game_match/activity":
                case "/game_match/rank":
                case "/game_match/reward_history":
                case "/game_match/rule":
                    // The app opens the activity page with auto_sign_up=1 to sign the user up.
                    if (name.equals("activity") && "1".equals(query.get("auto_sign_up")) && userStatus() < 3) {
                        set("user_status.status", 3);
                    }
                    send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><h1>" + name
                            + "</h1><p>user status " + userStatus() + "</p></body></html>");
                    break;
                default: send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "bad request: " + e);
        }
    }

    /** The user's state; a match whose time is up ends here, and the user must sign up again. */
    private int userStatus() {
        int status = data.getAsJsonObject("user_status").get("status").getAsInt();
        long now = System.currentTimeMillis();
        if (status != 4) {
            matchEnd = 0;
        } else if (matchEnd == 0) {
            matchEnd = now + data.getAsJsonObject("match_start").get("count_down").getAsLong();
        } else if (now >= matchEnd) {
            set("user_status.status", 1);
            matchEnd = 0;
            status = 1;
        }
        return status;
    }

    private long remaining() {
        return Math.max(0, matchEnd - System.currentTimeMillis());
    }

    /** The activity, with the user's state and only the rewards not yet granted. */
    private JsonObject entrance() {
        JsonObject answer = data.getAsJsonObject("entrance").deepCopy();
        answer.addProperty("user_status", userStatus());
        if (matchEnd > 0) {
            answer.addProperty("count_down", remaining());
        }
        JsonArray rewards = new JsonArray();
        for (JsonElement reward : answer.getAsJsonArray("reward")) {
            if (!granted.contains(reward.getAsJsonObject().get("reward_id").getAsLong())) {
                rewards.add(reward);
            }
        }
        answer.add("reward", rewards);
        return answer;
    }

    /** A signed-up user enters a match when the settings say one is found (status 2). */
    private JsonObject matchStart() {
        JsonObject answer = data.getAsJsonObject("match_start").deepCopy();
        int status = userStatus();
        if (status == 3 && answer.get("status").getAsInt() == MATCHED) {
            set("user_status.status", 4);
            status = userStatus();
        }
        if (status == 4) {
            answer.addProperty("status", MATCHED);
            answer.addProperty("count_down", remaining());
        } else if (status < 3) {
            answer.addProperty("status", NOT_SIGNED_UP);
        }
        return answer;
    }

    /** Counts a score only for the running match of this activity, keeping each match's best. */
    private JsonObject uploadScore(Seen request) {
        JsonObject entrance = data.getAsJsonObject("entrance");
        JsonObject texts = data.getAsJsonObject("upload_score");
        double score = Double.parseDouble(request.param("score"));
        long matchId = Long.parseLong(request.param("match_id"));
        boolean accept = userStatus() == 4
                && entrance.get("activity_id").getAsString().equals(request.param("activity_id"))
                && entrance.get("match_id").getAsLong() == matchId;
        JsonObject answer = new JsonObject();
        answer.addProperty("is_score_accept", accept);
        if (accept) {
            best.merge(matchId, score, Math::max);
            answer.addProperty("desc", texts.get("desc").getAsString()
                    .replace("{score}", number(score)).replace("{best}", number(best.get(matchId))));
            answer.addProperty("count_down", remaining());
        } else {
            answer.addProperty("desc", texts.get("reject_desc").getAsString());
            answer.addProperty("count_down", entrance.get("count_down").getAsLong());
        }
        return answer;
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** Grants an entrance reward once, for its own count; any other answer is not "success". */
    private String getReward(Seen request) {
        long rewardId = Long.parseLong(request.param("reward_id"));
        for (JsonElement element : data.getAsJsonObject("entrance").getAsJsonArray("reward")) {
            JsonObject reward = element.getAsJsonObject();
            if (reward.get("reward_id").getAsLong() != rewardId) {
                continue;
            }
            if (granted.contains(rewardId)) {
                return "reward already granted";
            }
            if (!reward.get("props_num").getAsString().equals(request.param("num"))) {
                return "wrong reward count";
            }
            granted.add(rewardId);
            return "success";
        }
        return "no such reward";
    }

    private void answer(HttpExchange exchange, String msg, JsonElement payload) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("msg", msg);
        body.add("data", payload);
        send(exchange, 200, "application/json; charset=utf-8", body.toString());
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
