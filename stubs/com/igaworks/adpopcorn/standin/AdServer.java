// Stand-in for the ad server (api.example, api.offerwall.example, api.rewards.example, rewards.example, ...):
// a plain HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers each request path from a
// file in a data folder the run names. The SDK reaches it when the system property adpopcorn.server.url is
// set to url(); NetworkController then swaps the scheme and host of every URL it opens.
//   /ap/v1/sdk/media/popup  ->  <data>/ap/v1/sdk/media/popup.json  (or <data>/<path> itself, e.g. an image)
// A path with no file gets 404 and an empty body. It answers only what the files hold; the one thing taken
// from the request is its client_verify, which the server echoes as ClientVerify (the pending-rewards reply
// must carry the value the SDK sent).
package com.igaworks.adpopcorn.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServer {

    private final HttpServer server;
    private final File dataDir;
    private final List<String> requests = new ArrayList<>();

    private AdServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
    }

    /** Starts a server on the data folder; port 0 takes a free port. */
    public static AdServer start(File dataDir, int port) throws IOException {
        AdServer adServer = new AdServer(dataDir, port);
        adServer.server.start();
        return adServer;
    }

    /** The value for the system property adpopcorn.server.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests answered so far, each as "METHOD /path body". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        }
        File file = fileFor(path);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] reply = Files.readAllBytes(file.toPath());
        String type = file.getName().endsWith(".json") ? "application/json; charset=utf-8"
                : URLConnection.guessContentTypeFromName(file.getName());
        if (file.getName().endsWith(".json")) {
            reply = echoClientVerify(body, new String(reply, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        }
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The file that answers a path: the path itself, else the path + ".json"; never outside the folder. */
    private File fileFor(String path) throws IOException {
        for (String name : new String[] {path, path + ".json"}) {
            File file = new File(dataDir, name).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(dataDir.getPath() + File.separator)) {
                return file;
            }
        }
        return null;
    }

    /** Puts the request's client_verify into the reply (an object, or each object of an array) as ClientVerify. */
    static String echoClientVerify(String requestBody, String reply) {
        try {
            Object clientVerify = new JSONObject(requestBody).opt("client_verify");
            if (clientVerify == null) return reply;
            String trimmed = reply.trim();
            if (trimmed.startsWith("[")) {
                JSONArray array = new JSONArray(trimmed);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) item.put("ClientVerify", clientVerify);
                }
                return array.toString();
            }
            return new JSONObject(trimmed).put("ClientVerify", clientVerify).toString();
        } catch (Exception e) {
            return reply;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
