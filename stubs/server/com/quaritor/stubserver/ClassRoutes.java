/*
 * The stub server's class calls: classes and their babies, muting a member of a class chat team
 * (kept in the IM calls' im_mutes: tid, account), medicine requests (medicines), sign-ins (signIns,
 * one row an arrival), the weekly syllabus (syllabus: classId, weekday 0..6 from Monday, section 0..2,
 * lesson), today's stars (stars: classId, babyId, date) and the teachers' magic wands
 * (magicDevices: userId, macAddress) with the babies' flower cards (babies.bindCard).
 */
package com.quaritor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.quaritor.stubserver.DynamicRoutes.integer;
import static com.quaritor.stubserver.DynamicRoutes.nextId;
import static com.quaritor.stubserver.DynamicRoutes.now;
import static com.quaritor.stubserver.DynamicRoutes.rows;
import static com.quaritor.stubserver.DynamicRoutes.sort;
import static com.quaritor.stubserver.DynamicRoutes.string;
import static com.quaritor.stubserver.DynamicRoutes.url;
import static com.quaritor.stubserver.SchoolRoutes.DAY;
import static com.quaritor.stubserver.SchoolRoutes.baby;
import static com.quaritor.stubserver.SchoolRoutes.babiesOfClass;
import static com.quaritor.stubserver.SchoolRoutes.babiesOfSchool;
import static com.quaritor.stubserver.SchoolRoutes.babyList;
import static com.quaritor.stubserver.SchoolRoutes.babyView;
import static com.quaritor.stubserver.SchoolRoutes.blank;
import static com.quaritor.stubserver.SchoolRoutes.dateOf;
import static com.quaritor.stubserver.SchoolRoutes.day;
import static com.quaritor.stubserver.SchoolRoutes.gradeList;
import static com.quaritor.stubserver.SchoolRoutes.managedClass;
import static com.quaritor.stubserver.SchoolRoutes.moment;
import static com.quaritor.stubserver.SchoolRoutes.schoolClass;
import static com.quaritor.stubserver.SchoolRoutes.schoolOfBaby;
import static com.quaritor.stubserver.SchoolRoutes.staff;
import static com.quaritor.stubserver.SchoolRoutes.timeText;
import static com.quaritor.stubserver.SchoolRoutes.today;
import static com.quaritor.stubserver.SchoolRoutes.user;

class ClassRoutes {

    /** Lessons in each section of a day: morning, afternoon, evening. */
    private static final int[] LESSONS = {4, 4, 2};

