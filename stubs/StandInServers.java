package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * STAND-IN for the SDK vendor's servers, which can't be reached here. All three answer on one
 * port of this machine:
 * - the sampling ("pooling") server, GET /pool?cid=&sid=&rid=&platform=&version=: answers "1"
 *   (in the pool) when hash(rid) % 100 is below the percentage given at start (default 100),
 *   else "0";
 * - the contact server, POST /survey/contact: a server that would send the survey link by e-mail
 *   or text. It answers 400 unless the JSON body has "type" and "contact"; otherwise it records
 *   and prints what it would send, and answers 200. Nothing is sent;
 * - the events ingestion endpoint, POST /ingest/events (JSON, gzip or plain): 400 unless the
 *   payload has an "events" array; otherwise it records the payload and answers 200.
 * The SDK reaches it through the system properties BASE_URL=http://127.0.0.1:PORT,
 * CX_URL=http://127.0.0.1:PORT/ and INGESTION_URL=http://127.0.0.1:PORT/ingest/events.
 * Run alone: java stubs/StandInServers.java PORT [PERCENT]
 */
public class StandInServers {
    public final List<Map<String, Object>> contacts = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    public final List<Map<String, Object>> payloads = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    public final List<String> poolRequests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final int percent;

    private StandInServers(int port, int percent) throws IOException {
        this.percent = percent;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pool", exchange -> {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            poolRequests.add(exchange.getRequestURI().toString());
            String rid = query.getOrDefault("rid", "");
            answer(exchange, 200, Math.floorMod(rid.hashCode(), 100) < this.percent ? "1" : "0");
        });
        server.createContext("/survey/contact", exchange -> {
            Object body = readJson(exchange);
            if (!(body instanceof Map) || ((Map<?, ?>) body).get("type") == null || ((Map<?, ?>) body).get("contact") == null) {
                answer(exchange, 400, "type and contact are required");
                return;
            }
            @SuppressWarnings("unchecked") Map<String, Object> contact = (Map<String, Object>) body;
            contacts.add(contact);
            System.out.println("[contact stand-in] would send survey " + contact.get("sid") + " by "
                    + contact.get("type") + " to " + contact.get("contact"));
            answer(exchange, 200, "");
        });
        server.createContext("/ingest/events", exchange -> {
            Object body = readJson(exchange);
            if (!(body instanceof Map) || !(((Map<?, ?>) body).get("events") instanceof List)) {
                answer(exchange, 400, "an events array is required");
                return;
            }
            @SuppressWarnings("unchecked") Map<String, Object> payload = (Map<String, Object>) body;
            payloads.add(payload);
            answer(exchange, 200, "");
        });
        server.start();
    }

    /**
     * Starts the stand-ins on the port (0: any free one) with the pool percentage.
     */
    public static StandInServers start(int port, int percent) throws IOException {
        return new StandInServers(port, percent);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServers servers = start(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 100);
        System.out.println("Stand-in servers on http://127.0.0.1:" + servers.port());
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new LinkedHashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                result.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static Object readJson(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        try {
            return new Json(bytes.toString(StandardCharsets.UTF_8)).value();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A small JSON reader: objects become maps, arrays lists, numbers doubles.
     */
    private static class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                while (!next('}')) {
                    skipSpace();
                    String key = (String) value();
                    expect(':');
                    map.put(key, value());
                    next(',');
                }
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                while (!next(']')) {
                    list.add(value());
                    next(',');
                }
                return list;
            } else if (c == '"') {
                StringBuilder s = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    char ch = text.charAt(at);
                    if (ch == '\\') {
                        ch = text.charAt(++at);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else {
                            ch = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(ch));
                        }
                    }
                    s.append(ch);
                }
                at++;
                return s.toString();
            }
            int start = at;
            while (at < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : Double.valueOf(word);
        }

        private boolean next(char c) {
            skipSpace();
            if (text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("expected " + c + " at " + at);
            }
        }

        private void skipSpace() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }
    }
}
