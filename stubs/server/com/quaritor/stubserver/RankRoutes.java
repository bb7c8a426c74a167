/*
 * The stub server's rankings. Points ("scores": userId, score, reason, content, time) rank the
 * parents and teachers of a school and the masters of all schools or of one city; each place comes
 * with today's, yesterday's and the week's points (from the same day a week ago, as the app asks for
 * the week's details), and the user with the points in all.
 * Flowers ("flowers") rank the babies of a school by flowers received and its teachers by flowers
 * given, today, this week (from Monday) or this month.
 */
package com.quaritor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.quaritor.stubserver.DynamicRoutes.integer;
import static com.quaritor.stubserver.DynamicRoutes.page;
import static com.quaritor.stubserver.DynamicRoutes.rows;
import static com.quaritor.stubserver.DynamicRoutes.string;
import static com.quaritor.stubserver.DynamicRoutes.url;
import static com.quaritor.stubserver.SchoolRoutes.babiesOfSchool;
import static com.quaritor.stubserver.SchoolRoutes.babyView;
import static com.quaritor.stubserver.SchoolRoutes.blank;
import static com.quaritor.stubserver.SchoolRoutes.classes;
import static com.quaritor.stubserver.SchoolRoutes.day;
import static com.quaritor.stubserver.SchoolRoutes.gradeOf;
import static com.quaritor.stubserver.SchoolRoutes.periodStart;
import static com.quaritor.stubserver.SchoolRoutes.points;
import static com.quaritor.stubserver.SchoolRoutes.timeText;
import static com.quaritor.stubserver.SchoolRoutes.today;
import static com.quaritor.stubserver.SchoolRoutes.user;
import static com.quaritor.stubserver.SchoolRoutes.within;

class RankRoutes {

