// Stand-in for the app's backend REST server (Constants.BASE_URL, paths under /index.php/api/...), which
// can't be had: a small plain-JDK HTTP server with its state in memory. It loads one seed data file
// (seed.json: what only the customer-side app creates, and the server's reference lists), stores what the
// app sends and computes every answer from what it holds. Answers are {code, message, status, data},
// code 200 for success. Each module's paths are registered by a *Routes class beside this one.
package com.sollerex.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public final class StandInServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One path's answer: the data part of the envelope (null for none). */
    public interface Route {
        Object handle(Call call);
    }

    /** An answer other than success: the app shows the message. */
    public static final class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A file sent in a multipart body. */
    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** One request: its parameters from the query string, a form body or a multipart body. */
    public final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> lists = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public final String authorization;

        Call(String method, String path, String authorization) {
            this.method = method;
            this.path = path;
            this.authorization = authorization;
        }

        void add(String name, String value) {
            params.put(name, value);
            String key = name.endsWith("[]") ? name.substring(0, name.length() - 2) : name.replaceAll("\\[\\d+]$", "");
            lists.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public boolean has(String name) {
            return params.get(name) != null && !params.get(name).isEmpty();
        }

        public int intParam(String name, int defaultValue) {
            try {
                return has(name) ? Integer.parseInt(param(name).trim()) : defaultValue;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** The values sent as name[]=a&name[]=b, name[0]=a, or name=a,b. */
        public List<String> list(String name) {
            List<String> values = lists.get(name);
            if (values != null && !(values.size() == 1 && params.containsKey(name))) {
                return values;
            }
            List<String> split = new ArrayList<>();
            for (String part : param(name).split(",")) {
                if (!part.trim().isEmpty()) {
                    split.add(part.trim());
                }
            }
            return split;
        }

        /** The signed-in account the "bearer"+token header names. */
        public JsonObject account() {
            String token = authorization == null ? "" : authorization.trim();
            if (token.regionMatches(true, 0, "bearer", 0, 6)) {
                token = token.substring(6).trim();
            }
            JsonObject account = token.isEmpty() ? null : sessions.get(token);
            if (account == null) {
                throw new Failure(401, "Token is invalid or expired, please log in again");
            }
            return account;
        }

        /** The department (child account) a request is for: child_id when sent, else the account. */
        public int childId() {
            int child = intParam("child_id", 0);
            return child != 0 ? child : account().get("id").getAsInt();
        }

        /** The employer (head account) the signed-in account belongs to. */
        public JsonObject employer() {
            JsonObject account = account();
            int parent = account.get("parent_id").getAsInt();
            return parent == 0 ? account : find("accounts", parent);
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    /** Hosts the requests came in for (the app's country host is kept in the X-Original-Host header). */
    public final List<String> requestedHosts = new CopyOnWriteArrayList<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        loadSeed();
        new MainRoutes(this).register();
        new CompanyRoutes(this).register();
        new DelicacyRoutes(this).register();
        new YYPayRoutes(this).register();
        new PromotionRoutes(this).register();
        new FullTimeRoutes(this).register();
        new PartTimeRoutes(this).register();
        new EmployerRoutes(this).register();
    }

    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The employer's paid subscription: only a test's own call grants a module and its due date. */
    public synchronized void grantModule(String email, String moduleKey, String dueDate) {
        for (JsonObject account : where("accounts", a -> text(a, "email").equalsIgnoreCase(email))) {
            if (!account.has("modules")) {
                account.add("modules", new JsonArray());
            }
            JsonObject module = new JsonObject();
            module.addProperty("module_key", moduleKey);
            module.addProperty("due_date", dueDate);
            account.getAsJsonArray("modules").add(module);
        }
    }

    /** Opens a session for an account, as auth/login does, for a test that starts signed in. */
    public synchronized String signIn(String email) {
        JsonObject account = where("accounts", a -> text(a, "email").equalsIgnoreCase(email)).get(0);
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    // ---------------------------------------------------------------- data

    private void loadSeed() {
        InputStream in = StandInServer.class.getResourceAsStream("/seed.json");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                insert(table.getKey(), row.getAsJsonObject());
            }
        }
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** Stores a row; a row without an id gets the next one. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        int last = lastIds.getOrDefault(table, 0);
        if (row.has("id") && !row.get("id").isJsonNull()) {
            lastIds.put(table, Math.max(last, row.get("id").getAsInt()));
        } else {
            row.addProperty("id", last + 1);
            lastIds.put(table, last + 1);
        }
        table(table).add(row);
        return row;
    }

    public JsonObject find(String table, int id) {
        for (JsonObject row : table(table)) {
            if (row.get("id").getAsInt() == id) {
                return row;
            }
        }
        return null;
    }

    public JsonObject require(String table, int id) {
        JsonObject row = find(table, id);
        if (row == null) {
            throw new Failure(404, "The record does not exist");
        }
        return row;
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public static String text(JsonObject row, String name) {
        JsonElement value = row.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static int number(JsonObject row, String name) {
        String value = text(row, name);
        return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }

    /** One page of rows, as the app's list beans read it. */
    public static JsonObject page(List<? extends JsonElement> rows, Call call) {
        int size = Math.max(1, call.intParam("page_size", call.intParam("pageSize", 10)));
        int current = Math.max(1, call.intParam("cur_page", call.intParam("page", 1)));
        JsonArray list = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", rows.size());
        page.addProperty("curPage", current);
        page.addProperty("pageSize", size);
        page.addProperty("countPage", (rows.size() + size - 1) / size);
        page.add("list", list);
        return page;
    }

    /** A one-page PDF (A4, Helvetica) showing the lines. */
    public static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL\n");
        for (String line : lines) {
            String ascii = line.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(ascii).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("X-Original-Host");
        requestedHosts.add(host != null ? host : exchange.getRequestHeaders().getFirst("Host"));
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders().getFirst("Authorization"));
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            readParams(exchange, call);
            Route route = routes.get(call.path);
            if (route == null) {
                status = 404;
                throw new Failure(404, "Not found: " + call.path);
            }
            Object data;
            synchronized (this) {
                data = route.handle(call);
            }
            if (data instanceof byte[]) {
                send(exchange, 200, ((byte[]) data)[0] == (byte) 0x89 ? "image/png" : "application/pdf", (byte[]) data);
                return;
            }
            answer.addProperty("code", 200);
            answer.addProperty("message", "success");
            answer.addProperty("status", "success");
            answer.add("data", data == null ? new JsonObject() : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (Failure failure) {
            answer.addProperty("code", failure.code);
            answer.addProperty("message", failure.getMessage());
            answer.addProperty("status", "error");
            answer.add("data", null);
        } catch (RuntimeException e) {
            status = 500;
            answer.addProperty("code", 500);
            answer.addProperty("message", String.valueOf(e));
            answer.addProperty("status", "error");
        }
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readParams(HttpExchange exchange, Call call) throws IOException {
        parseForm(exchange.getRequestURI().getRawQuery(), call);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
        } else if (type.startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                call.add(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), call);
        }
    }

    private static void parseForm(String form, Call call) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            call.add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                call.files.put(name, new Upload(fileName, bytes));
            } else if (name != null) {
                call.add(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The README's run: serves on the port given (default 8080) until stopped. */
    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.url());
    }
}
