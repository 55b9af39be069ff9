/* Stand-in for the video conference room server (StunInfo.videoServerInfo, the websocket that
   apprtc/websocket/SignallingManager talks to): a plain websocket server on 127.0.0.1 (WebSocketStandIn)
   that keeps the users logged in, the groups' members (setGroup) and the groups' running conferences
   with their participants, and answers login (3), start (4), join (6), leave (7), running conferences (9)
   and added members (13); a start rings the other members logged in (5), a join or leave tells the participants
   who is in (11, connectedUsers), a conference left by all ends (8). */
package com.elvalio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RoomServerStandIn extends WebSocketStandIn {
    private final Map<String, Session> logins = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> groups = new ConcurrentHashMap<>();
    /** Running conferences: group id to participants. */
    private final Map<String, Set<String>> running = new ConcurrentHashMap<>();
    private final Map<String, Long> startedAt = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();

    public RoomServerStandIn() throws IOException {
        super(0, "room-server-stand-in");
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

    /** Whether the user is in the group's running conference. */
    public boolean isInConference(String user, String group) {
        return running.getOrDefault(id(group), Set.of()).contains(user);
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
        participants(groupId); // one joining a running conference is listed
        return true;
    }

    /** A participant leaves; when none is left the conference ends and the members logged in are told. */
    public synchronized void leave(String user, String group) {
        String groupId = id(group);
        Set<String> in = running.get(groupId);
        if (in == null) return;
        in.remove(user);
        if (!in.isEmpty()) {
            participants(groupId);
            return;
        }
        running.remove(groupId);
        JsonObject ended = answer(8, groupId);
        ended.getAsJsonObject("response").addProperty("confDuration", System.currentTimeMillis() - startedAt.remove(groupId));
        for (String member : groups.getOrDefault(groupId, Set.of())) send(member, ended);
    }

    /** Each participant of the group's conference gets who is in it now (11, connectedUsers). */
    private void participants(String groupId) {
        JsonObject users = answer(11, groupId);
        users.getAsJsonObject("response").addProperty("wbRtcMsgType", "connectedUsers");
        JsonArray list = new JsonArray();
        running.get(groupId).forEach(list::add);
        users.getAsJsonObject("response").add("wbRtcMsg", list);
        for (String p : running.get(groupId)) send(p, users);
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

    @Override
    synchronized void handle(Session session, String text) {
        JsonObject request = JsonParser.parseString(text).getAsJsonObject();
        JsonObject info = request.has("info") ? request.getAsJsonObject("info") : new JsonObject();
        String user = info.has("userid") ? info.get("userid").getAsString() : "";
        String groupId = info.has("groupid") ? info.get("groupid").getAsString() : null;
        int type = request.get("type").getAsInt();
        if (type != 14) System.out.println("== room server: " + user + " sent type " + type + (groupId != null ? " for group " + groupId : ""));
        if (type == 3) {
            logins.put(user, session);
            write(session, answer(3, null));
        } else if (type == 9) {
            JsonObject list = answer(9, null);
            JsonArray ids = new JsonArray();
            for (String id : running.keySet()) if (groups.getOrDefault(id, Set.of()).contains(user)) ids.add(id);
            list.getAsJsonObject("response").add("runningConferenceIDS", ids);
            write(session, list);
        } else if (type == 4) {
            if (info.has("groupMembers"))
                for (JsonElement m : info.getAsJsonArray("groupMembers")) setGroup(groupId, null, Set.of(m.getAsString()));
            JsonObject started = answer(4, groupId);
            if (!start(user, groupId)) started.addProperty("status", 0);
            write(session, started);
        } else if (type == 6) {
            JsonObject joined = answer(6, groupId);
            if (running.containsKey(groupId)) running.get(groupId).add(user);
            else joined.addProperty("status", 0);
            write(session, joined);
            if (running.containsKey(groupId)) participants(groupId);
        } else if (type == 7) {
            write(session, answer(7, groupId));
            leave(user, groupId);
        } else if (type == 13) {
            for (JsonElement m : info.getAsJsonArray("addMemberIDS")) {
                setGroup(groupId, null, Set.of(m.getAsString()));
                if (running.containsKey(groupId)) send(m.getAsString(), answer(5, groupId));
            }
        }
    }

    private void send(String user, JsonObject message) {
        Session session = logins.get(user);
        if (session != null) write(session, message);
    }

    private void write(Session session, JsonObject message) {
        try {
            session.send(message);
        } catch (IOException e) {
            logins.values().remove(session);
        }
    }
}