    static void register(final StubServer server) {
        server.route("rank/parent", request ->
                ranks(server, members(server, integer(request.user(), "schoolId"), "parent", null)));
        server.route("rank/teacher", request ->
                ranks(server, members(server, integer(request.user(), "schoolId"), "teacher", null)));
        server.route("rank/parentInClass", request -> {
            JsonObject me = request.user();
            List<Integer> classIds = new ArrayList<>();
            for (JsonObject clasz : classes(server, me)) {
                classIds.add(integer(clasz, "id"));
            }
            return ranks(server, members(server, integer(me, "schoolId"), "parent", classIds));
        });
        server.route("rank/masterCountry", request -> masters(server, request.user(), 0));
        server.route("rank/masterCity", request -> {
            JsonObject me = request.user();
            JsonObject school = server.find("schools", "id", String.valueOf(integer(me, "schoolId")));
            int city = school == null ? 0 : integer(school.getAsJsonObject("address"), "cityId");
            if (city == 0) {
                throw new StubServer.ApiError(1, "您还没有加入幼儿园");
            }
            return masters(server, me, city);
        });
        server.route("rank/user", request -> {
            request.user();
            JsonObject user = user(server, request.getInt("userId"));
            List<JsonObject> peers = members(server, integer(user, "schoolId"), string(user, "role"), null);
            int place = 0;
            for (int i = 0; i < peers.size(); i++) {
                if (integer(peers.get(i), "logicId") == integer(user, "logicId")) {
                    place = i + 1;
                }
            }
            return rank(server, user, place);
        });
        server.route("rank/scoreDetail", request -> {
            request.user();
            JsonObject user = user(server, request.getInt("userId"));
            LocalDate from = blank(request.get("start")) ? null : day(request.get("start"));
            LocalDate to = blank(request.get("end")) ? null : day(request.get("end"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject score : rows(server.table("scores"))) {
                if (integer(score, "userId") == integer(user, "logicId") && within(score.get("time").getAsLong(), from, to)) {
                    rows.add(score);
                }
            }
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int byTime = Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong());
                    return byTime != 0 ? byTime : Integer.compare(integer(a, "id"), integer(b, "id"));
                }
            });
            List<JsonObject> details = new ArrayList<>();
            int sum = 0;
            for (JsonObject score : rows) {
                sum += integer(score, "score");
                JsonObject detail = new JsonObject();
                detail.addProperty("time", timeText(score.get("time").getAsLong()));
                detail.addProperty("reason", string(score, "reason"));
                detail.addProperty("content", string(score, "content"));
                detail.addProperty("score", integer(score, "score"));
                detail.addProperty("sum_score", sum);
                details.add(detail);
            }
            Collections.reverse(details);
            JsonArray list = new JsonArray();
            for (JsonObject detail : page(details, request.getInt("page"))) {
                list.add(detail);
            }
            return list;
        });

        server.route("rank/babyFlower", request -> {
            JsonObject me = request.user();
            LocalDate from = periodStart(request.get("type"));
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject baby : babiesOfSchool(server, integer(me, "schoolId"))) {
                int count = FlowerRoutes.flowers(server, integer(baby, "id"), 0, from, today()).size();
                if (count > 0) {
                    ranked.add(babyAsUser(server, baby, count));
                }
            }
            return byCount(ranked);
        });
        server.route("rank/teacherFlower", request -> {
            JsonObject me = request.user();
            LocalDate from = periodStart(request.get("type"));
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject teacher : rows(server.table("users"))) {
                if ("teacher".equals(string(teacher, "role")) && integer(me, "schoolId") != 0
                        && integer(teacher, "schoolId") == integer(me, "schoolId")) {
                    int count = FlowerRoutes.flowers(server, 0, integer(teacher, "logicId"), from, today()).size();
                    if (count > 0) {
                        JsonObject view = UserRoutes.view(server, teacher);
                        view.addProperty("count", count);
                        view.add("grade", gradeOf(server, teacher));
                        ranked.add(view);
                    }
                }
            }
            return byCount(ranked);
        });
        server.route("rank/babyFlowerDetail", request -> {
            JsonObject me = request.user();
            JsonObject teacher = user(server, request.getInt("userId"));
            if (integer(teacher, "schoolId") != integer(me, "schoolId")) {
                throw new StubServer.ApiError(1, "只能查看本园老师的红花");
            }
            LocalDate from = periodStart(request.get("type"));
            Map<Integer, Integer> counts = new HashMap<>();
            for (JsonObject flower : FlowerRoutes.flowers(server, 0, integer(teacher, "logicId"), from, today())) {
                Integer count = counts.get(integer(flower, "babyId"));
                counts.put(integer(flower, "babyId"), count == null ? 1 : count + 1);
            }
            List<JsonObject> ranked = new ArrayList<>();
            for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
                JsonObject baby = server.find("babies", "id", String.valueOf(count.getKey()));
                if (baby != null) {
                    ranked.add(babyAsUser(server, baby, count.getValue()));
                }
            }
            return byCount(ranked);
        });
    }

    /** The users of a role in a school (and in the classes, when given), most points first. */
    private static List<JsonObject> members(StubServer server, int schoolId, String role, List<Integer> classIds) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject user : rows(server.table("users"))) {
            if (schoolId != 0 && integer(user, "schoolId") == schoolId && role.equals(string(user, "role"))
                    && (classIds == null || classIds.contains(integer(user, "classId")))) {
                members.add(user);
            }
        }
        return byPoints(server, members);
    }

    private static List<JsonObject> byPoints(final StubServer server, List<JsonObject> users) {
        final Map<Integer, Integer> total = new HashMap<>();
        for (JsonObject user : users) {
            total.put(integer(user, "logicId"), points(server, integer(user, "logicId"), null, null));
        }
        Collections.sort(users, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byPoints = Integer.compare(total.get(integer(b, "logicId")), total.get(integer(a, "logicId")));
                return byPoints != 0 ? byPoints : Integer.compare(integer(a, "logicId"), integer(b, "logicId"));
            }
        });
        return users;
    }

    private static JsonArray ranks(StubServer server, List<JsonObject> users) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < users.size(); i++) {
            list.add(rank(server, users.get(i), i + 1));
        }
        return list;
    }

    /** A place as the app's Rank: the user with the points in all, and the recent points. */
    private static JsonObject rank(StubServer server, JsonObject user, int place) {
        int userId = integer(user, "logicId");
        LocalDate today = today();
        JsonObject rank = new JsonObject();
        rank.addProperty("rank", place);
        rank.addProperty("today", points(server, userId, today, today));
        rank.addProperty("yesterday", points(server, userId, today.minusDays(1), today.minusDays(1)));
        rank.addProperty("week", points(server, userId, today.minusDays(7), today));
        rank.add("user", scored(server, user));
        return rank;
    }

    private static JsonObject scored(StubServer server, JsonObject user) {
        JsonObject view = UserRoutes.view(server, user);
        view.addProperty("score", points(server, integer(user, "logicId"), null, null));
        view.add("grade", gradeOf(server, user));
        return view;
    }

    /** The masters (of schools in the city, when not 0), with the user's own place. */
    private static JsonObject masters(StubServer server, JsonObject me, int city) {
        List<JsonObject> masters = new ArrayList<>();
        for (JsonObject user : rows(server.table("users"))) {
            JsonObject school = server.find("schools", "id", String.valueOf(integer(user, "schoolId")));
            if ("master".equals(string(user, "role")) && school != null
                    && (city == 0 || integer(school.getAsJsonObject("address"), "cityId") == city)) {
                masters.add(user);
            }
        }
        byPoints(server, masters);
        JsonArray list = new JsonArray();
        int place = 0;
        for (int i = 0; i < masters.size(); i++) {
            list.add(scored(server, masters.get(i)));
            if (integer(masters.get(i), "logicId") == integer(me, "logicId")) {
                place = i + 1;
            }
        }
        JsonObject result = new JsonObject();
        result.add("userInfo", rank(server, me, place));
        result.add("rankList", list);
        return result;
    }

    /** A baby in a flower ranking: its parent's account, named and pictured after the baby. */
    private static JsonObject babyAsUser(StubServer server, JsonObject baby, int count) {
        JsonObject parent = server.find("users", "logicId", String.valueOf(integer(baby, "parentId")));
        JsonObject view = parent == null ? new JsonObject() : UserRoutes.view(server, parent);
        view.addProperty("name", string(baby, "name"));
        view.addProperty("avatar", url(server, string(baby, "avatar")));
        view.addProperty("count", count);
        JsonObject clasz = server.find("classes", "id", String.valueOf(integer(baby, "classId")));
        view.add("grade", clasz == null ? new JsonObject() : SchoolRoutes.gradeView(clasz));
        view.add("baby", babyView(server, baby));
        return view;
    }

    private static List<JsonObject> byCount(List<JsonObject> users) {
        Collections.sort(users, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byCount = Integer.compare(integer(b, "count"), integer(a, "count"));
                return byCount != 0 ? byCount : string(a, "name").compareTo(string(b, "name"));
            }
        });
        return users;
    }
}
