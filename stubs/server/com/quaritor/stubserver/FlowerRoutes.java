/*
 * The stub server's red flower and assessment calls. Flowers (flowers: senderId a teacher,
 * babyId, type 0 red / 1 gold, reason, time) are counted per baby per day, in all and per teacher.
 * Assessments are the review part's "assesses" (seed-dynamic.json); their replies are kept in
 * assessReplies (assessId, authorId, comment, referId the reply answered, score, create_time).
 * Points given to an assessment or reply go to its author's "scores". A reply is pushed
 * (reply_baby_rate) to the authors it answers.
 */
package com.quaritor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.quaritor.stubserver.DynamicRoutes.addScore;
import static com.quaritor.stubserver.DynamicRoutes.integer;
import static com.quaritor.stubserver.DynamicRoutes.nextId;
import static com.quaritor.stubserver.DynamicRoutes.now;
import static com.quaritor.stubserver.DynamicRoutes.page;
import static com.quaritor.stubserver.DynamicRoutes.rows;
import static com.quaritor.stubserver.DynamicRoutes.sort;
import static com.quaritor.stubserver.DynamicRoutes.string;
import static com.quaritor.stubserver.DynamicRoutes.url;
import static com.quaritor.stubserver.DynamicRoutes.userView;
import static com.quaritor.stubserver.SchoolRoutes.DAY;
import static com.quaritor.stubserver.SchoolRoutes.baby;
import static com.quaritor.stubserver.SchoolRoutes.babyOfParent;
import static com.quaritor.stubserver.SchoolRoutes.blank;
import static com.quaritor.stubserver.SchoolRoutes.day;
import static com.quaritor.stubserver.SchoolRoutes.moment;
import static com.quaritor.stubserver.SchoolRoutes.schoolOfBaby;
import static com.quaritor.stubserver.SchoolRoutes.sees;
import static com.quaritor.stubserver.SchoolRoutes.staff;
import static com.quaritor.stubserver.SchoolRoutes.today;
import static com.quaritor.stubserver.SchoolRoutes.user;
import static com.quaritor.stubserver.SchoolRoutes.within;

class FlowerRoutes {

