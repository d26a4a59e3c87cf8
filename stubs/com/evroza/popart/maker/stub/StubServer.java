// Stands in for the publisher's servers: the sticker/font CDN (https://cdn.example) and the more-apps API (https://ads.publisher.example).
package com.evroza.popart.maker.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1 that serves the files of its data folder (stubs/data) by URL
 * path: /app/api/v1/getsticks (sticker categories), /apps/maker/sticker/KEY/N.png and
 * /apps/maker/sticker/icon/KEY.png, /apps/maker/font/N.ttf (the font files in turn for any N) and
 * /api/ads/v1/GetAllActiveForMoreApps (more apps) with /ads/icon/*.png. In the JSON answers the
 * https://cdn.example and https://ads.publisher.example prefixes name this server.
 * The app uses it when the system property popart.server holds {@link #start()}'s base URL.
 */
public class StubServer {
    public static final String PROPERTY = "popart.server";
    private static final Pattern FONT = Pattern.compile("/apps/maker/font/(\\d+)\\.ttf");

    public final File data;
    /** The paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Called with each path before it is answered (tests use it to act mid-download). */
    public volatile Consumer<String> onRequest;
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(File data) {
        this.data = data;
    }

    /** Serves stubs/data of the project folder (the working folder of Maven runs). */
    public StubServer() {
        this(new File("stubs/data"));
    }

    /** Starts on a free port and returns the base URL, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Consumer<String> hook = onRequest;
        if (hook != null) {
            hook.accept(path);
        }
        File file = find(path);
        byte[] body = file == null ? null : Files.readAllBytes(file.toPath());
        String name = file == null ? "" : file.getName();
        if (body != null && !name.contains(".")) {
            // JSON answers: the app's URLs inside them name this server
            String text = new String(body, StandardCharsets.UTF_8)
                    .replace("https://cdn.example", baseUrl())
                    .replace("https://ads.publisher.example", baseUrl());
            body = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else if (name.endsWith(".png")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else if (name.endsWith(".ttf")) {
            exchange.getResponseHeaders().set("Content-Type", "font/ttf");
        }
        if (body == null) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
        } else {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The data file for a URL path, or null. */
    private File find(String path) throws IOException {
        File root = data.getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator)) {
            return null;
        }
        if (file.isFile()) {
            return file;
        }
        Matcher m = FONT.matcher(path);
        if (m.matches()) {
            File[] fonts = new File(root, "apps/maker/font").listFiles((dir, n) -> n.endsWith(".ttf"));
            if (fonts != null && fonts.length > 0) {
                Arrays.sort(fonts);
                return fonts[(int) ((Long.parseLong(m.group(1)) + fonts.length - 1) % fonts.length)];
            }
        }
        return null;
    }

    /** Runs the server by itself: args [port [data folder]]; prints the value for popart.server. */
    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(new File(args.length > 1 ? args[1] : "stubs/data"));
        String base = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-D" + PROPERTY + "=" + base);
    }
}
