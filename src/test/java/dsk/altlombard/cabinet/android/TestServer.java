package dsk.altlombard.cabinet.android;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server for one test, on the port that the app's app.properties names. Each path answers
 * the answers given for it in order, the last one again and again; requests are recorded.
 */
public class TestServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * Guarded by its own monitor: the test thread adds answers while the server's thread takes
     * them.
     */
    private final Map<String, Deque<String[]>> answers = new HashMap<>();
    /**
     * Lists written by the server's thread and read by the test thread, hence copy-on-write lists.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> authorizations = new CopyOnWriteArrayList<>();

    public TestServer() throws IOException {
        Properties properties = new Properties();
        // The path is relative to the working directory, so tests must run from the module root
        // for the file to be found.
        try (InputStream in = new FileInputStream("src/main/assets/app.properties")) {
            properties.load(in);
        }
        int port = URI.create(properties.getProperty("server_address")).getPort();
        // Backlog 0 lets the system pick its default queue length.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // An absent header is recorded as the text "null" by String.valueOf.
            authorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            String[] answer;
            synchronized (answers) {
                Deque<String[]> queue = answers.get(path);
                // An unknown path gets 404 with a JSON error naming the path. Otherwise an answer
                // is removed only while others remain behind it; with answers 401, 401, 200 the
                // calls get 401, 401, 200, 200 and so on.
                answer = queue == null ? new String[]{"404", "{\"error\": \"no answer for " + path + "\"}"}
                        : queue.size() > 1 ? queue.poll() : queue.peek();
            }
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            // An empty body gives length 0, which HttpServer reads as chunked mode; the response
            // still ends with no bytes when the exchange closes.
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** Adds an answer for the path (without the query), e.g. answer("/data/v1/units", 200, "{..}"). */
    public TestServer answer(String path, int status, String body) {
        synchronized (answers) {
            answers.computeIfAbsent(path, key -> new ArrayDeque<>()).add(new String[]{String.valueOf(status), body});
        }
        return this;
    }

    /**
     * Prefixes are matched against "METHOD /path?query", e.g. "POST /auth/v1/login".
     */
    public long count(String prefix) {
        return requests.stream().filter(request -> request.startsWith(prefix)).count();
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
