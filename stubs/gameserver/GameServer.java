package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the game's server, on localhost. /super/xiaomi_user_card.php checks the sign and
 * answers real-name verified with the age listed for the uid (an unlisted uid: not verified); a
 * wrong sign gets code 1. /super/event.php prints the event and answers success.
 * Run: java stubs/gameserver/GameServer.java PORT APP_KEY [UID=AGE ...]
 */
public class GameServer {
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    private final MessageDigest md5 = MessageDigest.getInstance("MD5");
    private final HttpServer server;

    public GameServer(int port, String appKey, String... uidAges) throws Exception {
        Map<String, Integer> ages = new HashMap<>();
        for (String uidAge : uidAges) {
            ages.put(uidAge.split("=")[0], Integer.valueOf(uidAge.split("=")[1]));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/super/xiaomi_user_card.php", exchange -> {
            Map<String, String> form = form(exchange);
            Integer age = ages.get(form.get("uid"));
            String signed = form.get("appid") + form.get("uid") + form.get("session") + form.get("timestamps") + appKey;
            String sign = String.format("%032x", new BigInteger(1, md5.digest(signed.getBytes(UTF_8))));
            answer(exchange, !sign.equals(form.get("sign")) ? "{\"code\":1,\"msg\":\"sign error\"}"
                    : "{\"code\":0,\"realname\":" + (age != null) + ",\"age\":" + (age == null ? 0 : age) + "}");
        });
        server.createContext("/super/event.php", exchange -> {
            Map<String, String> event = form(exchange);
            System.out.println("event " + event);
            events.add(event);
            answer(exchange, "{\"code\":0}");
        });
        server.start();
    }

    public static void main(String[] args) throws Exception {
        new GameServer(Integer.parseInt(args[0]), args[1], Arrays.copyOfRange(args, 2, args.length));
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            form.put(URLDecoder.decode(pair[0], UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], UTF_8) : "");
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
