// Stand-in for Google Drive's v3 REST files API (list, create, get, media download, resumable media update) on 127.0.0.1, for the chat backup's Drive client pointed here with its root URL setting.
package com.elvalio.standin;

import static com.elvalio.standin.OperatorHttpApi.readAll;
import static com.elvalio.standin.OperatorHttpApi.send;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds files as metadata (id, name, parents, modifiedTime, size) and content. Routes (under the
 * root URL): GET drive/v3/files (list, filtered by the spaces asked), POST drive/v3/files (create
 * from metadata), GET drive/v3/files/ID (metadata, or the content with alt=media, also under download/), PATCH (or POST
 * with X-HTTP-Method-Override: PATCH) upload/drive/v3/files/ID?uploadType=resumable opens an upload
 * session whose PUT stores the content; uploadType=multipart/media store it at once.
 */
public class DriveStandIn {
    private final HttpServer server;
    private final Map<String, JsonObject> files = new ConcurrentHashMap<>();
    private final Map<String, byte[]> contents = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private int nextId = 1;

    public DriveStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /** The root URL to give the Drive client (ends with '/'). */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/download/", "/");
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null) method = override;
        byte[] body = readAll(exchange.getRequestBody());
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")))
            body = readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        if (path.startsWith("/session/")) { // the content of a resumable upload
            String id = sessions.remove(path.substring("/session/".length()));
            if (id == null) { send(exchange, 404, "text/plain", new byte[0]); return; }
            store(id, body);
            json(exchange, files.get(id));
        } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject f : files.values())
                if (!query.contains("spaces=appDataFolder") || f.toString().contains("appDataFolder")) list.add(f);
            JsonObject answer = new JsonObject();
            answer.add("files", list);
            json(exchange, answer);
        } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
            JsonObject f = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String id;
            synchronized (this) {
                id = "f" + nextId++;
            }
            f.addProperty("id", id);
            files.put(id, f);
            store(id, new byte[0]);
            json(exchange, f);
        } else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) {
            String id = path.substring("/drive/v3/files/".length());
            if (!files.containsKey(id)) { send(exchange, 404, "application/json", "{\"error\":{\"code\":404}}".getBytes(StandardCharsets.UTF_8)); return; }
            if (query.contains("alt=media")) send(exchange, 200, "application/octet-stream", contents.get(id));
            else json(exchange, files.get(id));
        } else if (path.startsWith("/upload/drive/v3/files/") && (method.equals("PATCH") || method.equals("PUT"))) {
            String id = path.substring("/upload/drive/v3/files/".length());
            if (!files.containsKey(id)) { send(exchange, 404, "application/json", "{\"error\":{\"code\":404}}".getBytes(StandardCharsets.UTF_8)); return; }
            if (query.contains("uploadType=resumable")) {
                if (body.length > 0) rename(id, body);
                String session = Long.toHexString(System.nanoTime());
                sessions.put(session, id);
                exchange.getResponseHeaders().add("Location", rootUrl() + "session/" + session);
                send(exchange, 200, "application/json", new byte[0]);
            } else {
                store(id, body);
                json(exchange, files.get(id));
            }
        } else {
            send(exchange, 404, "text/plain", ("no route " + method + " " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void rename(String id, byte[] metadata) {
        JsonObject m = JsonParser.parseString(new String(metadata, StandardCharsets.UTF_8)).getAsJsonObject();
        if (m.has("name")) files.get(id).add("name", m.get("name"));
    }

    private void store(String id, byte[] content) {
        contents.put(id, content);
        JsonObject f = files.get(id);
        f.addProperty("size", String.valueOf(content.length));
        f.addProperty("modifiedTime", Instant.now().toString());
    }

    private static void json(HttpExchange exchange, JsonObject object) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", object.toString().getBytes(StandardCharsets.UTF_8));
    }
}
