/*
 * Every request goes through handle(), where the path is checked against the routes in the order
 * they were added, and the first matching prefix takes the whole request. That is why "/sus/" must
 * come before "/su", which would otherwise also catch update requests. Any other path is read from
 * the data folder through file(), with the .md5 fallback and a 404 for anything else; a
 * RuntimeException becomes a 500 carrying the exception text. The other handlers share reply(),
 * form() and md5(). start() must run before the app makes its requests, since only then are the
 * proxy properties set.
 */
package com.lenovo.search.next.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for every server that the app names: one HTTP server on this machine that the JVM's
 * proxy setting reaches for all of the app's http:// hosts. A request for host/path is answered
 * from the file data/host/path (a path ending in "/" reads its index.json); X.md5 is computed from
 * X.json when no such file exists, and a card's data version from the data file it names. Paths
 * that need computing go to the handlers given to route().
 */
public class StubServer implements HttpHandler {
    private final File mData;
    private final HttpServer mServer;
    private final Map<String, HttpHandler> mRoutes = new LinkedHashMap<String, HttpHandler>();

    public StubServer(File data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this);
        route("/api/data/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                replyDataVersion(exchange);
            }
        });
        route(UpdateHandler.PREFIX, new UpdateHandler(new File(data, "sus")));
        route("/lasf/", new LasfHandler());
        route("/su", new SuggestHandler(new File(data, "suggest-words.txt")));
    }

    /** A card's data version is the md5 of the data file that its dataURL names. */
    private void replyDataVersion(HttpExchange exchange) throws IOException {
        String answer = new String(Files.readAllBytes(file(exchange).toPath()), "UTF-8");
        java.util.regex.Matcher url = java.util.regex.Pattern.compile("\"dataURL\"\\s*:\\s*\"http://([^\"]+)\"").matcher(answer);
        if (url.find()) {
            File data = new File(mData, url.group(1));
            answer = answer.replaceAll("\"dataMD5\"\\s*:\\s*\"[^\"]*\"", "\"dataMD5\":\"" + (data.isFile() ? md5(Files.readAllBytes(data.toPath())) : "") + "\"");
        }
        reply(exchange, 200, answer.getBytes("UTF-8"));
    }

    private File file(HttpExchange exchange) {
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        return new File(mData, host.replaceAll(":.*", "") + (path.endsWith("/") ? path + "index.json" : path));
    }

    /** Starts the server and points the JVM's http proxy at it. */
    public StubServer start() {
        mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public File getDataDir() {
        return mData;
    }

    /** Requests whose path starts with prefix go to handler instead of the data files. */
    public StubServer route(String prefix, HttpHandler handler) {
        mRoutes.put(prefix, handler);
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath();
            for (Map.Entry<String, HttpHandler> route : mRoutes.entrySet()) {
                if (path.startsWith(route.getKey())) {
                    route.getValue().handle(exchange);
                    return;
                }
            }
            File file = file(exchange);
            if (file.isFile()) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else if (path.endsWith(".md5") && new File(file.getPath().replaceAll("\\.md5$", ".json")).isFile()) {
                reply(exchange, 200, md5(Files.readAllBytes(new File(file.getPath().replaceAll("\\.md5$", ".json")).toPath())).getBytes("UTF-8"));
            } else {
                reply(exchange, 404, ("no " + file).getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, e.toString().getBytes("UTF-8"));
        }
    }

    public static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The name=value pairs of a URL query or form body (none for null), decoded as UTF-8. */
    public static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
