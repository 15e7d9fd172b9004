// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The local HTTP server that answers the app's /MOBILE/... requests from a BackendState.
 *
 * The app writes fixed addresses; the JVM proxy setting sends them here in absolute form, so
 * requests are routed on the URI's path alone. JSON requests carry the envelope
 * {method, timestamp, signMethod, appToken, data} with the business JSON as a string in "data";
 * multipart uploads carry text parts and file parts instead.
 */
public final class BackendServer {

    private static final byte[] ICON_PNG = solidPng(4, 4, 0x2E7D32);
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private final BackendState state = new BackendState();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final java.util.Set<String> bare = ConcurrentHashMap.newKeySet();
    private final Map<String, java.util.function.Function<String, byte[]>> downloads = new ConcurrentHashMap<>();
    private final Map<String, java.util.function.Supplier<String>> pages = new ConcurrentHashMap<>();
    private final List<Req> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;
    private final FtpStore ftp;

    private BackendServer() {
        // Endpoint groups: each registers its paths here. Add a new group with one line.
        StartEndpoints.register(this);
        AccountEndpoints.register(this);
        FaultEndpoints.register(this);
        TreeEndpoints.register(this);
        WorkOrderActionEndpoints.register(this);
        LegacyEndpoints.register(this);
        InspectEndpoints.register(this);
        ReportEndpoints.register(this);
        ftp = FtpStore.start(state);
        KtEndpoints.register(this);
        RobOrderEndpoints.register(this);
        KtLineEndpoints.register(this);
        LegacyActionEndpoints.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::serve);
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9001;
        BackendServer s = start(port);
        System.out.println("backend listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        ftp.stop();
    }

    /** The FTP server that runs with the backend. */
    public FtpStore ftp() {
        return ftp;
    }

    public BackendState state() {
        return state;
    }

    /** Serves path (e.g. "/MOBILE/api/client/staff/login") with h; each path once. */
    public void on(String path, Handler h) {
        if (handlers.putIfAbsent(path, h) != null) {
            throw new IllegalStateException("path already served: " + path);
        }
    }

    /** Serves path with h, whose answer is the whole body, without the envelope (the calls the app reads so). */
    public void onBare(String path, Handler h) {
        on(path, h);
        bare.add(path);
    }

    /** Serves GET requests under pathPrefix with the bytes h makes from the path (null: 404). */
    public void onGet(String pathPrefix, java.util.function.Function<String, byte[]> h) {
        downloads.put(pathPrefix, h);
    }

    /** Serves GET path with the HTML page that h makes from the current state. */
    public void onPage(String path, java.util.function.Supplier<String> h) {
        pages.put(path, h);
    }

    /** Every request received so far, oldest first. */
    public List<Req> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.endsWith(".png")) {
                requests.add(new Req(path, new JsonObject(), null, Map.of()));
                send(ex, 200, "image/png", ICON_PNG);
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && pages.containsKey(path)) {
                requests.add(new Req(path, new JsonObject(), null, Map.of()));
                send(ex, 200, "text/html;charset=UTF-8", pages.get(path).get().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                for (Map.Entry<String, java.util.function.Function<String, byte[]>> d : downloads.entrySet()) {
                    if (path.startsWith(d.getKey())) {
                        requests.add(new Req(path, new JsonObject(), null, Map.of()));
                        byte[] file = d.getValue().apply(path);
                        if (file == null) {
                            send(ex, 404, "text/plain;charset=UTF-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
                        } else {
                            send(ex, 200, path.endsWith(".html") ? "text/html;charset=UTF-8"
                                    : "application/vnd.android.package-archive", file);
                        }
                        return;
                    }
                }
            }
            Handler h = handlers.get(path);
            if (h == null) {
                send(ex, 404, "text/plain;charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer = new JsonObject();
            try {
                Req r = parse(ex, path);
                requests.add(r);
                JsonObject data = h.handle(r);
                if (bare.contains(path)) {
                    send(ex, 200, "application/json;charset=UTF-8", data.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                answer.addProperty("resultCode", 1000);
                answer.addProperty("resultMsg", "成功");
                answer.add("resultData", data == null ? new JsonObject() : data);
            } catch (Fail f) {
                answer.addProperty("resultCode", f.code);
                answer.addProperty("resultMsg", f.getMessage());
                answer.add("resultData", new JsonObject());
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer.addProperty("resultCode", 2009);
                answer.addProperty("resultMsg", "服务器内部错误");
                answer.add("resultData", new JsonObject());
            }
            send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Req parse(HttpExchange ex, String path) throws IOException, Fail {
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            Map<String, byte[]> files = new HashMap<>();
            JsonObject data = parseMultipart(body, contentType, files);
            return new Req(path, data, null, files);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new Req(path, new JsonObject(), null, Map.of());
        }
        try {
            JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
            JsonElement data = envelope.get("data");
            JsonObject parsed;
            if (data == null || data.isJsonNull()) {
                parsed = new JsonObject();
            } else if (data.isJsonObject()) {
                parsed = data.getAsJsonObject();
            } else {
                parsed = JsonParser.parseString(data.getAsString()).getAsJsonObject();
            }
            JsonElement token = envelope.get("appToken");
            String appToken = token == null || token.isJsonNull() ? null : token.getAsString();
            return new Req(path, parsed, appToken, Map.of());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            throw new Fail(2007, "参数错误");
        }
    }

    /** Text parts go into the returned data, file parts (those with a filename) into files. */
    private static JsonObject parseMultipart(byte[] body, String contentType, Map<String, byte[]> files) throws Fail {
        String boundary = null;
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new Fail(2007, "参数错误");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        JsonObject data = new JsonObject();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + headerEnd.length, Math.max(headersEnd + headerEnd.length, next - 2));
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                if (PART_FILENAME.matcher(headers).find()) {
                    files.put(name.group(1), content);
                } else {
                    data.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return data;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            int j = 0;
            while (j < needle.length && haystack[i + j] == needle[j]) {
                j++;
            }
            if (j == needle.length) {
                return i;
            }
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] solidPng(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
