/*
 * Stand-in for the Caldanex book API (http://api.caldanex.example/open/<call>): answers in the SDK
 * Client's envelope {"status":{"code","msg"},"result"} from books.json, gzipped when asked, with a
 * Cache-Control max-age per call.
 */
package bookserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

final class ApiRoutes implements HttpHandler {
    private final BookData data;

    ApiRoutes(BookData data) {
        this.data = data;
    }

    void install(BookServer server) {
        server.route(data.root.get("apiHost").getAsString(), "/open/", this);
    }

    /** A call that cannot be answered: its status code and message. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/open/".length());
        Map<String, String> q = BookData.form(exchange.getRequestURI().getRawQuery());
        JsonObject status = new JsonObject();
        JsonObject envelope = new JsonObject();
        JsonElement result = JsonNull.INSTANCE;
        try {
            if (q.get("token") == null || q.get("token").isEmpty()) {
                throw new Refusal(401, "token required");
            }
            result = answer(call, q);
            status.addProperty("code", 0);
            status.addProperty("msg", "ok");
            JsonObject maxAge = data.root.getAsJsonObject("maxAge");
            JsonElement age = maxAge.has(call) ? maxAge.get(call) : maxAge.get("default");
            exchange.getResponseHeaders().set("Cache-Control", "max-age=" + age.getAsInt());
        } catch (Refusal r) {
            status.addProperty("code", r.code);
            status.addProperty("msg", r.getMessage());
        } catch (NumberFormatException e) {
            status.addProperty("code", 400);
            status.addProperty("msg", "bad parameter: " + e.getMessage());
        }
        envelope.add("status", status);
        envelope.add("result", result);
        byte[] body = envelope.toString().getBytes("UTF-8");
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(zipped);
            gz.write(body);
            gz.close();
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        BookServer.send(exchange, 200, "application/json; charset=utf-8", body);
    }

    private JsonElement answer(String call, Map<String, String> q) {
        if ("getAllTopList".equals(call)) {
            JsonArray tops = new JsonArray();
            for (JsonElement e : data.array("tops")) {
                JsonObject top = e.getAsJsonObject().deepCopy();
                for (JsonElement list : top.getAsJsonArray("toplist")) {
                    list.getAsJsonObject().remove("books");
                }
                tops.add(top);
            }
            return tops;
        } else if ("getCategoryList".equals(call)) {
            return data.array("categories");
        } else if ("getBoardById".equals(call)) {
            return bookPage(ids(entry("boards", "id", num(q, "id"))), q, "count", "booklist");
        } else if ("getBoardList".equals(call)) {
            List<JsonObject> boards = new ArrayList<JsonObject>();
            for (JsonElement e : data.array("boards")) {
                JsonObject board = e.getAsJsonObject().deepCopy();
                board.addProperty("count", board.remove("books").getAsJsonArray().size());
                boards.add(board);
            }
            return page(boards, q, "total", "boardlist");
        } else if ("getBookDetailById".equals(call)) {
            return detail(entry("books", "id", num(q, "bookid")));
        } else if ("getRecBooksById".equals(call) || "getRecAuthorBooksById".equals(call)) {
            JsonObject book = entry("books", "id", num(q, "bookid"));
            // same kind: same category; same author: same author
            String key = "getRecBooksById".equals(call) ? "cid" : "author";
            int count = q.containsKey("count") ? num(q, "count") : Integer.MAX_VALUE;
            JsonArray books = new JsonArray();
            for (JsonElement e : data.array("books")) {
                JsonObject other = e.getAsJsonObject();
                if (other != book && other.get(key).equals(book.get(key)) && books.size() < count) {
                    books.add(info(other));
                }
            }
            return books;
        } else if ("getBookListOfSecondCategory".equals(call)) {
            List<JsonObject> books = new ArrayList<JsonObject>();
            for (JsonElement e : data.array("books")) {
                JsonObject book = e.getAsJsonObject();
                if (book.get("cid").getAsInt() == num(q, "cid") && book.get("scid").getAsInt() == num(q, "scid")) {
                    books.add(book);
                }
            }
            return bookPage(books, q, "count", "booklist");
        } else if ("getCommentByBookId".equals(call)) {
            int bookId = entry("books", "id", num(q, "bookid")).get("id").getAsInt();
            List<JsonObject> comments = new ArrayList<JsonObject>();
            for (JsonElement e : data.array("comments")) {
                JsonObject comment = e.getAsJsonObject().deepCopy();
                if (comment.remove("book").getAsInt() == bookId) {
                    comments.add(comment);
                }
            }
            return page(comments, q, "total", "cmntlist");
        } else if ("getTopInfoById".equals(call)) {
            int id = num(q, "id");
            for (JsonElement top : data.array("tops")) {
                for (JsonElement list : top.getAsJsonObject().getAsJsonArray("toplist")) {
                    if (list.getAsJsonObject().get("id").getAsInt() == id) {
                        return bookPage(ids(list.getAsJsonObject()), q, "count", "booklist");
                    }
                }
            }
            throw new Refusal(404, "no top list " + id);
        } else if ("getSearchResult".equals(call)) {
            String word = q.containsKey("q") ? q.get("q").trim() : "";
            if (word.isEmpty()) {
                throw new Refusal(400, "no search words");
            }
            List<JsonObject> books = new ArrayList<JsonObject>();
            for (JsonElement e : data.array("books")) {
                JsonObject book = e.getAsJsonObject();
                String text = book.get("name").getAsString() + " " + book.get("author").getAsString() + " " + book.get("tags");
                if (text.contains(word)) {
                    books.add(book);
                }
            }
            return bookPage(books, q, "bookcount", "matches");
        } else if ("getHotWords".equals(call)) {
            JsonArray words = new JsonArray();
            for (JsonElement e : data.array("hotwords")) {
                JsonObject word = e.getAsJsonObject();
                if (word.get("type").getAsInt() == num(q, "type") && words.size() < num(q, "count")) {
                    JsonObject w = new JsonObject();
                    w.add("name", word.get("name"));
                    words.add(w);
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", words);
            return result;
        } else if ("getNewBookList".equals(call)) {
            return bookPage(sorted("pubtime"), q, "count", "booklist");
        } else if ("getUpdateNetnovel".equals(call)) {
            return bookPage(sorted("updatetime"), q, "count", "booklist");
        } else if ("getHotNetnovel".equals(call)) {
            return bookPage(sorted("viewcount"), q, "count", "booklist");
        }
        throw new Refusal(404, "unknown call " + call);
    }

    private static int num(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null) {
            throw new Refusal(400, "missing " + name);
        }
        return Integer.parseInt(v);
    }

    private JsonObject entry(String array, String key, int id) {
        JsonObject found = data.find(array, key, id);
        if (found == null) {
            throw new Refusal(404, "no " + array + " entry " + id);
        }
        return found;
    }

    /** The books named by a board's or a top list's "books" ids. */
    private List<JsonObject> ids(JsonObject owner) {
        List<JsonObject> books = new ArrayList<JsonObject>();
        for (JsonElement id : owner.getAsJsonArray("books")) {
            books.add(data.book(id.getAsInt()));
        }
        return books;
    }

