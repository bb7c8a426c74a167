/*
 * The stub server's invite and QR code calls. An invite asks a user to join a school (and a class)
 * and is kept in "invites" (seed-dynamic.json) until the user accepts it (state 1, the user joins)
 * or ignores it (state 2). A user's QR code names the user and role; a class's code names the class,
 * and scanning it lets a user join that class.
 */
package com.quaritor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.quaritor.stubserver.DynamicRoutes.integer;
import static com.quaritor.stubserver.DynamicRoutes.string;

class InviteRoutes {

    static void register(final StubServer server) {
        server.route("invite/list", request -> {
            JsonObject me = request.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject invite : DynamicRoutes.rows(server.table("invites"))) {
                if (integer(invite, "toId") == integer(me, "logicId") && integer(invite, "state") == 0) {
                    rows.add(invite);
                }
            }
            DynamicRoutes.sort(rows, "time");
            JsonArray list = new JsonArray();
            for (JsonObject invite : rows) {
                JsonObject from = user(server, integer(invite, "fromId"));
                JsonObject view = new JsonObject();
                view.addProperty("id", integer(invite, "id"));
                view.addProperty("userAvatar", string(from, "avatar"));
                view.addProperty("content", string(invite, "content"));
                view.add("fromUser", UserRoutes.view(server, from));
                list.add(view);
            }
            return list;
        });
        server.route("invite/pass", request -> {
            JsonObject me = request.user();
            JsonObject invite = open(server, me, request.getInt("id"));
            invite.addProperty("state", 1);
            join(server, me, integer(invite, "schoolId"), integer(invite, "classId"));
            return null;
        });
        server.route("invite/delete", request -> {
            open(server, request.user(), request.getInt("id")).addProperty("state", 2);
            return null;
        });

        server.route("qrcode/mine", request -> {
            JsonObject me = request.user();
            JsonObject code = new JsonObject();
            code.addProperty("data", "haobamaapp://h/" + integer(me, "logicId") + "/" + string(me, "role"));
            return code;
        });
        server.route("qrcode/userInfo", request -> {
            request.user();
            return UserRoutes.view(server, user(server, request.getInt("userId")));
        });
        server.route("qrcode/inviteOk", request -> {
            JsonObject me = request.user();
            invite(server, me, user(server, request.getInt("userId")), request.getInt("classId"));
            return null;
        });
        server.route("qrcode/inviteForClass", request -> {
            JsonObject me = request.user();
            JsonObject clasz = clasz(server, request.getInt("classId"));
            if (integer(me, "classId") == integer(clasz, "id")) {
                throw new StubServer.ApiError(1, "您已经在该班级");
            }
            JsonObject school = server.find("schools", "id", String.valueOf(integer(clasz, "schoolId")));
            JsonObject master = null;
            for (JsonObject user : DynamicRoutes.rows(server.table("users"))) {
                if ("master".equals(string(user, "role")) && integer(user, "schoolId") == integer(clasz, "schoolId")) {
                    master = user;
                }
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("id", integer(clasz, "id"));
            invite.addProperty("content", "是否加入" + string(school, "name") + string(clasz, "name") + "？");
            if (master != null) {
                invite.addProperty("userAvatar", string(master, "avatar"));
                invite.add("fromUser", UserRoutes.view(server, master));
            }
            return invite;
        });
        server.route("qrcode/sureInClass", request -> {
            JsonObject me = request.user();
            JsonObject clasz = clasz(server, request.getInt("classId"));
            join(server, me, integer(clasz, "schoolId"), integer(clasz, "id"));
            return null;
        });
    }

