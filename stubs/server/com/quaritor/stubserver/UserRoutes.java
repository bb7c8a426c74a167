/*
 * The stub server's account calls: registering, logging in, the contacts of the user's school and their
 * classes, and the calls about one user (userDetail/...): the profile, the area lists ("areas" in
 * seed-dynamic.json), a teacher's assessments by the master and the parents ("teacherAssesses") and
 * the sums of the parents' ones in a month, invites, and whether a parent's posts skip review (the
 * parent's auto_send).
 */
package com.quaritor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.quaritor.stubserver.DynamicRoutes.integer;
import static com.quaritor.stubserver.DynamicRoutes.string;

class UserRoutes {

    static void register(final StubServer server) {
        server.route("user/login", request -> {
            String mobile = request.get("mobile");
            if (mobile == null || mobile.isEmpty()) {
                throw new StubServer.ApiError(1, "请输入手机号");
            }
            JsonObject user = server.find("users", "mobile", mobile);
            if (user == null || !user.get("password").getAsString().equals(request.get("password"))) {
                throw new StubServer.ApiError(2, "手机号或密码错误");
            }
            server.login(request, user);
            return view(server, user);
        });
        server.route("user/register", request -> {
            String mobile = request.get("mobile");
            if (mobile == null || mobile.isEmpty() || request.get("password") == null || request.get("password").isEmpty()) {
                throw new StubServer.ApiError(1, "请输入手机号和密码");
            }
            if (server.find("users", "mobile", mobile) != null) {
                throw new StubServer.ApiError(3, "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            int logicId = 0;
            for (JsonObject row : DynamicRoutes.rows(server.table("users"))) {
                logicId = Math.max(logicId, integer(row, "logicId"));
            }
            user.addProperty("logicId", logicId + 1);
            user.addProperty("mobile", mobile);
            user.addProperty("password", request.get("password"));
            user.addProperty("name", "");
            user.addProperty("role", "teacher");
            user.addProperty("schoolId", 0);
            user.addProperty("avatar", "");
            JsonObject imInfo = new JsonObject();
            imInfo.addProperty("account", "u" + (logicId + 1));
            imInfo.addProperty("accessToken", java.util.UUID.randomUUID().toString());
            user.add("imInfo", imInfo);
            server.table("users").add(user);
            return null;
        });
        server.route("user/contactClassList", request -> classes(server, request.user()));
        server.route("user/contacts", request -> {
            JsonObject me = request.user();
            JsonArray classes = classes(server, me);
            JsonArray users = new JsonArray();
            for (JsonObject user : DynamicRoutes.rows(server.table("users"))) {
                if (integer(user, "schoolId") != integer(me, "schoolId") || integer(me, "schoolId") == 0
                        || integer(user, "logicId") == integer(me, "logicId")) {
                    continue;
                }
                boolean inClass = false;
                for (JsonElement clasz : classes) {
                    inClass |= integer(clasz.getAsJsonObject(), "id") == integer(user, "classId");
                }
                if (!"parent".equals(string(user, "role")) || inClass) {
                    users.add(view(server, user));
                }
            }
            JsonObject contacts = new JsonObject();
            contacts.add("users", users);
            return contacts;
        });

        server.route("userDetail/areaList", request -> {
            int parentId = request.getInt("parentId");
            JsonArray areas = new JsonArray();
            for (JsonObject area : DynamicRoutes.rows(server.table("areas"))) {
                if (integer(area, "parentId") == parentId) {
                    JsonObject view = new JsonObject();
                    view.addProperty("id", integer(area, "id"));
                    view.addProperty("name", string(area, "name"));
                    areas.add(view);
                }
            }
            return areas;
        });
        server.route("userDetail/userInfo", request -> {
            request.user();
            JsonObject user = InviteRoutes.user(server, request.getInt("userId"));
            int score = 0;
            for (JsonObject row : DynamicRoutes.rows(server.table("scores"))) {
                if (integer(row, "userId") == integer(user, "logicId")) {
                    score += integer(row, "score");
                }
            }
            JsonObject view = view(server, user);
            view.addProperty("score", score);
            return view;
        });
        server.route("userDetail/updateUserInfo", request -> {
            JsonObject me = request.user();
            String name = request.get("name") == null ? "" : request.get("name").trim();
            if (name.isEmpty()) {
                throw new StubServer.ApiError(1, "姓名未填写！");
            }
            JsonObject address = new JsonObject();
            for (String id : new String[]{"provinceId", "cityId", "areaId"}) {
                if (server.find("areas", "id", String.valueOf(request.getInt(id))) == null) {
                    throw new StubServer.ApiError(1, "请选择省市区！");
                }
                address.addProperty(id, request.getInt(id));
            }
            address.addProperty("street", request.get("street") == null ? "" : request.get("street"));
            address.addProperty("fullAddress", request.get("fullAddress") == null ? "" : request.get("fullAddress"));
            me.addProperty("name", name);
            if (request.get("avatar") != null) {
                me.addProperty("avatar", request.get("avatar"));
            }
            me.add("address", address);
            return null;
        });
        server.route("userDetail/updateInfo", request -> {
            JsonObject me = request.user();
            String key = request.get("key");
            if (!EDITABLE.contains(key)) {
                throw new StubServer.ApiError(1, "不能修改" + key);
            }
            me.addProperty(key, request.get("value") == null ? "" : request.get("value"));
            return null;
        });
        server.route("userDetail/masterAddAssess", request -> {
            JsonObject me = request.user();
            if (!"master".equals(string(me, "role"))) {
                throw new StubServer.ApiError(1, "只有园长可以评价");
            }
            JsonObject assess = teacherAssess(server, me, request.getInt("userId"));
            assess.addProperty("level", request.getInt("level"));
            server.table("teacherAssesses").add(assess);
            return null;
        });
        server.route("userDetail/parentAddAssess", request -> {
            JsonObject me = request.user();
            if (!"parent".equals(string(me, "role"))) {
                throw new StubServer.ApiError(1, "只有家长可以评价");
            }
            JsonObject assess = teacherAssess(server, me, request.getInt("userId"));
            for (String level : new String[]{"level1", "level2", "level3"}) {
                assess.addProperty(level, request.getInt(level));
            }
            server.table("teacherAssesses").add(assess);
            return null;
        });
        server.route("userDetail/parentAssess", request -> {
            JsonObject me = request.user();
            LocalDate day = SchoolRoutes.day(request.get("date"));
            int count = 0;
            int[] sums = new int[3];
            for (JsonObject assess : DynamicRoutes.rows(server.table("teacherAssesses"))) {
                LocalDate date = SchoolRoutes.dateOf(assess.get("time").getAsLong());
                if (integer(assess, "teacherId") == integer(me, "logicId") && "parent".equals(string(assess, "role"))
                        && date.getYear() == day.getYear() && date.getMonthValue() == day.getMonthValue()) {
                    count++;
                    for (int i = 0; i < 3; i++) {
                        sums[i] += integer(assess, "level" + (i + 1));
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("rate_avg", String.format("%.1f", count == 0 ? 0.0 : (sums[0] + sums[1] + sums[2]) / (3.0 * count)));
            for (int i = 0; i < 3; i++) {
                result.addProperty("rate" + (i + 1) + "_sum", sums[i]);
            }
            return result;
        });
        server.route("userDetail/sendInvite", request -> {
            JsonObject me = request.user();
            JsonObject to = InviteRoutes.user(server, request.getInt("userId"));
            InviteRoutes.invite(server, me, to, "master".equals(string(me, "role")) ? 0 : integer(me, "classId"));
            return null;
        });
        server.route("userDetail/settingCheck", request -> {
            JsonObject me = request.user();
            JsonObject parent = InviteRoutes.user(server, request.getInt("userId"));
            if ("parent".equals(string(me, "role")) || !"parent".equals(string(parent, "role"))
                    || integer(parent, "schoolId") != integer(me, "schoolId")) {
                throw new StubServer.ApiError(1, "不能设置该用户");
            }
            parent.addProperty("auto_send", request.getInt("autoSend") == 1 ? 1 : 0);
            return null;
        });
    }

    /** The profile fields a user may change one at a time. */
    private static final List<String> EDITABLE = Arrays.asList("name", "avatar", "description", "biye_school");

    /** The classes whose people the user sees: a master's whole school, anyone else's own class. */
    private static JsonArray classes(StubServer server, JsonObject me) {
        JsonArray classes = new JsonArray();
        for (JsonObject clasz : DynamicRoutes.rows(server.table("classes"))) {
            if (integer(clasz, "schoolId") == integer(me, "schoolId") && integer(me, "schoolId") != 0
                    && ("master".equals(string(me, "role")) || integer(clasz, "id") == integer(me, "classId"))) {
                JsonObject view = new JsonObject();
                view.addProperty("id", integer(clasz, "id"));
                view.addProperty("name", string(clasz, "name"));
                classes.add(view);
            }
        }
        return classes;
    }

    /** An assessment of a teacher of the user's school, by the user; the caller adds the levels. */
    private static JsonObject teacherAssess(StubServer server, JsonObject me, int teacherId) throws StubServer.ApiError {
        JsonObject teacher = InviteRoutes.user(server, teacherId);
        if (!"teacher".equals(string(teacher, "role")) || integer(teacher, "schoolId") != integer(me, "schoolId")) {
            throw new StubServer.ApiError(1, "只能评价本园的老师");
        }
        JsonObject assess = new JsonObject();
        assess.addProperty("id", DynamicRoutes.nextId(server.table("teacherAssesses")));
        assess.addProperty("teacherId", teacherId);
        assess.addProperty("fromId", integer(me, "logicId"));
        assess.addProperty("role", string(me, "role"));
        assess.addProperty("time", DynamicRoutes.now());
        return assess;
    }

    /** The user as the app sees it: no password, with the school the user belongs to. */
    static JsonObject view(StubServer server, JsonObject user) {
        JsonObject view = new JsonObject();
        for (Map.Entry<String, JsonElement> field : user.entrySet()) {
            if (!field.getKey().equals("password") && !field.getKey().equals("schoolId")) {
                view.add(field.getKey(), field.getValue());
            }
        }
        JsonObject school = server.find("schools", "id", user.get("schoolId").getAsString());
        view.add("school", school == null ? new JsonObject() : school);
        if (!view.has("grade")) {
            // A user in no class (a master) has grade id 0: the app reads getGrade().id as is.
            JsonObject none = new JsonObject();
            none.addProperty("id", 0);
            view.add("grade", none);
        }
        return view;
    }
}
