/*
 * Stand-in for the help-center server and the storage server, which can't be had here. JDK classes
 * only, on 127.0.0.1:
 * - POST /api/v1/notice: checks the body's auth (HMAC-SHA256 under the secret key over ApiManager's
 *   "appId=..&fpid=..&gameId=..&ts=..&uid=..") and answers {code, msg}; code 1002 on a bad one.
 * - POST /api/storage/put: checks AUTH (HMAC-SHA256 under the upload api key over the signed
 *   headers as FunUploadApi makes them, a missing one as "null"), stores each multipart part and
 *   answers {code 0, data [{file_name, file_type, url}]}; code 4001 on a bad AUTH.
 * - GET /files/NAME: a stored file.
 * Run alone: java stubs/stubserver/StubServer.java PORT SECRET_KEY UPLOAD_API_KEY
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    private static final String[] SIGNED_HEADERS = {"appId", "clientId", "storage", "uid", "gameId", "channel",
            "fpid", "sdk_version", "os", "sid", "lang", "ts"};

    private final HttpServer server;
    private final String secretKey;
    private final String uploadApiKey;
    private final Path storage;
    private final AtomicInteger stored = new AtomicInteger();

    public StubServer(int port, String secretKey, String uploadApiKey) throws IOException {
        this.secretKey = secretKey;
        this.uploadApiKey = uploadApiKey;
        storage = Files.createTempDirectory("stub-storage");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/notice", this::notice);
        server.createContext("/api/storage/put", this::put);
        server.createContext("/files/", this::file);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stub server at " + new StubServer(Integer.parseInt(args[0]), args[1], args[2]).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void notice(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String concat = "appId=" + field(body, "appId", "") + "&fpid=" + field(body, "fpid", "0")
                + "&gameId=" + field(body, "gameId", "0") + "&ts=" + field(body, "ts", "0")
                + "&uid=" + field(body, "uid", "0");
        boolean signed = hmac(secretKey, concat).equals(field(body, "auth", ""));
        answer(exchange, signed ? "{\"code\":0,\"msg\":\"no new notice\"}" : "{\"code\":1002,\"msg\":\"auth fail\"}");
    }

    private void put(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        List<String> pairs = new ArrayList<>();
        for (String name : SIGNED_HEADERS) {
            pairs.add(name + "=" + headers.getFirst(name));
        }
        Collections.sort(pairs);
        if (!hmac(uploadApiKey, String.join("&", pairs)).equals(headers.getFirst("AUTH"))) {
            answer(exchange, "{\"code\":4001,\"msg\":\"auth fail\"}");
            return;
        }
        String contentType = headers.getFirst("Content-Type");
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        byte[] body = exchange.getRequestBody().readAllBytes();
        StringBuilder data = new StringBuilder();
        int part = indexOf(body, boundary, 0);
        while (body[part + boundary.length] != '-') {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), part);
            int next = indexOf(body, boundary, headEnd);
            String head = new String(body, part, headEnd - part, StandardCharsets.UTF_8);
            String name = find(head, "filename=\"([^\"]*)\"");
            String type = find(head, "(?i)Content-Type: *(\\S+)");
            String storedName = stored.incrementAndGet() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(storage.resolve(storedName), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            data.append(data.length() == 0 ? "" : ",").append("{\"file_name\":\"").append(name)
                    .append("\",\"file_type\":\"").append(type)
                    .append("\",\"url\":\"").append(url()).append("/files/").append(storedName).append("\"}");
            part = next;
        }
        answer(exchange, "{\"code\":0,\"msg\":\"ok\",\"data\":[" + data + "]}");
    }

    private void file(HttpExchange exchange) throws IOException {
        Path file = storage.resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A flat JSON object's string or number value. */
    private static String field(String json, String key, String missing) {
        String value = find(json, "\"" + key + "\":(\"[^\"]*\"|-?\\d+)");
        return value == null ? missing : value.replace("\"", "");
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] bytes, byte[] sought, int from) {
        for (int i = from; i <= bytes.length - sought.length; i++) {
            int j = 0;
            while (j < sought.length && bytes[i + j] == sought[j]) {
                j++;
            }
            if (j == sought.length) {
                return i;
            }
        }
        return -1;
    }

    private static String hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