    static void register(final StubServer server) {
        server.route("grade/list", request -> gradeList(server, request.user()));
        server.route("grade/babyList", request -> {
            JsonObject me = request.user();
            return babyList(server, babiesOfClass(server, integer(schoolClass(server, me, request.getInt("gradeId")), "id")));
        });
        server.route("grade/muteUser", request -> {
            staff(request);
            String teamId = request.get("teamId");
            if (blank(teamId)) {
                throw new StubServer.ApiError(1, "没有这个群");
            }
            String account = ImRoutes.account(user(server, request.getInt("userId")));
            JsonObject mute = null;
            for (JsonObject row : rows(server.table("im_mutes"))) {
                if (string(row, "tid").equals(teamId) && string(row, "account").equals(account)) {
                    mute = row;
                }
            }
            if (request.getInt("mute") == 1) {
                if (mute == null) {
                    mute = new JsonObject();
                    mute.addProperty("tid", teamId);
                    mute.addProperty("account", account);
                    server.table("im_mutes").add(mute);
                }
            } else if (mute != null) {
                server.table("im_mutes").remove(mute);
            }
            return null;
        });

        server.route("medicine/classList", request -> gradeList(server, request.user()));
        server.route("medicine/list", request -> {
            JsonObject me = request.user();
            JsonObject clasz = schoolClass(server, me, request.getInt("classId"));
            int flag = request.getInt("flag");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject medicine : rows(server.table("medicines"))) {
                JsonObject baby = server.find("babies", "id", String.valueOf(integer(medicine, "babyId")));
                if (baby != null && integer(baby, "classId") == integer(clasz, "id") && integer(medicine, "flag") == flag) {
                    rows.add(medicine);
                }
            }
            sort(rows, "create_time");
            JsonArray list = new JsonArray();
            for (JsonObject medicine : rows) {
                JsonObject view = new JsonObject();
                view.addProperty("medicine_id", integer(medicine, "medicine_id"));
                view.addProperty("name", string(baby(server, integer(medicine, "babyId")), "name"));
                view.addProperty("className", string(clasz, "name"));
                view.addProperty("content", string(medicine, "content"));
                view.addProperty("time", string(medicine, "time"));
                list.add(view);
            }
            return list;
        });
        server.route("medicine/create", request -> {
            JsonObject me = request.user();
            if (blank(request.get("content"))) {
                throw new StubServer.ApiError(1, "请填写药品和用量");
            }
            if (blank(request.get("time"))) {
                throw new StubServer.ApiError(1, "请选择喂药时间");
            }
            JsonObject baby = null;
            for (JsonObject row : rows(server.table("babies"))) {
                if (integer(row, "parentId") == integer(me, "logicId")) {
                    baby = row;
                }
            }
            if (baby == null) {
                throw new StubServer.ApiError(1, "只有宝宝的家长可以提交喂药申请");
            }
            JsonObject medicine = new JsonObject();
            medicine.addProperty("medicine_id", maxId(server.table("medicines"), "medicine_id") + 1);
            medicine.addProperty("babyId", integer(baby, "id"));
            medicine.addProperty("creatorId", integer(me, "logicId"));
            medicine.addProperty("content", request.get("content").trim());
            medicine.addProperty("time", request.get("time").trim());
            medicine.addProperty("flag", 0);
            medicine.addProperty("create_time", now());
            server.table("medicines").add(medicine);
            return null;
        });
        server.route("medicine/pass", request -> {
            JsonObject me = staff(request);
            JsonObject medicine = server.find("medicines", "medicine_id", String.valueOf(request.getInt("id")));
            if (medicine == null) {
                throw new StubServer.ApiError(1, "没有这条喂药申请");
            }
            managedClass(server, me, integer(baby(server, integer(medicine, "babyId")), "classId"));
            if (integer(medicine, "flag") != 0) {
                throw new StubServer.ApiError(1, "已经喂过药了");
            }
            medicine.addProperty("flag", 1);
            medicine.addProperty("passerId", integer(me, "logicId"));
            medicine.addProperty("pass_time", now());
            return null;
        });

        server.route("signin/add", request -> {
            JsonObject me = staff(request);
            JsonObject baby = baby(server, request.getInt("babyId"));
            if (schoolOfBaby(server, baby) != integer(me, "schoolId")) {
                throw new StubServer.ApiError(2, "不是本园的宝宝");
            }
            JsonObject signIn = new JsonObject();
            signIn.addProperty("id", nextId(server.table("signIns")));
            signIn.addProperty("babyId", integer(baby, "id"));
            signIn.addProperty("teacherId", integer(me, "logicId"));
            signIn.addProperty("type", "chkin");
            signIn.addProperty("time", moment(request.get("dataTime")));
            server.table("signIns").add(signIn);
            return null;
        });
        server.route("signin/classList", request -> gradeList(server, request.user()));
        server.route("signin/class", request -> {
            JsonObject me = request.user();
            JsonObject clasz = schoolClass(server, me, request.getInt("classId"));
            LocalDate today = today();
            List<JsonObject> away = new ArrayList<>();
            List<JsonObject> arrived = new ArrayList<>();
            for (JsonObject baby : babiesOfClass(server, integer(clasz, "id"))) {
                boolean in = false;
                for (JsonObject signIn : rows(server.table("signIns"))) {
                    if (integer(signIn, "babyId") == integer(baby, "id") && dateOf(signIn.get("time").getAsLong()).equals(today)) {
                        in = true;
                    }
                }
                (in ? arrived : away).add(baby);
            }
            JsonArray groups = new JsonArray();
            groups.add(signList(server, away));
            groups.add(signList(server, arrived));
            JsonObject signGrade = new JsonObject();
            signGrade.add("list", groups);
            return signGrade;
        });
        server.route("signin/detail", request -> {
            JsonObject me = request.user();
            JsonObject baby = baby(server, request.getInt("babyId"));
            if (!SchoolRoutes.sees(server, me, baby)) {
                throw new StubServer.ApiError(1, "不能查看这个宝宝");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject signIn : rows(server.table("signIns"))) {
                if (integer(signIn, "babyId") == integer(baby, "id")) {
                    rows.add(signIn);
                }
            }
            sort(rows, "time");
            JsonArray list = new JsonArray();
            for (JsonObject signIn : rows) {
                JsonObject view = new JsonObject();
                view.addProperty("id", integer(signIn, "id"));
                view.addProperty("babyId", integer(baby, "id"));
                view.addProperty("name", string(baby, "name"));
                view.addProperty("type", string(signIn, "type"));
                view.addProperty("time", signIn.get("time").getAsLong());
                view.addProperty("date", timeText(signIn.get("time").getAsLong()));
                JsonObject teacher = server.find("users", "logicId", String.valueOf(integer(signIn, "teacherId")));
                view.addProperty("teacher", teacher == null ? "" : string(teacher, "name"));
                list.add(view);
            }
            return list;
        });

