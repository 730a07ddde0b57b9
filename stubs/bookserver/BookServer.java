/*
 * Stand-in for the book servers the app and its SDK call (every host in stubs/hosts): one small
 * HTTP server on 127.0.0.1:80 that routes by Host and path. Routes are added by the classes of this
 * folder; every answer is computed from the data they load.
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BookServer {
    private static BookServer running;

    private final HttpServer server;
    private final List<Object[]> routes = new ArrayList<Object[]>();

    private BookServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.start();
    }

    /** Starts the server once per process on port 80, with the routes of books.json, and returns it. */
    public static synchronized BookServer start() throws IOException {
        if (running == null) {
            running = new BookServer(80);
            BookData.install(running);
        }
        return running;
    }

    /** Stops the running server (as an unreachable host); start() brings it back. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** Runs the server standalone from the project folder (after mvn compile): java -cp target/classes:<gson jar> bookserver.BookServer */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("book server on 127.0.0.1:80");
    }

    /** Adds a handler for requests whose Host is host (null: any host) and whose path starts with prefix. */
    public synchronized void route(String host, String prefix, HttpHandler handler) {
        routes.add(new Object[]{host, prefix, handler});
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String path = exchange.getRequestURI().getPath();
        HttpHandler found = null;
        int best = -1;
        synchronized (this) {
            for (Object[] r : routes) {
                String prefix = (String) r[1];
                if ((r[0] == null || r[0].equals(host)) && path.startsWith(prefix) && prefix.length() > best) {
                    found = (HttpHandler) r[2];
                    best = prefix.length();
                }
            }
        }
        try {
            if (found == null) {
                send(exchange, 404, "text/plain", ("no route for " + host + path).getBytes("UTF-8"));
            } else {
                found.handle(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    /** Sends a whole body with its Content-Length. */
    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** Sends a file's bytes, or the part a "Range: bytes=a-b" header asks for (206). */
    public static void sendFile(HttpExchange exchange, String type, byte[] data) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m == null || !m.matches()) {
            send(exchange, 200, type, data);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
        if (from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(exchange, 416, type, new byte[0]);
            return;
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(data, from, part, 0, part.length);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        send(exchange, 206, type, part);
    }
}
