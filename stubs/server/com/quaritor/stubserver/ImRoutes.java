/*
 * The stub server's IM calls ("im/..."), the server side of the NIM stand-in in stubs/sdk (the IM
 * server itself can't be had). Logging in takes the IM account and token of a user's imInfo and
 * sets the session cookie. Teams are the classes: team id = class id, members = the users of the
 * class (teachers and parents) and the school's master. Muted members are "im_mutes" rows
 * {tid, account}, which the backend's mute call writes too. Messages are "im_messages" (seeded in
 * seed-im.json); "im_sessions" keeps per account and conversation the last message read and the
 * one the recent contact was deleted at, "im_clears" where an account cleared its history.
 * Custom notifications wait in "im_notifications" until the account's client polls; other routes
 * queue them with notify.
 */
package com.quaritor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ImRoutes {

    /** The account the backend's pushes come from; the app hands only these to its push kit. */
    static final String PUSH_ACCOUNT = "_sys_push_";

    static void register(final StubServer server) {
        final Map<String, String> imSessions = new HashMap<>();
        server.route("im/login", request -> {
            JsonObject user = user(server, request.get("account"));
            if (user == null || !user.getAsJsonObject("imInfo").get("accessToken").getAsString().equals(request.get("token"))) {
                throw new StubServer.ApiError(302, "IM账号或密码错误");
            }
            // A login on another device ends the account's earlier IM session.
            String earlier = imSessions.put(request.get("account"), server.login(request, user));
            if (earlier != null) {
                server.logout(earlier);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("lastId", lastId(server));
            return answer;
        });
        server.route("im/poll", request -> {
            String me = account(request.user());
            long after = Long.parseLong(request.get("after"));
            JsonArray messages = new JsonArray();
            Map<String, JsonObject> recents = new LinkedHashMap<>();
            for (JsonObject message : visible(server, me)) {
                if (id(message) > after && !text(message, "from").equals(me)) {
                    String sessionId = sessionId(message, me);
                    messages.add(view(message, me));
                    recents.put(text(message, "sessionType") + "/" + sessionId, recent(server, me, text(message, "sessionType"), sessionId));
                }
            }
            JsonArray notifications = new JsonArray();
            for (Iterator<JsonElement> queue = server.table("im_notifications").iterator(); queue.hasNext(); ) {
                JsonObject notification = queue.next().getAsJsonObject();
                if (text(notification, "account").equals(me)) {
                    notifications.add(notification);
                    queue.remove();
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("lastId", lastId(server));
            answer.add("messages", messages);
            answer.add("recents", server.gson.toJsonTree(new ArrayList<>(recents.values())));
            answer.add("notifications", notifications);
            return answer;
        });
        server.route("im/send", request -> {
            String me = account(request.user());
            JsonObject sent = new JsonParser().parse(request.get("message")).getAsJsonObject();
            String type = text(sent, "sessionType");
            String to = text(sent, "sessionId");
            if (type.equals("Team")) {
                if (!members(server, to).contains(me)) {
                    throw new StubServer.ApiError(404, "你不在这个群里");
                }
                if (muted(server, to, me)) {
                    throw new StubServer.ApiError(403, "你已被禁言");
                }
            } else if (!type.equals("P2P") || user(server, to) == null) {
                throw new StubServer.ApiError(404, "没有这个账号");
            }
            // A resent message is stored once.
            if (server.find("im_messages", "uuid", text(sent, "uuid")) == null) {
                JsonObject message = new JsonObject();
                message.addProperty("id", lastId(server) + 1);
                message.add("uuid", sent.get("uuid"));
                message.addProperty("from", me);
                message.addProperty("to", to);
                message.addProperty("sessionType", type);
                message.add("msgType", sent.get("msgType"));
                message.add("content", sent.get("content"));
                message.add("attach", sent.get("attach"));
                message.add("time", sent.get("time"));
                server.table("im_messages").add(message);
            }
            return recent(server, me, type, to);
        });
        server.route("im/messages", request -> {
            String me = account(request.user());
            String type = request.get("sessionType");
            String sessionId = request.get("sessionId");
            long time = Long.parseLong(request.get("time"));
            boolean older = "QUERY_OLD".equals(request.get("direction"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject message : visible(server, me)) {
                long at = message.get("time").getAsLong();
                if (type.equals(text(message, "sessionType")) && sessionId.equals(sessionId(message, me))
                        && (older ? time == 0 || at < time : at > time)) {
                    found.add(view(message, me));
                }
            }
            found.sort(Comparator.comparingLong(message -> message.get("time").getAsLong()));
            int limit = request.getInt("limit");
            return new ArrayList<>(older ? found.subList(Math.max(0, found.size() - limit), found.size())
                    : found.subList(0, Math.min(limit, found.size())));
        });
        server.route("im/recents", request -> {
            String me = account(request.user());
            Map<String, JsonObject> recents = new LinkedHashMap<>();
            for (JsonObject message : visible(server, me)) {
                String type = text(message, "sessionType");
                String sessionId = sessionId(message, me);
                if (!recents.containsKey(type + "/" + sessionId)) {
                    recents.put(type + "/" + sessionId, recent(server, me, type, sessionId));
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject recent : recents.values()) {
                if (recent != null) {
                    list.add(recent);
                }
            }
            list.sort(Comparator.comparingLong((JsonObject recent) -> recent.get("time").getAsLong()).reversed());
            return list;
        });
        server.route("im/read", request -> {
            String me = account(request.user());
            state(server, me, request.get("sessionType"), request.get("sessionId")).addProperty("readId", lastId(server));
            return recent(server, me, request.get("sessionType"), request.get("sessionId"));
        });
        server.route("im/deleteRecent", request -> {
            String me = account(request.user());
            state(server, me, request.get("sessionType"), request.get("sessionId")).addProperty("deletedId", lastId(server));
            return null;
        });
        server.route("im/clear", request -> {
            String me = account(request.user());
            JsonObject clear = server.find("im_clears", "account", me);
            if (clear == null) {
                clear = new JsonObject();
                clear.addProperty("account", me);
                server.table("im_clears").add(clear);
            }
            clear.addProperty("clearedId", lastId(server));
            return null;
        });
        server.route("im/teams", request -> {
            String me = account(request.user());
            List<JsonObject> teams = new ArrayList<>();
            for (JsonElement grade : server.table("classes")) {
                String tid = text(grade.getAsJsonObject(), "id");
                if (members(server, tid).contains(me)) {
                    teams.add(team(server, tid));
                }
            }
            return teams;
        });
        server.route("im/team", request -> {
            request.user();
            if (server.find("classes", "id", request.get("tid")) == null) {
                throw new StubServer.ApiError(404, "没有这个群");
            }
            return team(server, request.get("tid"));
        });
        server.route("im/members", request -> {
            request.user();
            String tid = request.get("tid");
            List<JsonObject> members = new ArrayList<>();
            for (String account : members(server, tid)) {
                JsonObject member = new JsonObject();
                member.addProperty("tid", tid);
                member.addProperty("account", account);
                member.addProperty("mute", muted(server, tid, account));
                members.add(member);
            }
            return members;
        });
    }

    /** Queues a custom notification from the push account for the IM account; its client's poll hands it on. */
    static void notify(StubServer server, String account, String content) {
        JsonObject notification = new JsonObject();
        notification.addProperty("account", account);
        notification.addProperty("fromAccount", PUSH_ACCOUNT);
        notification.addProperty("content", content);
        notification.addProperty("time", System.currentTimeMillis());
        server.table("im_notifications").add(notification);
    }

    /** The IM accounts of a team: the class's users and the master of its school; none for no such class. */
    static List<String> members(StubServer server, String tid) {
        List<String> accounts = new ArrayList<>();
        JsonObject grade = server.find("classes", "id", tid);
        if (grade == null) {
            return accounts;
        }
        for (JsonElement row : server.table("users")) {
            JsonObject user = row.getAsJsonObject();
            boolean inClass = user.has("classId") && !user.get("classId").isJsonNull() && text(user, "classId").equals(tid);
            boolean master = "master".equals(text(user, "role")) && text(user, "schoolId").equals(text(grade, "schoolId"));
            if (inClass || master) {
                accounts.add(account(user));
            }
        }
        return accounts;
    }

    static boolean muted(StubServer server, String tid, String account) {
        for (JsonElement row : server.table("im_mutes")) {
            if (text(row.getAsJsonObject(), "tid").equals(tid) && text(row.getAsJsonObject(), "account").equals(account)) {
                return true;
            }
        }
        return false;
    }

    static String account(JsonObject user) {
        return user.getAsJsonObject("imInfo").get("account").getAsString();
    }

    private static JsonObject user(StubServer server, String account) {
        for (JsonElement row : server.table("users")) {
            if (account(row.getAsJsonObject()).equals(account)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject team(StubServer server, String tid) {
        JsonObject team = new JsonObject();
        team.addProperty("id", tid);
        team.add("name", server.find("classes", "id", tid).get("name"));
        team.addProperty("memberCount", members(server, tid).size());
        return team;
    }

    /** The messages the account sees, oldest first: its P2P and System ones and its teams', after its last clear. */
    private static List<JsonObject> visible(StubServer server, String me) {
        JsonObject clear = server.find("im_clears", "account", me);
        long cleared = clear == null ? 0 : clear.get("clearedId").getAsLong();
        Map<String, List<String>> teams = new LinkedHashMap<>();
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement row : server.table("im_messages")) {
            JsonObject message = row.getAsJsonObject();
            String to = text(message, "to");
            if (id(message) <= cleared) {
                continue;
            }
            if (text(message, "sessionType").equals("Team")) {
                if (!teams.containsKey(to)) {
                    teams.put(to, members(server, to));
                }
                if (teams.get(to).contains(me)) {
                    messages.add(message);
                }
            } else if (to.equals(me) || text(message, "from").equals(me)) {
                messages.add(message);
            }
        }
        return messages;
    }

    /** The conversation a message belongs to, seen by the account: the team, or the other party. */
    private static String sessionId(JsonObject message, String me) {
        boolean toMe = !text(message, "sessionType").equals("Team") && text(message, "to").equals(me);
        return toMe ? text(message, "from") : text(message, "to");
    }

    /** A message as the app's IMMessage has it. */
    private static JsonObject view(JsonObject message, String me) {
        JsonObject view = new JsonObject();
        view.add("uuid", message.get("uuid"));
        view.addProperty("sessionId", sessionId(message, me));
        view.add("sessionType", message.get("sessionType"));
        view.add("fromAccount", message.get("from"));
        view.add("msgType", message.get("msgType"));
        view.add("content", message.get("content"));
        view.add("attach", message.get("attach"));
        view.add("time", message.get("time"));
        return view;
    }

    /** The account's recent contact for a conversation: its last message and the unread count; null if none or deleted. */
    private static JsonObject recent(StubServer server, String me, String type, String sessionId) {
        JsonObject state = state(server, me, type, sessionId);
        JsonObject last = null;
        int unread = 0;
        for (JsonObject message : visible(server, me)) {
            if (type.equals(text(message, "sessionType")) && sessionId.equals(sessionId(message, me))) {
                last = message;
                if (!text(message, "from").equals(me) && id(message) > state.get("readId").getAsLong()) {
                    unread++;
                }
            }
        }
        if (last == null || id(last) <= state.get("deletedId").getAsLong()) {
            return null;
        }
        JsonObject recent = new JsonObject();
        recent.addProperty("contactId", sessionId);
        recent.addProperty("sessionType", type);
        recent.add("fromAccount", last.get("from"));
        recent.add("msgType", last.get("msgType"));
        recent.add("content", last.get("content"));
        recent.add("attach", last.get("attach"));
        recent.add("time", last.get("time"));
        recent.addProperty("unreadCount", unread);
        return recent;
    }

    /** The account's marks on a conversation: the last message read and the one its recent contact was deleted at. */
    private static JsonObject state(StubServer server, String me, String type, String sessionId) {
        for (JsonElement row : server.table("im_sessions")) {
            JsonObject state = row.getAsJsonObject();
            if (text(state, "account").equals(me) && text(state, "sessionType").equals(type) && text(state, "sessionId").equals(sessionId)) {
                return state;
            }
        }
        JsonObject state = new JsonObject();
        state.addProperty("account", me);
        state.addProperty("sessionType", type);
        state.addProperty("sessionId", sessionId);
        state.addProperty("readId", 0);
        state.addProperty("deletedId", 0);
        server.table("im_sessions").add(state);
        return state;
    }

    private static long lastId(StubServer server) {
        long last = 0;
        for (JsonElement row : server.table("im_messages")) {
            last = Math.max(last, id(row.getAsJsonObject()));
        }
        return last;
    }

    private static long id(JsonObject message) {
        return message.get("id").getAsLong();
    }

    private static String text(JsonObject row, String field) {
        return row.get(field).getAsString();
    }
}
