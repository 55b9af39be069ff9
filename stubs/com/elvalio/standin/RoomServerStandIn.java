/* Stand-in for the video conference room server (StunInfo.videoServerInfo, the websocket that
   apprtc/websocket/SignallingManager talks to): a plain websocket server on 127.0.0.1 that keeps the
   users logged in, the groups' members (setGroup) and the groups' running conferences with their
   participants, and answers login (3), start (4), join (6), leave (7), running conferences (9) and
   added members (13); a start rings the other members logged in (5), a conference left by all ends (8). */
package com.elvalio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RoomServerStandIn {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private final ServerSocket serverSocket;
    private final Map<String, OutputStream> logins = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> groups = new ConcurrentHashMap<>();
    /** Running conferences: group id to participants. */
    private final Map<String, Set<String>> running = new ConcurrentHashMap<>();
    private final Map<String, Long> startedAt = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();

    public RoomServerStandIn() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread client = new Thread(() -> serve(socket), "room-server-client");
                    client.setDaemon(true);
                    client.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "room-server-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public String url() {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** The group's name and members, as the switch knows them. */
    public void setGroup(String groupId, String name, Collection<String> members) {
        if (name != null && !name.isEmpty()) names.put(name, groupId);
        groups.computeIfAbsent(groupId, k -> ConcurrentHashMap.newKeySet()).addAll(members);
    }

    public boolean isLoggedIn(String user) {
        return logins.containsKey(user);
    }

    /** A group named by its id or its name. */
    private String id(String group) {
        return groups.containsKey(group) ? group : names.getOrDefault(group, group);
    }

    /** A member starts the group's conference; the other members logged in get its incoming call. */
    public synchronized boolean start(String user, String group) {
        String groupId = id(group);
        if (!groups.getOrDefault(groupId, Set.of()).contains(user)) return false;
        if (running.putIfAbsent(groupId, ConcurrentHashMap.newKeySet()) == null) startedAt.put(groupId, System.currentTimeMillis());
        running.get(groupId).add(user);
        for (String member : groups.get(groupId))
            if (!running.get(groupId).contains(member)) send(member, answer(5, groupId));
        return true;
    }

    /** A participant leaves; when none is left the conference ends and the members logged in are told. */
    public synchronized void leave(String user, String group) {
        String groupId = id(group);
        Set<String> in = running.get(groupId);
        if (in == null) return;
        in.remove(user);
        if (!in.isEmpty()) return;
        running.remove(groupId);
        JsonObject ended = answer(8, groupId);
        ended.getAsJsonObject("response").addProperty("confDuration", System.currentTimeMillis() - startedAt.remove(groupId));
        for (String member : groups.getOrDefault(groupId, Set.of())) send(member, ended);
    }

    private static JsonObject answer(int type, String groupId) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("status", 1);
        JsonObject response = new JsonObject();
        if (groupId != null) response.addProperty("groupid", groupId);
        o.add("response", response);
        return o;
    }

    private synchronized void handle(OutputStream out, String text) {
        JsonObject request = JsonParser.parseString(text).getAsJsonObject();
        JsonObject info = request.has("info") ? request.getAsJsonObject("info") : new JsonObject();
        String user = info.has("userid") ? info.get("userid").getAsString() : "";
        String groupId = info.has("groupid") ? info.get("groupid").getAsString() : null;
        int type = request.get("type").getAsInt();
        if (type != 14) System.out.println("== room server: " + user + " sent type " + type + (groupId != null ? " for group " + groupId : ""));
        if (type == 3) {
            logins.put(user, out);
            write(out, answer(3, null));
        } else if (type == 9) {
            JsonObject list = answer(9, null);
            JsonArray ids = new JsonArray();
            for (String id : running.keySet()) if (groups.getOrDefault(id, Set.of()).contains(user)) ids.add(id);
            list.getAsJsonObject("response").add("runningConferenceIDS", ids);
            write(out, list);
        } else if (type == 4) {
            if (info.has("groupMembers"))
                for (JsonElement m : info.getAsJsonArray("groupMembers")) setGroup(groupId, null, Set.of(m.getAsString()));
            JsonObject started = answer(4, groupId);
            if (!start(user, groupId)) started.addProperty("status", 0);
            write(out, started);
        } else if (type == 6) {
            JsonObject joined = answer(6, groupId);
            if (running.containsKey(groupId)) running.get(groupId).add(user);
            else joined.addProperty("status", 0);
            write(out, joined);
        } else if (type == 7) {
            leave(user, groupId);
        } else if (type == 13) {
            for (JsonElement m : info.getAsJsonArray("addMemberIDS")) {
                setGroup(groupId, null, Set.of(m.getAsString()));
                if (running.containsKey(groupId)) send(m.getAsString(), answer(5, groupId));
            }
        }
    }

    private void send(String user, JsonObject message) {
        OutputStream out = logins.get(user);
        if (out != null) write(out, message);
    }

    private void write(OutputStream out, JsonObject message) {
        byte[] payload = message.toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x81);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xFF);
        }
        frame.write(payload, 0, payload.length);
        try {
            synchronized (out) {
                out.write(frame.toByteArray());
                out.flush();
            }
        } catch (IOException e) {
            logins.values().remove(out);
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String key = null, protocol = null;
            StringBuilder line = new StringBuilder();
            for (int c; (c = in.read()) != -1; ) {
                if (c == '\r') continue;
                if (c != '\n') { line.append((char) c); continue; }
                if (line.length() == 0) break;
                String[] h = line.toString().split(":", 2);
                if (h.length == 2 && h[0].trim().equalsIgnoreCase("Sec-WebSocket-Key")) key = h[1].trim();
                if (h.length == 2 && h[0].trim().equalsIgnoreCase("Sec-WebSocket-Protocol")) protocol = h[1].split(",")[0].trim();
                line.setLength(0);
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n" + (protocol != null ? "Sec-WebSocket-Protocol: " + protocol + "\r\n" : "") + "\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
                long length = b1 & 0x7F;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = b0 & 0x0F;
                if (opcode == 8) return;
                if (opcode == 0 || opcode == 1) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        handle(out, message.toString("UTF-8"));
                        message.reset();
                    }
                }
            }
        } catch (Exception e) {
            // the app went away
        }
    }
}
