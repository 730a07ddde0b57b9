/*
 * Stand-in for the app's other hosts: update.xml and update downloads, roll ads, the user-environment
 * report (recorded), the app download redirect, online reading pages, cover and ad images (PNG made
 * on the fly) and book files (.txt, and .zip built on the fly), all from books.json.
 */
package bookserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class SiteRoutes {
    private static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static JsonObject update;
    private final BookData data;

    SiteRoutes(BookData data) {
        this.data = data;
    }

    /** The form fields of every POST that reader.example/userEnv.jsp received, oldest first. */
    public static List<Map<String, String>> userEnvReports() {
        return REPORTS;
    }

    /** The fields update.xml is made of, read per request: a test may change them. */
    public static JsonObject update() {
        return update;
    }

    void install(BookServer server) {
        update = data.root.getAsJsonObject("update");
        server.route("update.example", "/static/update.xml", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n");
                for (Map.Entry<String, JsonElement> e : update.entrySet()) {
                    xml.append("  <").append(e.getKey()).append('>').append(e.getValue().getAsString())
                            .append("</").append(e.getKey()).append(">\n");
                }
                BookServer.send(exchange, 200, "text/xml; charset=utf-8", xml.append("</update>\n").toString().getBytes("UTF-8"));
            }
        });
        server.route("server.example", "/static/rollAd.jsp", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BookServer.send(exchange, 200, "application/json; charset=utf-8", data.array("rollAds").toString().getBytes("UTF-8"));
            }
        });
        server.route("reader.example", "/userEnv.jsp", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                REPORTS.add(BookData.form(new String(BookData.readAll(exchange.getRequestBody()), "UTF-8")));
                BookServer.send(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
            }
        });
        server.route("apps.example", "/download.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Location", data.root.getAsJsonObject("apps").get("download").getAsString());
                BookServer.send(exchange, 302, "text/plain", new byte[0]);
            }
        });
        HttpHandler apk = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!exchange.getRequestURI().getPath().endsWith(".apk")) {
                    BookServer.send(exchange, 404, "text/plain", "no such file".getBytes("UTF-8"));
                    return;
                }
                byte[] bytes = new byte[data.root.get("apkSize").getAsInt()];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (i * 31);
                }
                BookServer.sendFile(exchange, "application/vnd.android.package-archive", bytes);
            }
        };
        server.route("apps.example", "/files/", apk);
        server.route("update.example", "/files/", apk);
        HttpHandler page = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] parts = exchange.getRequestURI().getPath().split("/");
                JsonObject book = parts.length == 3 && parts[2].matches("\\d+") ? data.book(Integer.parseInt(parts[2])) : null;
                if (book == null) {
                    BookServer.send(exchange, 404, "text/plain", "no such book".getBytes("UTF-8"));
                    return;
                }
                String body = "read".equals(parts[1]) ? BookData.text(book).replace("\n", "<br>\n")
                        : "共" + book.get("chapters").getAsInt() + "章，最新：" + book.get("chapter").getAsString();
                String html = "<html><head><meta charset=\"utf-8\"><title>" + book.get("name").getAsString()
                        + "</title></head><body>" + body + "</body></html>";
                BookServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
            }
        };
        String readHost = data.root.get("readHost").getAsString();
        server.route(readHost, "/read/", page);
        server.route(readHost, "/chapters/", page);
        HttpHandler image = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BookServer.sendFile(exchange, "image/png", png(exchange.getRequestURI().getPath()));
            }
        };
        for (JsonElement host : data.array("imageHosts")) {
            server.route(host.getAsString(), "/img/", image);
        }
        server.route(null, "/books/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] file = bookFile(exchange);
                if (file == null) {
                    BookServer.send(exchange, 404, "text/plain", "no such book file".getBytes("UTF-8"));
                } else {
                    String path = exchange.getRequestURI().getPath();
                    BookServer.sendFile(exchange, path.endsWith(".zip") ? "application/zip" : "text/plain; charset=utf-8", file);
                }
            }
        });
    }

    /** The file one of the data's "links" names for this host and path: the text, or a zip holding it. */
    private byte[] bookFile(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String asked = "http://" + host.replaceFirst(":80$", "") + exchange.getRequestURI().getPath();
        for (JsonElement e : data.array("books")) {
            JsonObject book = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> link : book.getAsJsonObject("links").entrySet()) {
                URI uri = URI.create(link.getValue().getAsString());
                if (!asked.equals("http://" + uri.getHost() + uri.getPath())) {
                    continue;
                }
                byte[] text = BookData.text(book).getBytes("UTF-8");
                if (!"zip".equals(link.getKey())) {
                    return text;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(bytes);
                zip.putNextEntry(new ZipEntry(book.get("name").getAsString() + ".txt"));
                zip.write(text);
                zip.closeEntry();
                zip.close();
                return bytes.toByteArray();
            }
        }
        return null;
    }

    /** A 60x80 PNG in one colour taken from the name, with a darker frame. */
    static byte[] png(String name) throws IOException {
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        int frame = (rgb >> 1) & 0x7F7F7F;
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 60; x++) {
                boolean edge = x < 2 || y < 2 || x > 57 || y > 77;
                img.setRGB(x, y, edge ? frame : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