    static void register(final StubServer server) {
        server.route("flower/upload", request -> {
            JsonObject me = staff(request);
            JsonObject sender = server.find("users", "logicId", String.valueOf(request.getInt("sender")));
            if (sender == null || "parent".equals(string(sender, "role"))) {
                throw new StubServer.ApiError(2, "没有这个老师");
            }
            JsonObject baby = baby(server, request.getInt("receiver"));
            if (schoolOfBaby(server, baby) != integer(me, "schoolId")) {
                throw new StubServer.ApiError(2, "不是本园的宝宝");
            }
            JsonObject flower = new JsonObject();
            flower.addProperty("id", nextId(server.table("flowers")));
            flower.addProperty("senderId", integer(sender, "logicId"));
            flower.addProperty("babyId", integer(baby, "id"));
            flower.addProperty("type", request.getInt("type") == 1 ? 1 : 0);
            flower.addProperty("reason", "课堂表现");
            flower.addProperty("time", moment(request.get("dataTime")));
            server.table("flowers").add(flower);
            return null;
        });
        server.route("flower/month", request -> {
            JsonObject baby = seenBaby(server, request);
            String date = request.get("date") == null ? "" : request.get("date").trim();
            YearMonth month = YearMonth.from(day(date.length() == 7 ? date + "-01" : date));
            JsonArray days = new JsonArray();
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                LocalDate day = month.atDay(d);
                JsonObject count = count(flowers(server, integer(baby, "id"), 0, day, day));
                count.addProperty("date", DAY.format(day));
                days.add(count);
            }
            return days;
        });
        server.route("flower/num", request -> {
            JsonObject baby = seenBaby(server, request);
            JsonObject count = count(flowers(server, integer(baby, "id"), 0, null, null));
            count.addProperty("name", string(baby, "name"));
            return count;
        });
        server.route("flower/teacherCount", request -> {
            JsonObject me = staff(request);
            LocalDate day = day(request.get("date"));
            List<JsonObject> counts = new ArrayList<>();
            for (JsonObject teacher : rows(server.table("users"))) {
                if ("teacher".equals(string(teacher, "role")) && integer(teacher, "schoolId") == integer(me, "schoolId")) {
                    JsonObject count = count(flowers(server, 0, integer(teacher, "logicId"), day, day));
                    count.addProperty("name", string(teacher, "name"));
                    count.addProperty("date", DAY.format(day));
                    counts.add(count);
                }
            }
            Collections.sort(counts, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(integer(b, "flower_count"), integer(a, "flower_count"));
                }
            });
            return counts;
        });

        server.route("assess/list", request -> {
            JsonObject me = request.user();
            JsonObject baby = baby(server, request.getInt("babyId"));
            if (!sees(server, me, baby)) {
                throw new StubServer.ApiError(1, "不能查看这个宝宝的评价");
            }
            int type = request.getInt("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject assess : rows(server.table("assesses"))) {
                if (integer(assess, "babyId") == integer(baby, "id") && integer(assess, "type") == type
                        && (integer(assess, "passed") == 1 || integer(assess, "authorId") == integer(me, "logicId"))) {
                    rows.add(assess);
                }
            }
            sort(rows, "create_time");
            JsonArray list = new JsonArray();
            for (JsonObject assess : page(rows, request.getInt("page"))) {
                list.add(assessView(server, assess));
            }
            return list;
        });
        server.route("assess/one", request -> assessView(server, seenAssess(server, request.user(), request.getInt("id"))));
        server.route("assess/create", request -> {
            JsonObject me = staff(request);
            JsonObject baby = baby(server, request.getInt("babyId"));
            SchoolRoutes.managedClass(server, me, integer(baby, "classId"));
            int type = request.getInt("type");
            if (type != 0 && type != 1) {
                throw new StubServer.ApiError(1, "请选择月评价还是学期评价");
            }
            if (blank(request.get("comment"))) {
                throw new StubServer.ApiError(1, "请填写评价内容");
            }
            LocalDate today = today();
            JsonObject assess = new JsonObject();
            assess.addProperty("id", nextId(server.table("assesses")));
            assess.addProperty("authorId", integer(me, "logicId"));
            assess.addProperty("babyId", integer(baby, "id"));
            assess.addProperty("type", type);
            assess.addProperty("dateString", type == 0 ? String.format("%d-%02d", today.getYear(), today.getMonthValue())
                    : term(today));
            assess.addProperty("comment", request.get("comment").trim());
            assess.addProperty("score", 0);
            assess.addProperty("passed", 0);
            assess.addProperty("create_time", now());
            server.table("assesses").add(assess);
            return assessView(server, assess);
        });
        server.route("assess/replyList", request -> {
            JsonObject assess = seenAssess(server, request.user(), request.getInt("id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject reply : rows(server.table("assessReplies"))) {
                if (integer(reply, "assessId") == integer(assess, "id")) {
                    rows.add(reply);
                }
            }
            sort(rows, "create_time");
            Collections.reverse(rows);
            JsonArray list = new JsonArray();
            for (JsonObject reply : page(rows, request.getInt("page"))) {
                list.add(replyView(server, reply));
            }
            return list;
        });
        server.route("assess/reply", request -> {
            JsonObject me = request.user();
            JsonObject assess = seenAssess(server, me, request.getInt("rateId"));
            int referId = request.getInt("referId");
            JsonObject refer = null;
            if (referId != 0) {
                refer = server.find("assessReplies", "id", String.valueOf(referId));
                if (refer == null || integer(refer, "assessId") != integer(assess, "id")) {
                    throw new StubServer.ApiError(1, "该回复已被删除");
                }
            }
            if (blank(request.get("comment"))) {
                throw new StubServer.ApiError(1, "请输入回复内容");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", nextId(server.table("assessReplies")));
            reply.addProperty("assessId", integer(assess, "id"));
            reply.addProperty("authorId", integer(me, "logicId"));
            reply.addProperty("comment", request.get("comment").trim());
            reply.addProperty("referId", referId);
            reply.addProperty("score", 0);
            reply.add("images", new JsonArray());
            reply.addProperty("create_time", now());
            server.table("assessReplies").add(reply);
            tellReply(server, me, assess, refer, string(reply, "comment"));
            return null;
        });
        server.route("assess/addScore", request -> {
            JsonObject me = request.user();
            JsonObject assess = seenAssess(server, me, request.getInt("id"));
            int score = points(request);
            assess.addProperty("score", integer(assess, "score") + score);
            addScore(server, integer(assess, "authorId"), score, string(me, "name") + "给评价加分", string(assess, "comment"));
            return null;
        });
        server.route("assess/addReplyScore", request -> {
            JsonObject me = request.user();
            JsonObject reply = reply(server, request.getInt("id"));
            seenAssess(server, me, integer(reply, "assessId"));
            int score = points(request);
            reply.addProperty("score", integer(reply, "score") + score);
            addScore(server, integer(reply, "authorId"), score, string(me, "name") + "给回复加分", string(reply, "comment"));
            return null;
        });
        server.route("assess/deleteReply", request -> {
            JsonObject me = request.user();
            JsonObject reply = reply(server, request.getInt("id"));
            seenAssess(server, me, integer(reply, "assessId"));
            if (integer(reply, "authorId") != integer(me, "logicId") && "parent".equals(string(me, "role"))) {
                throw new StubServer.ApiError(1, "没有权限删除");
            }
            server.table("assessReplies").remove(reply);
            return null;
        });
        server.route("assess/delete", request -> {
            JsonObject me = staff(request);
            JsonObject assess = seenAssess(server, me, request.getInt("id"));
            if (integer(assess, "authorId") != integer(me, "logicId") && !"master".equals(string(me, "role"))) {
                throw new StubServer.ApiError(1, "没有权限删除");
            }
            server.table("assesses").remove(assess);
            for (JsonObject reply : rows(server.table("assessReplies"))) {
                if (integer(reply, "assessId") == integer(assess, "id")) {
                    server.table("assessReplies").remove(reply);
                }
            }
            return null;
        });
    }

    /** The baby named by its parent's account, if the user may see it. */
    private static JsonObject seenBaby(StubServer server, StubServer.Request request) throws StubServer.ApiError {
        JsonObject me = request.user();
        JsonObject baby = babyOfParent(server, integer(user(server, request.getInt("logicId")), "logicId"));
        if (!sees(server, me, baby)) {
            throw new StubServer.ApiError(1, "不能查看这个宝宝的红花");
        }
        return baby;
    }

    /**
     * Flowers of a baby (babyId 0: any) given by a teacher (senderId 0: any) between two days
     * (null: open).
     */
    static List<JsonObject> flowers(StubServer server, int babyId, int senderId, LocalDate from, LocalDate to) {
        List<JsonObject> flowers = new ArrayList<>();
        for (JsonObject flower : rows(server.table("flowers"))) {
            if ((babyId == 0 || integer(flower, "babyId") == babyId) && (senderId == 0 || integer(flower, "senderId") == senderId)
                    && within(flower.get("time").getAsLong(), from, to)) {
                flowers.add(flower);
            }
        }
        return flowers;
    }

    /** A count as the app's RedFlower: flower_count, red and gold. */
    private static JsonObject count(List<JsonObject> flowers) {
        int gold = 0;
        for (JsonObject flower : flowers) {
            gold += integer(flower, "type") == 1 ? 1 : 0;
        }
        JsonObject count = new JsonObject();
        count.addProperty("flower_count", flowers.size());
        count.addProperty("red", flowers.size() - gold);
        count.addProperty("gold", gold);
        return count;
    }

    /** "2026年秋季学期" from September to January, "2027年春季学期" from February to August. */
    private static String term(LocalDate day) {
        int month = day.getMonthValue();
        if (month >= 9) {
            return day.getYear() + "年秋季学期";
        }
        if (month == 1) {
            return (day.getYear() - 1) + "年秋季学期";
        }
        return day.getYear() + "年春季学期";
    }

    /**
     * A reply_baby_rate push to the assessment's author and to the author of the reply answered,
     * but not to the one who replied.
     */
    private static void tellReply(StubServer server, JsonObject me, JsonObject assess, JsonObject refer, String comment) {
        Set<Integer> told = new LinkedHashSet<>();
        told.add(integer(assess, "authorId"));
        if (refer != null) {
            told.add(integer(refer, "authorId"));
        }
        told.remove(integer(me, "logicId"));
        long now = System.currentTimeMillis();
        for (int userId : told) {
            JsonObject user = server.find("users", "logicId", String.valueOf(userId));
            if (user == null) {
                continue;
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", integer(assess, "id"));
            data.addProperty("authorName", string(me, "name"));
            data.addProperty("authorAvatar", url(server, string(me, "avatar")));
            data.addProperty("content", comment);
            data.addProperty("relateContent", string(refer == null ? assess : refer, "comment"));
            data.addProperty("image", "");
            data.addProperty("publishTime", now);
            JsonObject push = new JsonObject();
            push.addProperty("type", "reply_baby_rate");
            push.addProperty("notification", string(me, "name") + "回复了评价");
            push.addProperty("push_time", now);
            push.add("data", data);
            ImRoutes.notify(server, ImRoutes.account(user), push.toString());
        }
    }

    private static int points(StubServer.Request request) throws StubServer.ApiError {
        int score = request.getInt("score");
        if (score <= 0) {
            throw new StubServer.ApiError(1, "请选择分数");
        }
        return score;
    }

    /** An assessment the user may see: a parent the passed ones of the own baby, staff their school's. */
    private static JsonObject seenAssess(StubServer server, JsonObject me, int id) throws StubServer.ApiError {
        JsonObject assess = server.find("assesses", "id", String.valueOf(id));
        if (assess == null) {
            throw new StubServer.ApiError(1, "该评价已被删除");
        }
        JsonObject baby = server.find("babies", "id", String.valueOf(integer(assess, "babyId")));
        boolean mine = integer(assess, "authorId") == integer(me, "logicId");
        if (baby == null || !sees(server, me, baby) || (integer(assess, "passed") == 0 && !mine && "parent".equals(string(me, "role")))) {
            throw new StubServer.ApiError(1, "不能查看这条评价");
        }
        return assess;
    }

    private static JsonObject reply(StubServer server, int id) throws StubServer.ApiError {
        JsonObject reply = server.find("assessReplies", "id", String.valueOf(id));
        if (reply == null) {
            throw new StubServer.ApiError(1, "该回复已被删除");
        }
        return reply;
    }

    /** An assessment as the app's Assess, with its author and baby. */
    static JsonObject assessView(StubServer server, JsonObject assess) {
        JsonObject view = new JsonObject();
        view.addProperty("id", integer(assess, "id"));
        view.addProperty("comment", string(assess, "comment"));
        view.addProperty("type", integer(assess, "type"));
        view.addProperty("dateString", string(assess, "dateString"));
        view.addProperty("score", integer(assess, "score"));
        view.addProperty("passed", integer(assess, "passed"));
        view.addProperty("create_time", assess.get("create_time").getAsLong());
        view.add("author", userView(server, integer(assess, "authorId")));
        JsonObject baby = server.find("babies", "id", String.valueOf(integer(assess, "babyId")));
        view.add("baby", baby == null ? JsonNull.INSTANCE : SchoolRoutes.babyView(server, baby));
        return view;
    }

    /** A reply as the app's Reply, naming the reply it answers. */
    private static JsonObject replyView(StubServer server, JsonObject reply) {
        JsonObject view = new JsonObject();
        view.addProperty("id", integer(reply, "id"));
        view.addProperty("comment", string(reply, "comment"));
        view.addProperty("score", integer(reply, "score"));
        view.add("author", userView(server, integer(reply, "authorId")));
        view.add("images", new JsonArray());
        JsonObject refer = server.find("assessReplies", "id", String.valueOf(integer(reply, "referId")));
        if (refer != null) {
            JsonObject referAuthor = server.find("users", "logicId", String.valueOf(integer(refer, "authorId")));
            view.addProperty("referAuthorID", integer(refer, "authorId"));
            view.addProperty("referAuthorName", referAuthor == null ? "" : string(referAuthor, "name"));
            String text = string(refer, "comment");
            view.addProperty("refer_short_text", text.length() > 20 ? text.substring(0, 20) : text);
        }
        return view;
    }
}