        server.route("syllabus/classList", request -> gradeList(server, request.user()));
        server.route("syllabus/class", request -> {
            JsonObject me = request.user();
            int classId = integer(schoolClass(server, me, request.getInt("classId")), "id");
            JsonObject week = new JsonObject();
            for (int day = 0; day < 7; day++) {
                JsonObject sections = new JsonObject();
                for (int section = 0; section < LESSONS.length; section++) {
                    JsonObject lessons = new JsonObject();
                    for (int lesson = 0; lesson < LESSONS[section]; lesson++) {
                        JsonObject row = lesson(server, classId, day, section, lesson);
                        JsonObject view = new JsonObject();
                        view.addProperty("id", integer(row, "id"));
                        view.addProperty("text", string(row, "text"));
                        lessons.add(String.valueOf(lesson), view);
                    }
                    sections.add(String.valueOf(section), lessons);
                }
                week.add(String.valueOf(day), sections);
            }
            return week;
        });
        server.route("syllabus/edit", request -> {
            JsonObject me = staff(request);
            JsonObject row = server.find("syllabus", "id", String.valueOf(request.getInt("id")));
            if (row == null) {
                throw new StubServer.ApiError(1, "没有这节课");
            }
            managedClass(server, me, integer(row, "classId"));
            if (blank(request.get("text"))) {
                throw new StubServer.ApiError(1, "课程名称不能为空");
            }
            row.addProperty("text", request.get("text").trim());
            row.addProperty("editorId", integer(me, "logicId"));
            JsonObject view = new JsonObject();
            view.addProperty("id", integer(row, "id"));
            view.addProperty("text", string(row, "text"));
            return view;
        });

        server.route("star/time", request -> {
            JsonObject time = new JsonObject();
            time.addProperty("timestamp", now());
            return time;
        });
        server.route("star/get", request -> {
            JsonObject me = request.user();
            int classId = integer(schoolClass(server, me, request.getInt("classId")), "id");
            String date = DAY.format(day(request.get("date")));
            for (JsonObject star : rows(server.table("stars"))) {
                if (integer(star, "classId") == classId && string(star, "date").equals(date)) {
                    JsonObject baby = baby(server, integer(star, "babyId"));
                    JsonObject parent = server.find("users", "logicId", String.valueOf(integer(baby, "parentId")));
                    JsonObject view = parent == null ? new JsonObject() : UserRoutes.view(server, parent);
                    JsonObject babyView = babyView(server, baby);
                    String art = string(baby, "artAvatar");
                    babyView.addProperty("artAvatar", url(server, art.isEmpty() ? string(baby, "avatar") : art));
                    view.add("baby", babyView);
                    return view;
                }
            }
            return null;
        });
        server.route("star/set", request -> {
            JsonObject me = staff(request);
            JsonObject baby = baby(server, request.getInt("babyId"));
            int classId = integer(managedClass(server, me, integer(baby, "classId")), "id");
            String date = DAY.format(today());
            JsonObject star = null;
            for (JsonObject row : rows(server.table("stars"))) {
                if (integer(row, "classId") == classId && string(row, "date").equals(date)) {
                    star = row;
                }
            }
            if (star == null) {
                star = new JsonObject();
                star.addProperty("id", nextId(server.table("stars")));
                star.addProperty("classId", classId);
                star.addProperty("date", date);
                server.table("stars").add(star);
            }
            star.addProperty("babyId", integer(baby, "id"));
            star.addProperty("setterId", integer(me, "logicId"));
            return null;
        });