    /** All books, the largest value of field first (dates compare as text). */
    private List<JsonObject> sorted(final String field) {
        List<JsonObject> books = new ArrayList<JsonObject>();
        for (JsonElement e : data.array("books")) {
            books.add(e.getAsJsonObject());
        }
        Collections.sort(books, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                JsonPrimitive x = a.getAsJsonPrimitive(field);
                JsonPrimitive y = b.getAsJsonPrimitive(field);
                return x.isNumber() ? Double.compare(y.getAsDouble(), x.getAsDouble()) : y.getAsString().compareTo(x.getAsString());
            }
        });
        return books;
    }

    private JsonObject bookPage(List<JsonObject> books, Map<String, String> q, String countKey, String listKey) {
        List<JsonObject> infos = new ArrayList<JsonObject>();
        for (JsonObject book : books) {
            infos.add(info(book));
        }
        return page(infos, q, countKey, listKey);
    }

    /** {countKey: all items, listKey: the items of page (from 1) of pagesize}. */
    private static JsonObject page(List<JsonObject> items, Map<String, String> q, String countKey, String listKey) {
        int page = num(q, "page");
        int size = num(q, "pagesize");
        if (page < 1 || size < 1) {
            throw new Refusal(400, "bad page " + page + "/" + size);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) {
            list.add(items.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty(countKey, items.size());
        result.add(listKey, list);
        return result;
    }

    /** A book as the lists give it: the data's fields without the server's own. */
    private static JsonObject info(JsonObject book) {
        JsonObject info = book.deepCopy();
        for (String own : new String[]{"cid", "scid", "chapters", "text", "links"}) {
            info.remove(own);
        }
        return info;
    }

    private JsonObject detail(JsonObject book) {
        JsonObject detail = info(book);
        String site = "http://" + data.root.get("readHost").getAsString();
        detail.addProperty("read_url", site + "/read/" + book.get("id").getAsInt());
        detail.addProperty("chapters_url", site + "/chapters/" + book.get("id").getAsInt());
        JsonObject links = new JsonObject();
        for (Map.Entry<String, JsonElement> link : book.getAsJsonObject("links").entrySet()) {
            JsonObject address = new JsonObject();
            address.add("url", link.getValue());
            address.addProperty("format", link.getKey());
            JsonArray list = new JsonArray();
            list.add(address);
            links.add(link.getKey(), list);
        }
        detail.add("links", links);
        return detail;
    }
}
