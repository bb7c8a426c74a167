/*
 * The stub server's calls on class dynamics (posts) and their replies, on teachers' messages
 * (posted as dynamics) and on review (parents' posts and assessments waiting for a teacher). The
 * data is in seed-dynamic.json: "dynamics" (a video post has "video": {video_url, thumb_url}),
 * "replies", "assesses"; points given or earned go to "scores" and shared pictures to "shares";
 * a reply is pushed to the authors it answers. Also registers the invite, QR code, article and
 * notification calls, and holds the helpers those classes share.
 */
package com.quaritor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class DynamicRoutes {

    static final int PAGE_SIZE = 10;
    /** How many of a post's newest replies come with it in a list; the rest load on demand. */
    static final int SHOWN_REPLIES = 5;

    static void register(final StubServer server) {
        server.route("dynamic/list", request -> {
            JsonObject me = request.user();
            int classId = request.getInt("classId");
            int type = request.getInt("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject dynamic : rows(server.table("dynamics"))) {
                if (integer(dynamic, "passed") == 1 && integer(dynamic, "schoolId") == integer(me, "schoolId")
                        && (type == 0 || integer(dynamic, "type") == type) && visible(dynamic, me, classId)) {
                    rows.add(dynamic);
                }
            }
            sort(rows, "audit_time");
            JsonArray list = new JsonArray();
            for (JsonObject dynamic : page(rows, request.getInt("page"))) {
                list.add(dynamicView(server, dynamic, me));
            }
            return list;
        });
        server.route("dynamic/one", request -> dynamicView(server, dynamic(server, request.getInt("id")), request.user()));
        server.route("dynamic/replyList", request -> {
            request.user();
            JsonArray list = new JsonArray();
            for (JsonObject reply : replies(server, integer(dynamic(server, request.getInt("id")), "id"))) {
                list.add(replyView(server, reply));
            }
            return list;
        });
        server.route("dynamic/like", request -> {
            JsonObject me = request.user();
            JsonObject dynamic = dynamic(server, request.getInt("id"));
            JsonArray likes = dynamic.getAsJsonArray("likes");
            if (!remove(likes, integer(me, "logicId"))) {
                likes.add(integer(me, "logicId"));
            }
            JsonObject id = new JsonObject();
            id.addProperty("id", integer(dynamic, "id"));
            return id;
        });
        server.route("dynamic/addScore", request -> {
            JsonObject me = teacher(request);
            JsonObject dynamic = dynamic(server, request.getInt("id"));
            int score = points(request);
            dynamic.addProperty("score", integer(dynamic, "score") + score);
            addScore(server, integer(dynamic, "authorId"), score, me.get("name").getAsString() + "给动态加分",
                    string(dynamic, "comment"));
            return null;
        });
        server.route("dynamic/addReplyScore", request -> {
            JsonObject me = teacher(request);
            JsonObject reply = reply(server, request.getInt("id"));
            int score = points(request);
            reply.addProperty("score", integer(reply, "score") + score);
            addScore(server, integer(reply, "authorId"), score, me.get("name").getAsString() + "给回复加分",
                    string(reply, "comment"));
            return null;
        });
        server.route("dynamic/delete", request -> {
            JsonObject dynamic = dynamic(server, request.getInt("id"));
            mayDelete(request.user(), dynamic);
            deleteDynamic(server, dynamic);
            return null;
        });
        server.route("dynamic/deleteReply", request -> {
            JsonObject reply = reply(server, request.getInt("id"));
            mayDelete(request.user(), reply);
            server.table("replies").remove(reply);
            return null;
        });
        server.route("dynamic/deleteImage", request -> {
            JsonObject dynamic = dynamic(server, request.getInt("id"));
            mayDelete(request.user(), dynamic);
            String url = request.get("url");
            JsonArray images = dynamic.getAsJsonArray("images");
            for (Iterator<JsonElement> it = images.iterator(); it.hasNext(); ) {
                String image = it.next().getAsString();
                if (image.equals(url) || url(server, image).equals(url)) {
                    it.remove();
                    return null;
                }
            }
            throw new StubServer.ApiError(1, "图片不存在");
        });
        server.route("dynamic/reply", request -> {
            JsonObject me = request.user();
            JsonObject dynamic = dynamic(server, request.getInt("id"));
            int referId = request.getInt("replyId");
            if (referId != 0 && integer(reply(server, referId), "dynamicId") != integer(dynamic, "id")) {
                throw new StubServer.ApiError(1, "回复不存在");
            }
            JsonArray images = strings(request.getAll("images"));
            String comment = request.get("comment") == null ? "" : request.get("comment").trim();
            if (comment.isEmpty() && images.size() == 0) {
                throw new StubServer.ApiError(1, "请输入回复内容");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", nextId(server.table("replies")));
            reply.addProperty("dynamicId", integer(dynamic, "id"));
            reply.addProperty("authorId", integer(me, "logicId"));
            reply.addProperty("comment", comment);
            reply.add("images", images);
            reply.addProperty("referId", referId);
            reply.addProperty("score", 0);
            reply.addProperty("create_time", now());
            server.table("replies").add(reply);
            // A reply earns a point, and one more when it brings pictures.
            int earned = 1 + (images.size() > 0 ? 1 : 0);
            addScore(server, integer(me, "logicId"), earned, "回复动态", comment);
            // The post's author, and the author of the reply answered, get a push (not oneself).
            JsonObject refer = referId != 0 ? reply(server, referId) : null;
            pushReply(server, me, dynamic, comment, integer(dynamic, "authorId"), string(dynamic, "comment"));
            if (refer != null && integer(refer, "authorId") != integer(dynamic, "authorId")) {
                pushReply(server, me, dynamic, comment, integer(refer, "authorId"), string(refer, "comment"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("score", earned);
            return result;
        });
        server.route("dynamic/shareUrl", request -> {
            JsonObject me = request.user();
            JsonObject dynamic = dynamic(server, request.getInt("id"));
            String key = request.get("imgKey");
            String image = null;
            List<JsonElement> images = new ArrayList<>();
            dynamic.getAsJsonArray("images").forEach(images::add);
            for (JsonObject reply : replies(server, integer(dynamic, "id"))) {
                reply.getAsJsonArray("images").forEach(images::add);
            }
            for (JsonElement candidate : images) {
                if (key(candidate.getAsString()).equals(key)) {
                    image = candidate.getAsString();
                }
            }
            if (image == null) {
                throw new StubServer.ApiError(1, "图片不存在");
            }
            JsonObject share = new JsonObject();
            share.addProperty("id", nextId(server.table("shares")));
            share.addProperty("userId", integer(me, "logicId"));
            share.addProperty("dynamicId", integer(dynamic, "id"));
            share.addProperty("imgKey", key);
            share.addProperty("shared", 0);
            share.addProperty("time", now());
            server.table("shares").add(share);
            JsonObject result = new JsonObject();
            result.addProperty("id", integer(share, "id"));
            result.addProperty("targetUrl", url(server, image));
            return result;
        });
        server.route("dynamic/shareSuccess", request -> {
            JsonObject me = request.user();
            JsonObject share = server.find("shares", "id", String.valueOf(request.getInt("id")));
            if (share == null || integer(share, "userId") != integer(me, "logicId")) {
                throw new StubServer.ApiError(1, "分享不存在");
            }
            if (integer(share, "shared") == 0) {
                share.addProperty("shared", 1);
                addScore(server, integer(me, "logicId"), 1, "分享图片", "");
            }
            return null;
        });

        server.route("message/create", request -> {
            JsonObject me = teacher(request);
            int type = request.getInt("type");
            int display = request.getInt("display");
            if (type < 1 || type > 3) {
                throw new StubServer.ApiError(1, "请选择类型");
            }
            if (display < 0 || display > 3) {
                throw new StubServer.ApiError(1, "请选择可见范围");
            }
            JsonArray classIds = new JsonArray();
            if (display == 3) {
                for (String classId : request.getAll("classIds")) {
                    JsonObject clasz = server.find("classes", "id", classId);
                    if (clasz == null || integer(clasz, "schoolId") != integer(me, "schoolId")) {
                        throw new StubServer.ApiError(1, "班级不存在");
                    }
                    classIds.add(Integer.parseInt(classId));
                }
                if (classIds.size() == 0) {
                    throw new StubServer.ApiError(1, "请选择班级");
                }
            }
            JsonArray images = strings(request.getAll("images"));
            String comment = request.get("comment") == null ? "" : request.get("comment").trim();
            if (comment.isEmpty() && images.size() == 0) {
                throw new StubServer.ApiError(1, "请输入内容");
            }
            long now = now();
            JsonObject dynamic = new JsonObject();
            dynamic.addProperty("id", nextId(server.table("dynamics")));
            dynamic.addProperty("authorId", integer(me, "logicId"));
            dynamic.addProperty("schoolId", integer(me, "schoolId"));
            dynamic.add("classIds", classIds);
            dynamic.addProperty("display", display);
            // The message kinds 公告, 食谱, 作业 are the dynamic kinds 通知, 食谱, 亲子.
            dynamic.addProperty("type", type + 1);
            dynamic.addProperty("comment", comment);
            dynamic.add("images", images);
            dynamic.add("likes", new JsonArray());
            dynamic.addProperty("score", 0);
            dynamic.addProperty("passed", 1);
            dynamic.addProperty("create_time", now);
            dynamic.addProperty("audit_time", now);
            server.table("dynamics").add(dynamic);
            return null;
        });

        server.route("check/dynamicList", request -> {
            JsonObject me = teacher(request);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject dynamic : rows(server.table("dynamics"))) {
                if (integer(dynamic, "passed") == 0 && reviews(me, dynamic)) {
                    rows.add(dynamic);
                }
            }
            sort(rows, "create_time");
            JsonArray list = new JsonArray();
            for (JsonObject dynamic : page(rows, request.getInt("page"))) {
                list.add(dynamicView(server, dynamic, me));
            }
            return list;
        });
        server.route("check/passDynamic", request -> {
            JsonObject dynamic = waitingDynamic(server, teacher(request), request.getInt("id"));
            dynamic.addProperty("passed", 1);
            dynamic.addProperty("audit_time", now());
            return null;
        });
        server.route("check/deleteDynamic", request -> {
            deleteDynamic(server, waitingDynamic(server, teacher(request), request.getInt("id")));
            return null;
        });
        server.route("check/assessList", request -> {
            JsonObject me = teacher(request);
            int type = request.getInt("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject assess : rows(server.table("assesses"))) {
                if (integer(assess, "passed") == 0 && integer(assess, "type") == type && reviewsBaby(server, me, integer(assess, "babyId"))) {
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
        server.route("check/passAssess", request -> {
            waitingAssess(server, teacher(request), request.getInt("id")).addProperty("passed", 1);
            return null;
        });
        server.route("check/deleteAssess", request -> {
            server.table("assesses").remove(waitingAssess(server, teacher(request), request.getInt("id")));
            return null;
        });

        InviteRoutes.register(server);
        ArticleRoutes.register(server);
    }

    /** Sends a "reply_moment" push (shape in the app's PushKit) to the user, unless the user replied. */
    private static void pushReply(StubServer server, JsonObject me, JsonObject dynamic, String comment, int toId, String relateContent) {
        JsonObject to = server.find("users", "logicId", String.valueOf(toId));
        if (to == null || toId == integer(me, "logicId")) {
            return;
        }
        JsonArray images = dynamic.getAsJsonArray("images");
        JsonObject data = new JsonObject();
        data.addProperty("id", integer(dynamic, "id"));
        data.addProperty("authorName", string(me, "name"));
        data.addProperty("authorAvatar", url(server, string(me, "avatar")));
        data.addProperty("content", comment);
        data.addProperty("relateContent", relateContent);
        data.addProperty("image", images.size() > 0 ? url(server, images.get(0).getAsString()) : "");
        data.addProperty("publishTime", System.currentTimeMillis());
        JsonObject push = new JsonObject();
        push.addProperty("type", "reply_moment");
        push.addProperty("notification", string(me, "name") + "回复了你的动态");
        push.addProperty("push_time", System.currentTimeMillis());
        push.add("data", data);
        ImRoutes.notify(server, ImRoutes.account(to), push.toString());
    }

    /** Whether the user sees a published post when looking at the class (0: the whole school). */
    private static boolean visible(JsonObject dynamic, JsonObject me, int classId) {
        int display = integer(dynamic, "display");
        if (integer(dynamic, "authorId") == integer(me, "logicId") || "master".equals(string(me, "role"))) {
            return true;
        }
        if (display == 0 || display == 1) {
            return true;
        }
        if (display == 2) {
            return "parent".equals(string(me, "role"));
        }
        return classId == 0 || contains(dynamic.getAsJsonArray("classIds"), classId);
    }

    /** A master reviews the whole school, a teacher the posts of the teacher's class. */
    private static boolean reviews(JsonObject me, JsonObject dynamic) {
        if (integer(dynamic, "schoolId") != integer(me, "schoolId")) {
            return false;
        }
        return "master".equals(string(me, "role")) || contains(dynamic.getAsJsonArray("classIds"), integer(me, "classId"));
    }

    private static boolean reviewsBaby(StubServer server, JsonObject me, int babyId) {
        JsonObject baby = server.find("babies", "id", String.valueOf(babyId));
        if (baby == null) {
            return false;
        }
        JsonObject clasz = server.find("classes", "id", String.valueOf(integer(baby, "classId")));
        if (clasz == null || integer(clasz, "schoolId") != integer(me, "schoolId")) {
            return false;
        }
        return "master".equals(string(me, "role")) || integer(baby, "classId") == integer(me, "classId");
    }

    private static JsonObject waitingDynamic(StubServer server, JsonObject me, int id) throws StubServer.ApiError {
        JsonObject dynamic = dynamic(server, id);
        if (integer(dynamic, "passed") != 0 || !reviews(me, dynamic)) {
            throw new StubServer.ApiError(1, "该动态不需要审核");
        }
        return dynamic;
    }

    private static JsonObject waitingAssess(StubServer server, JsonObject me, int id) throws StubServer.ApiError {
        JsonObject assess = server.find("assesses", "id", String.valueOf(id));
        if (assess == null || integer(assess, "passed") != 0 || !reviewsBaby(server, me, integer(assess, "babyId"))) {
            throw new StubServer.ApiError(1, "该评价不需要审核");
        }
        return assess;
    }

    /** The author may delete; so may the teachers and the master of the post's school. */
    private static void mayDelete(JsonObject me, JsonObject row) throws StubServer.ApiError {
        if (integer(row, "authorId") != integer(me, "logicId") && "parent".equals(string(me, "role"))) {
            throw new StubServer.ApiError(1, "没有权限删除");
        }
    }

    private static void deleteDynamic(StubServer server, JsonObject dynamic) {
        for (JsonObject reply : replies(server, integer(dynamic, "id"))) {
            server.table("replies").remove(reply);
        }
        server.table("dynamics").remove(dynamic);
    }

    private static JsonObject teacher(StubServer.Request request) throws StubServer.ApiError {
        JsonObject me = request.user();
        if ("parent".equals(string(me, "role"))) {
            throw new StubServer.ApiError(1, "只有老师可以操作");
        }
        return me;
    }

    private static int points(StubServer.Request request) throws StubServer.ApiError {
        int score = request.getInt("score");
        if (score <= 0) {
            throw new StubServer.ApiError(1, "请选择分数");
        }
        return score;
    }

    static JsonObject dynamic(StubServer server, int id) throws StubServer.ApiError {
        JsonObject dynamic = server.find("dynamics", "id", String.valueOf(id));
        if (dynamic == null) {
            throw new StubServer.ApiError(1, "该动态已被删除");
        }
        return dynamic;
    }

    private static JsonObject reply(StubServer server, int id) throws StubServer.ApiError {
        JsonObject reply = server.find("replies", "id", String.valueOf(id));
        if (reply == null) {
            throw new StubServer.ApiError(1, "该回复已被删除");
        }
        return reply;
    }

    /** The post's replies, oldest first. */
    private static List<JsonObject> replies(StubServer server, int dynamicId) {
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject reply : rows(server.table("replies"))) {
            if (integer(reply, "dynamicId") == dynamicId) {
                replies.add(reply);
            }
        }
        sort(replies, "create_time");
        Collections.reverse(replies);
        return replies;
    }

    /** A post as the app's Dynamic: author, pictures, likes, its newest replies and their count. */
    static JsonObject dynamicView(StubServer server, JsonObject dynamic, JsonObject me) {
        JsonObject view = new JsonObject();
        view.addProperty("id", integer(dynamic, "id"));
        view.addProperty("comment", string(dynamic, "comment"));
        view.addProperty("score", integer(dynamic, "score"));
        view.add("author", userView(server, integer(dynamic, "authorId")));
        view.add("images", images(server, dynamic.getAsJsonArray("images")));
        view.addProperty("struct_type", dynamic.has("video") ? "video" : dynamic.getAsJsonArray("images").size() > 0 ? "image" : "text");
        if (dynamic.has("video")) {
            JsonObject video = new JsonObject();
            video.addProperty("video_url", url(server, string(dynamic.getAsJsonObject("video"), "video_url")));
            video.addProperty("thumb_url", url(server, string(dynamic.getAsJsonObject("video"), "thumb_url")));
            view.add("video", video);
        }
        JsonArray likes = dynamic.getAsJsonArray("likes");
        view.addProperty("like", contains(likes, integer(me, "logicId")) ? 1 : 0);
        JsonArray likeList = new JsonArray();
        for (JsonElement userId : likes) {
            likeList.add(userView(server, userId.getAsInt()));
        }
        view.add("likeList", likeList);
        List<JsonObject> replies = replies(server, integer(dynamic, "id"));
        JsonArray replyList = new JsonArray();
        for (JsonObject reply : replies.subList(Math.max(0, replies.size() - SHOWN_REPLIES), replies.size())) {
            replyList.add(replyView(server, reply));
        }
        view.add("replyList", replyList);
        view.addProperty("reply_count", replies.size());
        view.addProperty("type", integer(dynamic, "type"));
        view.addProperty("create_time", dynamic.get("create_time").getAsLong());
        view.addProperty("audit_time", dynamic.get("audit_time").getAsLong());
        return view;
    }

    /** A reply as the app's Reply, naming the reply it answers. */
    private static JsonObject replyView(StubServer server, JsonObject reply) {
        JsonObject view = new JsonObject();
        view.addProperty("id", integer(reply, "id"));
        view.addProperty("comment", string(reply, "comment"));
        view.addProperty("score", integer(reply, "score"));
        view.add("author", userView(server, integer(reply, "authorId")));
        view.add("images", images(server, reply.getAsJsonArray("images")));
        JsonObject refer = server.find("replies", "id", String.valueOf(integer(reply, "referId")));
        if (refer != null) {
            JsonObject referAuthor = server.find("users", "logicId", String.valueOf(integer(refer, "authorId")));
            view.addProperty("referAuthorID", integer(refer, "authorId"));
            view.addProperty("referAuthorName", referAuthor == null ? "" : string(referAuthor, "name"));
            String text = string(refer, "comment");
            view.addProperty("refer_short_text", text.length() > 20 ? text.substring(0, 20) : text);
        }
        return view;
    }

    private static JsonObject assessView(StubServer server, JsonObject assess) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"id", "comment", "type", "dateString", "score", "passed", "create_time"}) {
            view.add(field, assess.get(field));
        }
        view.add("author", userView(server, integer(assess, "authorId")));
        JsonObject baby = server.find("babies", "id", String.valueOf(integer(assess, "babyId")));
        view.add("baby", baby == null ? JsonNull.INSTANCE : baby);
        return view;
    }

    /** Pictures as the app's DynamicImage: the key is the file name, the address absolute. */
    private static JsonArray images(StubServer server, JsonArray urls) {
        JsonArray images = new JsonArray();
        for (JsonElement url : urls) {
            JsonObject image = new JsonObject();
            image.addProperty("imgKey", key(url.getAsString()));
            image.addProperty("imageUrl", url(server, url.getAsString()));
            images.add(image);
        }
        return images;
    }

    private static String key(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    // Helpers shared by this part's route classes.

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int integer(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    static String string(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static List<JsonObject> rows(JsonArray table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    static int nextId(JsonArray table) {
        int max = 0;
        for (JsonObject row : rows(table)) {
            max = Math.max(max, integer(row, "id"));
        }
        return max + 1;
    }

    /** Newest first by the time field, then by id. */
    static void sort(List<JsonObject> rows, final String timeField) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byTime = Long.compare(b.get(timeField).getAsLong(), a.get(timeField).getAsLong());
                return byTime != 0 ? byTime : Integer.compare(integer(b, "id"), integer(a, "id"));
            }
        });
    }

    /** Page n (from 1) of PAGE_SIZE rows. */
    static List<JsonObject> page(List<JsonObject> rows, int page) {
        int from = Math.max(0, page - 1) * PAGE_SIZE;
        return from >= rows.size() ? new ArrayList<JsonObject>() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    static boolean contains(JsonArray numbers, int value) {
        for (JsonElement number : numbers) {
            if (number.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    private static boolean remove(JsonArray numbers, int value) {
        for (Iterator<JsonElement> it = numbers.iterator(); it.hasNext(); ) {
            if (it.next().getAsInt() == value) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            if (!value.isEmpty()) {
                array.add(value);
            }
        }
        return array;
    }

    /** Addresses stored relative to the server (files/...) are answered absolute. */
    static String url(StubServer server, String path) {
        return path.isEmpty() || path.startsWith("http://") || path.startsWith("https://") ? path : server.url() + path;
    }

    static JsonElement userView(StubServer server, int logicId) {
        JsonObject user = server.find("users", "logicId", String.valueOf(logicId));
        return user == null ? JsonNull.INSTANCE : UserRoutes.view(server, user);
    }

    /** Records points a user got, for the score details and rankings. */
    static void addScore(StubServer server, int userId, int score, String reason, String content) {
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId(server.table("scores")));
        row.addProperty("userId", userId);
        row.addProperty("score", score);
        row.addProperty("reason", reason);
        row.addProperty("content", content);
        row.addProperty("time", now());
        server.table("scores").add(row);
    }
}