    /**
     * Records an invite from one user to another to join the sender's school, and the class when
     * classId is not 0. An open invite for the same place is renewed rather than repeated.
     */
    static void invite(StubServer server, JsonObject from, JsonObject to, int classId) throws StubServer.ApiError {
        int schoolId = integer(from, "schoolId");
        JsonObject school = server.find("schools", "id", String.valueOf(schoolId));
        if (school == null) {
            throw new StubServer.ApiError(1, "您还没有加入幼儿园");
        }
        String place = string(school, "name");
        if (classId != 0) {
            JsonObject clasz = clasz(server, classId);
            if (integer(clasz, "schoolId") != schoolId) {
                throw new StubServer.ApiError(1, "班级不存在");
            }
            place += string(clasz, "name");
        }
        if (integer(to, "logicId") == integer(from, "logicId")) {
            throw new StubServer.ApiError(1, "不能邀请自己");
        }
        if (integer(to, "schoolId") == schoolId && (classId == 0 || integer(to, "classId") == classId)) {
            throw new StubServer.ApiError(1, "对方已经加入" + place);
        }
        for (JsonObject invite : DynamicRoutes.rows(server.table("invites"))) {
            if (integer(invite, "state") == 0 && integer(invite, "fromId") == integer(from, "logicId")
                    && integer(invite, "toId") == integer(to, "logicId") && integer(invite, "classId") == classId) {
                invite.addProperty("time", DynamicRoutes.now());
                return;
            }
        }
        JsonObject invite = new JsonObject();
        invite.addProperty("id", DynamicRoutes.nextId(server.table("invites")));
        invite.addProperty("fromId", integer(from, "logicId"));
        invite.addProperty("toId", integer(to, "logicId"));
        invite.addProperty("schoolId", schoolId);
        invite.addProperty("classId", classId);
        invite.addProperty("content", string(from, "name") + "邀请您加入" + place);
        invite.addProperty("state", 0);
        invite.addProperty("time", DynamicRoutes.now());
        server.table("invites").add(invite);
        // The invitee's phone is told through the IM server's custom notification.
        JsonObject push = new JsonObject();
        push.addProperty("type", "invite");
        push.addProperty("notification", string(invite, "content"));
        push.addProperty("push_time", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("id", integer(invite, "id"));
        data.addProperty("authorName", string(from, "name"));
        data.addProperty("content", string(invite, "content"));
        data.addProperty("publishTime", System.currentTimeMillis());
        push.add("data", data);
        ImRoutes.notify(server, ImRoutes.account(to), push.toString());
    }

    /** The user joins the school, and the class when classId is not 0 (a parent's baby with it). */
    private static void join(StubServer server, JsonObject user, int schoolId, int classId) throws StubServer.ApiError {
        user.addProperty("schoolId", schoolId);
        if (classId != 0) {
            JsonObject clasz = clasz(server, classId);
            JsonObject grade = new JsonObject();
            grade.addProperty("id", classId);
            grade.addProperty("name", string(clasz, "name"));
            user.addProperty("classId", classId);
            user.add("grade", grade);
            if ("parent".equals(string(user, "role"))) {
                for (JsonObject baby : DynamicRoutes.rows(server.table("babies"))) {
                    if (integer(baby, "parentId") == integer(user, "logicId")) {
                        baby.addProperty("classId", classId);
                    }
                }
            }
        }
    }

    private static JsonObject open(StubServer server, JsonObject me, int id) throws StubServer.ApiError {
        JsonObject invite = server.find("invites", "id", String.valueOf(id));
        if (invite == null || integer(invite, "toId") != integer(me, "logicId") || integer(invite, "state") != 0) {
            throw new StubServer.ApiError(1, "邀请已失效");
        }
        return invite;
    }

    static JsonObject user(StubServer server, int logicId) throws StubServer.ApiError {
        JsonObject user = server.find("users", "logicId", String.valueOf(logicId));
        if (user == null) {
            throw new StubServer.ApiError(1, "用户不存在");
        }
        return user;
    }

    private static JsonObject clasz(StubServer server, int id) throws StubServer.ApiError {
        JsonObject clasz = server.find("classes", "id", String.valueOf(id));
        if (clasz == null) {
            throw new StubServer.ApiError(1, "班级不存在");
        }
        return clasz;
    }
}