        server.route("device/info", request -> {
            JsonObject me = request.user();
            JsonObject device = server.find("magicDevices", "userId", String.valueOf(integer(me, "logicId")));
            JsonObject view = new JsonObject();
            view.addProperty("macAddress", device == null ? "" : string(device, "macAddress"));
            return view;
        });
        server.route("device/bind", request -> {
            JsonObject me = staff(request);
            String mac = request.get("macAddress") == null ? "" : request.get("macAddress").trim();
            if (!mac.matches("([0-9A-Fa-f]{1,2}:){5}[0-9A-Fa-f]{1,2}")) {
                throw new StubServer.ApiError(1, "魔法棒地址不正确");
            }
            for (JsonObject taken : rows(server.table("magicDevices"))) {
                if (string(taken, "macAddress").equalsIgnoreCase(mac) && integer(taken, "userId") != integer(me, "logicId")) {
                    throw new StubServer.ApiError(1, "该魔法棒已被其他老师绑定");
                }
            }
            JsonObject device = server.find("magicDevices", "userId", String.valueOf(integer(me, "logicId")));
            if (device == null) {
                device = new JsonObject();
                device.addProperty("userId", integer(me, "logicId"));
                server.table("magicDevices").add(device);
            }
            device.addProperty("macAddress", mac);
            return null;
        });
        server.route("device/unbind", request -> {
            JsonObject me = staff(request);
            JsonObject device = server.find("magicDevices", "userId", String.valueOf(integer(me, "logicId")));
            if (device == null) {
                throw new StubServer.ApiError(1, "还没有绑定魔法棒");
            }
            server.table("magicDevices").remove(device);
            return null;
        });
        server.route("device/babyList", request -> {
            JsonObject me = staff(request);
            List<JsonObject> babies = "master".equals(string(me, "role"))
                    ? babiesOfSchool(server, integer(me, "schoolId"))
                    : babiesOfClass(server, integer(me, "classId"));
            return babyList(server, babies);
        });
        server.route("device/bindBaby", request -> {
            JsonObject me = staff(request);
            if (server.find("magicDevices", "userId", String.valueOf(integer(me, "logicId"))) == null) {
                throw new StubServer.ApiError(1, "请先绑定魔法棒");
            }
            JsonObject baby = baby(server, request.getInt("babyId"));
            managedClass(server, me, integer(baby, "classId"));
            baby.addProperty("bindCard", 1);
            return null;
        });
    }

    private static JsonObject signList(StubServer server, List<JsonObject> babies) {
        JsonObject group = new JsonObject();
        group.addProperty("totalNum", babies.size());
        group.add("babyList", babyList(server, babies));
        return group;
    }

    /** The class's lesson at that place of the week, stored empty the first time it is asked for. */
    private static JsonObject lesson(StubServer server, int classId, int day, int section, int lesson) {
        for (JsonObject row : rows(server.table("syllabus"))) {
            if (integer(row, "classId") == classId && integer(row, "weekday") == day
                    && integer(row, "section") == section && integer(row, "lesson") == lesson) {
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId(server.table("syllabus")));
        row.addProperty("classId", classId);
        row.addProperty("weekday", day);
        row.addProperty("section", section);
        row.addProperty("lesson", lesson);
        row.addProperty("text", "");
        server.table("syllabus").add(row);
        return row;
    }

    private static int maxId(JsonArray table, String field) {
        int max = 0;
        for (JsonObject row : rows(table)) {
            max = Math.max(max, integer(row, field));
        }
        return max;
    }
}
