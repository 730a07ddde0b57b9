/*
 * Stand-in for the book servers' data: loads books.json (beside this file) once and installs the
 * Caldanex API routes (ApiRoutes) and the site routes (SiteRoutes) on the server.
 */
package bookserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

final class BookData {
    final JsonObject root;

    private BookData(JsonObject root) {
        this.root = root;
    }

    /** books.json from the bookserver.data property, else stubs/bookserver/books.json under the working folder. */
    static void install(BookServer server) throws IOException {
        String path = System.getProperty("bookserver.data", "stubs/bookserver/books.json");
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        BookData data = new BookData(JsonParser.parseString(text).getAsJsonObject());
        new ApiRoutes(data).install(server);
        new SiteRoutes(data).install(server);
    }

    JsonArray array(String name) {
        return root.getAsJsonArray(name);
    }

    /** The entry of array name whose field key equals id, or null. */
    JsonObject find(String name, String key, int id) {
        for (JsonElement e : array(name)) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject book(int id) {
        return find("books", "id", id);
    }

    /** The book's text: its title, author and each chapter. */
    static String text(JsonObject book) {
        StringBuilder sb = new StringBuilder();
        sb.append(book.get("name").getAsString()).append("\n作者：").append(book.get("author").getAsString()).append("\n\n");
        int chapters = book.get("chapters").getAsInt();
        for (int i = 1; i <= chapters; i++) {
            sb.append("第").append(i).append("章\n");
            for (int j = 0; j < 5; j++) {
                sb.append(book.get("text").getAsString());
            }
            sb.append("\n\n");
        }
        return sb.toString();
    }

    /** Decodes "a=1&b=2" (a query or a form body). */
    static Map<String, String> form(String s) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } else if (!pair.isEmpty()) {
                    map.put(URLDecoder.decode(pair, "UTF-8"), "");
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
