// Stand-in for the app's company REST backend (see README): plain Java HTTP server, state in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/** Stand-in for the app's REST backend: JDK HttpServer + Gson, state in memory, seeded from seed.json. */
public class StubServer {
    private static final Gson GSON = new Gson();
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern REL = Pattern.compile("([+-]\\d+)([mhd])");

    private record Reply(int code, String type, byte[] body) {}

    private final HttpServer http;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, JsonObject> tickets = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, JsonObject> files = new HashMap<>();
    private final Map<String, byte[]> data = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
    private long nextId = 100000;

    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) in = new FileInputStream("stubs/server/data/seed.json");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        dates(seed, "");
        for (JsonElement f : seed.getAsJsonArray("files")) {
            JsonObject o = f.getAsJsonObject();
            String name = o.get("name").getAsString();
            store(o.get("hash").getAsString(), name, mime(name).startsWith("image/") ? png(name) : pdf(name));
        }
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(u.getAsJsonObject().get("id").getAsInt(), u.getAsJsonObject());
        for (JsonObject t : expand(seed.getAsJsonArray("tickets"))) {
            if (t.has("dynamicFields")) for (JsonElement f : t.getAsJsonArray("dynamicFields")) {
                JsonObject o = f.getAsJsonObject();
                if ("FILE".equals(o.getAsJsonObject("dynamicField").get("type").getAsString()))
                    o.add("file", files.get(o.get("value").getAsString()).deepCopy());
            }
            if (!t.has("guests")) t.add("guests", new JsonArray());
            tickets.put(t.get("id").getAsLong(), t);
        }
        for (JsonObject c : expand(seed.getAsJsonArray("comments"))) {
            JsonArray list = new JsonArray();
            if (c.has("fileHashes")) for (JsonElement h : c.remove("fileHashes").getAsJsonArray()) list.add(commentFile(h.getAsString(), c));
            c.add("files", list);
            comments.add(c);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live ticket (state, stateUpdate, cause, commentReadByWorker...), or null. */
    public synchronized JsonObject ticket(long id) {
        return tickets.get(id);
    }

    /** The profile as GET api/auth/user gives it, or null. */
    public synchronized JsonObject profile(int id) {
        JsonObject u = users.get(id);
        if (u == null) return null;
        JsonObject p = u.deepCopy();
        p.remove("password");
        return p;
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server: " + server.url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            r = route(ex.getRequestMethod(), ex.getRequestURI().toString().replaceFirst("\\?.*", "").replaceAll("/+", "/"), query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders().getFirst("X-Auth-Token"), ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestBody().readAllBytes(), base);
        } catch (RuntimeException e) {
            r = text(400, "Неверный запрос: " + e.getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body());
        }
    }

    private Reply route(String method, String path, Map<String, String> q, String token, String type, byte[] body, String base) {
        boolean post = method.equals("POST");
        Matcher m;
        if (path.startsWith("/api/images/")) {
            String hash = path.substring(path.lastIndexOf('/') + 1).replaceFirst("^origin_", "");
            byte[] b = data.get(hash);
            return b == null ? text(404, "Файл не найден") : new Reply(200, mime(files.get(hash).get("name").getAsString()), b);
        }
        if (post && path.equals("/api/auth/login")) {
            JsonObject e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonObject u : users.values())
                if (u.get("login").equals(e.get("login")) && u.get("password").equals(e.get("password"))) {
                    String t = UUID.randomUUID().toString();
                    tokens.put(t, u.get("id").getAsInt());
                    return json(t);
                }
            return text(401, "Неверный логин или пароль");
        }
        Integer uid = token == null ? null : tokens.get(token);
        if (uid == null) return text(401, "Требуется авторизация");
        if (path.equals("/api/auth/user")) return json(profile(uid));
        if (post && (m = Pattern.compile("/api/api/users/(\\d+)").matcher(path)).matches()) {
            JsonObject u = users.get(Integer.parseInt(m.group(1)));
            if (u == null) return text(404, "Пользователь не найден");
            JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e -> {
                if (!e.getKey().equals("id") && !e.getKey().equals("password")) u.add(e.getKey(), e.getValue());
            });
            return json(profile(u.get("id").getAsInt()));
        }
        if (path.equals("/api/api/tickets/rating")) {
            JsonObject o = new JsonObject();
            o.addProperty("value", mine(uid).stream().filter(t -> t.has("rating")).mapToDouble(t -> t.get("rating").getAsDouble()).average().orElse(0));
            return json(o);
        }
        if (path.equals("/api/api/tickets/assigned")) {
            List<String> states = Arrays.asList(q.getOrDefault("states", "").split(","));
            return json(page(mine(uid).stream().filter(t -> states.contains(t.get("state").getAsString()))
                    .sorted(byDate("ctime")).collect(Collectors.toList()), q));
        }
        if ((m = Pattern.compile("/api/api/(?:employees/tickets/(\\d+)|tickets/(\\d+)/(files|take|state/ON_SOLVED|state/ON_WAIT))").matcher(path)).matches()) {
            JsonObject t = tickets.get(Long.parseLong(m.group(1) != null ? m.group(1) : m.group(2)));
            if (t == null || t.get("workerId").getAsInt() != uid) return text(404, "Заявка не найдена");
            String action = m.group(3) == null ? "" : m.group(3);
            switch (action) {
                case "files": {
                    JsonArray photos = new JsonArray();
                    if (t.has("photoHashes")) for (JsonElement h : t.getAsJsonArray("photoHashes")) {
                        JsonObject p = new JsonObject();
                        p.addProperty("id", files.get(h.getAsString()).get("id").getAsLong());
                        p.addProperty("url", base + "/api/images/ticket_photos/" + h.getAsString());
                        p.addProperty("fileName", files.get(h.getAsString()).get("name").getAsString());
                        p.addProperty("requestId", t.get("id").getAsLong());
                        p.addProperty("isUploaded", true);
                        photos.add(p);
                    }
                    return json(photos);
                }
                case "take":
                    setState(t, "IN_PROGRESS");
                    break;
                case "state/ON_SOLVED":
                    if (!t.get("state").getAsString().equals("IN_PROGRESS")) return text(403, "Решить можно только заявку в работе");
                    setState(t, "SOLVED");
                    break;
                case "state/ON_WAIT":
                    t.add("cause", JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("cause"));
                    setState(t, "WAIT");
                    break;
                default:
            }
            return json(t);
        }
        if (path.equals("/api/api/comments") && post) return addComment(uid, type, body);
        if (path.equals("/api/api/comments")) {
            JsonObject t = tickets.get(Long.parseLong(q.get("ticketId")));
            if (t == null || t.get("workerId").getAsInt() != uid) return text(404, "Заявка не найдена");
            t.addProperty("commentReadByWorker", true);
            return json(page(comments.stream().filter(c -> c.get("ticketId").equals(t.get("id")))
                    .sorted(byDate("creationDate")).map(c -> out(c, uid)).collect(Collectors.toList()), q));
        }
        if (path.equals("/api/api/comments/worker/last")) {
            List<JsonObject> last = new ArrayList<>();
            for (JsonObject t : mine(uid))
                comments.stream().filter(c -> c.get("ticketId").equals(t.get("id"))).min(byDate("creationDate")).ifPresent(c -> {
                    JsonObject o = out(c, uid);
                    o.add("ticket", t);
                    if (!o.getAsJsonArray("files").isEmpty()) o.add("file", o.getAsJsonArray("files").get(0));
                    last.add(o);
                });
            last.sort(Comparator.comparing((JsonObject c) -> !unread(c.getAsJsonObject("ticket"))).thenComparing(byDate("creationDate")));
            return json(page(last, q));
        }
        if (path.equals("/api/api/comments/worker/unread")) {
            JsonObject o = new JsonObject();
            o.addProperty("isValue", mine(uid).stream().anyMatch(StubServer::unread));
            return json(o);
        }
        return text(404, "Не найдено");
    }

    private Reply addComment(int uid, String type, byte[] body) {
        JsonObject c = null;
        List<String> saved = new ArrayList<>();
        String boundary = "\r\n--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = find(all, sep, 0); i >= 0 && all[i + sep.length] != '-'; ) {
            int head = i + sep.length + 2, start = find(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
            int end = find(all, sep, start);
            String headers = new String(all, head, start - head, StandardCharsets.UTF_8);
            byte[] part = Arrays.copyOfRange(all, start, end);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find() && name.group(1).equals("comment")) {
                c = JsonParser.parseString(new String(part, StandardCharsets.UTF_8)).getAsJsonObject();
            } else if (file.find()) {
                String hash = sha1(file.group(1).getBytes(StandardCharsets.UTF_8), part);
                store(hash, file.group(1), part);
                saved.add(hash);
            }
            i = end;
        }
        JsonObject t = c == null || !c.has("ticketId") ? null : tickets.get(c.get("ticketId").getAsLong());
        if (t == null || t.get("workerId").getAsInt() != uid) return text(404, "Заявка не найдена");
        JsonObject u = users.get(uid), author = new JsonObject();
        author.add("id", u.get("id"));
        author.add("name", u.get("name"));
        author.addProperty("isTenant", false);
        c.addProperty("id", nextId++);
        c.addProperty("creationDate", format("", Instant.now()));
        c.add("author", author);
        JsonArray list = new JsonArray();
        for (String h : saved) list.add(commentFile(h, c));
        c.add("files", list);
        comments.add(c);
        return json(out(c, uid));
    }

    private List<JsonObject> mine(int uid) {
        return tickets.values().stream().filter(t -> t.get("workerId").getAsInt() == uid).collect(Collectors.toList());
    }

    private static boolean unread(JsonObject t) {
        return t.has("commentReadByWorker") && !t.get("commentReadByWorker").getAsBoolean();
    }

    private void setState(JsonObject t, String state) {
        t.addProperty("state", state);
        t.addProperty("stateUpdate", format("", Instant.now()));
    }

    private static JsonObject out(JsonObject c, int uid) {
        JsonObject o = c.deepCopy();
        JsonObject a = c.getAsJsonObject("author");
        o.addProperty("isMyComment", !a.get("isTenant").getAsBoolean() && a.get("id").getAsInt() == uid);
        return o;
    }

    /** Newest first by the ISO date key, then by id. */
    private static Comparator<JsonObject> byDate(String key) {
        return Comparator.comparing((JsonObject o) -> o.get(key).getAsString()).thenComparing(o -> o.get("id").getAsLong()).reversed();
    }

    private static JsonObject page(List<JsonObject> all, Map<String, String> q) {
        int page = Integer.parseInt(q.getOrDefault("page", "0")), size = Integer.parseInt(q.getOrDefault("size", "20"));
        JsonArray results = new JsonArray();
        all.stream().skip((long) page * size).limit(size).forEach(results::add);
        JsonObject p = new JsonObject();
        p.addProperty("page", page);
        p.addProperty("total", all.size());
        p.addProperty("pageTotal", (all.size() + size - 1) / size);
        p.addProperty("isHasMore", (long) (page + 1) * size < all.size());
        p.add("results", results);
        return p;
    }

    private void store(String hash, String name, byte[] bytes) {
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId++);
        f.addProperty("fileHash", hash);
        f.addProperty("name", name);
        f.addProperty("isImage", mime(name).startsWith("image/"));
        f.addProperty("size", bytes.length);
        files.put(hash, f);
        data.put(hash, bytes);
    }

    private JsonObject commentFile(String hash, JsonObject comment) {
        JsonObject f = files.get(hash).deepCopy();
        f.add("commentId", comment.get("id"));
        return f;
    }

    /** Seed entries {copies, idFrom, vary, template} become copies with "{n}" = 1..copies. */
    private List<JsonObject> expand(JsonArray items) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("copies")) {
                out.add(o);
                continue;
            }
            for (int k = 0; k < o.get("copies").getAsInt(); k++) {
                JsonObject c = JsonParser.parseString(o.get("template").toString().replace("{n}", String.valueOf(k + 1))).getAsJsonObject();
                c.addProperty("id", o.get("idFrom").getAsLong() + k);
                for (Map.Entry<String, JsonElement> v : o.getAsJsonObject("vary").entrySet())
                    c.add(v.getKey(), v.getValue().getAsJsonArray().get(k % v.getValue().getAsJsonArray().size()).deepCopy());
                dates(c, "");
                out.add(c);
            }
        }
        return out;
    }

    /** Turns relative seed times ("-5h", "+2d", "-30m") into dates in the format the app reads for that key. */
    private JsonElement dates(JsonElement e, String key) {
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> en.setValue(dates(en.getValue(), en.getKey())));
        else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, dates(e.getAsJsonArray().get(i), key));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) return new JsonPrimitive(format(key, now.plus(Long.parseLong(m.group(1)),
                    m.group(2).equals("m") ? ChronoUnit.MINUTES : m.group(2).equals("h") ? ChronoUnit.HOURS : ChronoUnit.DAYS)));
        }
        return e;
    }

    private static String format(String key, Instant t) {
        String pattern = key.startsWith("visit") ? "yyyy-MM-dd" : key.equals("value") ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'";
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneOffset.UTC).format(t);
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
    }

    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        g.fillOval(110, 70, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] pdf(String name) {
        String text = "BT /F1 18 Tf 20 70 Td (" + name + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 144] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String sha1(byte[] name, byte[] content) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(name);
            return HexFormat.of().formatHex(md.digest(content));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int find(byte[] all, byte[] what, int from) {
        outer:
        for (int i = from; i <= all.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (all[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static Reply json(Object o) {
        return new Reply(200, JSON, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String s) {
        return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }
}
