/*
 * The stub server's parent-school course calls (LiveService): courses grouped by category, hot /
 * new / category / module / keyword lists in pages of 10, live lessons of today and of the coming
 * month, whether the user may watch (free, bought, trial, must pay: computed from the user's paid
 * orders), course details and videos, play counts, the user's bought courses, and the questions
 * asked under a course. Live lesson times in seed-live.json are minutes from the server's start;
 * they are fixed when the routes are registered. Payments, activities and exams are in PayRoutes,
 * ActiveRoutes and ExamRoutes, registered from here.
 */
package com.quaritor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class LiveRoutes {

    static final int PAGE_SIZE = 10;

    static void register(final StubServer server) {
        long started = now();
        for (JsonElement element : server.table("liveCourses")) {
            JsonObject live = element.getAsJsonObject();
            live.addProperty("start_time", started + live.get("start_offset_minutes").getAsLong() * 60);
        }

        server.route("live/categories", request -> server.table("courseCategories"));

        server.route("live/groups", request -> {
            JsonObject user = request.user();
            List<JsonObject> all = newestFirst(courses(server));
            List<JsonObject> groups = new ArrayList<>();
            for (JsonElement element : server.table("courseCategories")) {
                JsonObject category = element.getAsJsonObject();
                JsonArray courses = new JsonArray();
                for (JsonObject course : all) {
                    if (course.get("cate_id").getAsInt() == category.get("id").getAsInt()) {
                        courses.add(courseView(server, user, course));
                    }
                }
                if (courses.size() > 0) {
                    JsonObject group = new JsonObject();
                    group.add("name", category.get("name"));
                    group.add("coursesList", courses);
                    groups.add(group);
                }
            }
            return page(groups, request.getInt("page"));
        });

        server.route("live/hot", request -> {
            List<JsonObject> courses = courses(server);
            Collections.sort(courses, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(b.get("play_times").getAsInt(), a.get("play_times").getAsInt());
                }
            });
            return courseViews(server, request.user(), page(courses, request.getInt("page")));
        });

        server.route("live/new", request ->
                courseViews(server, request.user(), page(newestFirst(courses(server)), request.getInt("page"))));

        server.route("live/category", request -> {
            int cate = request.getInt("cate_id");
            List<JsonObject> courses = new ArrayList<>();
            for (JsonObject course : newestFirst(courses(server))) {
                if (course.get("cate_id").getAsInt() == cate) {
                    courses.add(course);
                }
            }
            return courseViews(server, request.user(), page(courses, request.getInt("page")));
        });

        server.route("live/module", request -> {
            int cate = request.getInt("cate_id");
            String module = request.get("module_id");
            List<JsonObject> courses = new ArrayList<>();
            for (JsonObject course : newestFirst(courses(server))) {
                if (course.get("module_id").getAsString().equals(module)
                        && (cate == 0 || course.get("cate_id").getAsInt() == cate)) {
                    courses.add(course);
                }
            }
            return courseViews(server, request.user(), page(courses, request.getInt("page")));
        });

        server.route("live/search", request -> {
            String key = request.get("key") == null ? "" : request.get("key").trim();
            if (key.isEmpty()) {
                throw new StubServer.ApiError(1, "请输入要查找的课程名称");
            }
            List<JsonObject> courses = new ArrayList<>();
            for (JsonObject course : newestFirst(courses(server))) {
                if (course.get("title").getAsString().contains(key) || course.get("teacher_name").getAsString().contains(key)) {
                    courses.add(course);
                }
            }
            return courseViews(server, request.user(), page(courses, request.getInt("page")));
        });

        server.route("live/today", request -> {
            JsonObject user = request.user();
            long dayStart = dayStart(0);
            long dayEnd = dayStart(1);
            List<JsonObject> lives = new ArrayList<>();
            for (JsonObject live : livesByTime(server)) {
                long start = live.get("start_time").getAsLong();
                long end = start + live.get("duration_minutes").getAsLong() * 60;
                if (start < dayEnd && end >= dayStart) {
                    lives.add(liveView(server, user, live));
                }
            }
            return lives;
        });

        server.route("live/month", request -> {
            JsonObject user = request.user();
            long from = dayStart(1);
            long to = dayStart(31);
            List<JsonObject> lives = new ArrayList<>();
            for (JsonObject live : livesByTime(server)) {
                long start = live.get("start_time").getAsLong();
                if (start >= from && start < to) {
                    lives.add(liveView(server, user, live));
                }
            }
            return lives;
        });

        server.route("live/liveStatus", request -> {
            JsonObject user = request.user();
            return payType(server, user, PayRoutes.LIVE, live(server, request.get("id")));
        });

        server.route("live/finishTrySee", request -> {
            JsonObject user = request.user();
            JsonObject live = live(server, request.get("id"));
            if (!trialFinished(server, user, live)) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", userId(user));
                row.add("live_id", live.get("id"));
                server.table("trySeeFinished").add(row);
            }
            return null;
        });

        server.route("live/payStatus", request -> {
            JsonObject user = request.user();
            return payType(server, user, PayRoutes.COURSE, course(server, request.get("course_id")));
        });

        server.route("live/detail", request -> {
            JsonObject user = request.user();
            return courseView(server, user, course(server, request.get("course_id")));
        });

        server.route("live/videos", request -> {
            JsonObject user = request.user();
            JsonObject course = course(server, request.get("course_id"));
            JsonObject status = payType(server, user, PayRoutes.COURSE, course);
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement element : course.getAsJsonArray("videos")) {
                JsonObject video = element.getAsJsonObject();
                JsonObject view = new JsonObject();
                view.add("id", course.get("id"));
                view.add("title", course.get("title"));
                view.add("video_name", video.get("video_name"));
                view.add("teacher_name", course.get("teacher_name"));
                view.add("image_thumb", course.get("image_thumb"));
                view.add("url", video.get("url"));
                view.add("share_url", course.get("share_url"));
                view.add("module_id", course.get("module_id"));
                view.add("description", course.get("description"));
                view.add("money", course.get("money"));
                view.addProperty("video_duration", video.get("video_duration").getAsString());
                view.add("exam_id", video.get("exam_id"));
                view.addProperty("try_minutes", status.get("try_minutes").getAsString());
                view.add("try_and_see", status.get("type"));
                videos.add(view);
            }
            return videos;
        });

        server.route("live/play", request -> {
            request.user();
            JsonObject course = course(server, request.get("course_id"));
            course.addProperty("play_times", course.get("play_times").getAsInt() + 1);
            return null;
        });

        server.route("live/mine", request -> {
            JsonObject user = request.user();
            String module = request.get("module_id");
            List<JsonObject> courses = new ArrayList<>();
            for (JsonObject order : PayRoutes.paidOrders(server, user)) {
                if (order.get("resource_type").getAsInt() != PayRoutes.COURSE) {
                    continue;
                }
                JsonObject course = server.find("courses", "id", order.get("resource_id").getAsString());
                if (course != null && course.get("module_id").getAsString().equals(module) && !courses.contains(course)) {
                    courses.add(course);
                }
            }
            return courseViews(server, user, page(courses, request.getInt("page")));
        });

        server.route("live/questions", request -> {
            request.user();
            JsonObject course = course(server, request.get("course_id"));
            List<JsonObject> questions = new ArrayList<>();
            for (JsonElement element : server.table("courseQuestions")) {
                JsonObject question = element.getAsJsonObject();
                if (question.get("course_id").getAsInt() == course.get("id").getAsInt()) {
                    questions.add(question);
                }
            }
            Collections.reverse(questions);
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject question : page(questions, request.getInt("page"))) {
                JsonObject view = postView(server, question);
                view.add("course_id", question.get("course_id"));
                JsonArray replies = new JsonArray();
                for (JsonElement reply : question.getAsJsonArray("replies")) {
                    JsonObject replyView = postView(server, reply.getAsJsonObject());
                    replyView.add("reference_id", reply.getAsJsonObject().get("reference_id"));
                    replies.add(replyView);
                }
                view.add("replies", replies);
                views.add(view);
            }
            return views;
        });

        server.route("live/ask", request -> {
            JsonObject user = request.user();
            JsonObject course = course(server, request.get("course_id"));
            String content = request.get("content") == null ? "" : request.get("content").trim();
            if (content.isEmpty()) {
                throw new StubServer.ApiError(1, "问题不能为空");
            }
            JsonObject question = new JsonObject();
            question.addProperty("id", nextId(server.table("courseQuestions")));
            question.add("course_id", course.get("id"));
            question.addProperty("userId", userId(user));
            question.addProperty("content", content);
            question.addProperty("create_time", now());
            question.add("replies", new JsonArray());
            server.table("courseQuestions").add(question);
            return null;
        });

        server.route("live/reply", request -> {
            JsonObject user = request.user();
            JsonObject question = server.find("courseQuestions", "id", request.get("question_id"));
            if (question == null || !question.get("course_id").getAsString().equals(request.get("course_id"))) {
                throw new StubServer.ApiError(1, "问题不存在");
            }
            JsonArray replies = question.getAsJsonArray("replies");
            int reference = request.getInt("reference_id");
            if (reference != 0 && find(replies, reference) == null) {
                throw new StubServer.ApiError(2, "回复不存在");
            }
            String content = request.get("content") == null ? "" : request.get("content").trim();
            if (content.isEmpty()) {
                throw new StubServer.ApiError(3, "回复不能为空");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", nextId(replies));
            reply.addProperty("reference_id", reference);
            reply.addProperty("userId", userId(user));
            reply.addProperty("content", content);
            reply.addProperty("create_time", now());
            replies.add(reply);
            return null;
        });

        PayRoutes.register(server);
        ActiveRoutes.register(server);
        ExamRoutes.register(server);
    }

    /** A course as the app's LiveCourse, with the user's pay status. */
    static JsonObject courseView(StubServer server, JsonObject user, JsonObject course) {
        JsonObject status = payType(server, user, PayRoutes.COURSE, course);
        JsonObject view = new JsonObject();
        view.add("id", course.get("id"));
        for (String field : new String[]{"title", "teacher_name", "image_thumb", "share_url", "module_id", "description", "theme", "money"}) {
            view.add(field, course.get(field));
        }
        view.addProperty("play_times", course.get("play_times").getAsString());
        view.addProperty("try_minutes", status.get("try_minutes").getAsString());
        view.add("try_and_see", status.get("type"));
        return view;
    }

    static List<JsonObject> courseViews(StubServer server, JsonObject user, List<JsonObject> courses) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject course : courses) {
            views.add(courseView(server, user, course));
        }
        return views;
    }

    /** A live lesson as the app's LiveCourse: type 1 when it is on air some time today, else 2. */
    static JsonObject liveView(StubServer server, JsonObject user, JsonObject live) {
        long start = live.get("start_time").getAsLong();
        long end = start + live.get("duration_minutes").getAsLong() * 60;
        JsonObject status = payType(server, user, PayRoutes.LIVE, live);
        JsonObject view = new JsonObject();
        view.add("id", live.get("id"));
        for (String field : new String[]{"title", "teacher_name", "image_thumb", "description", "money", "rtmp_pull_url"}) {
            view.add(field, live.get(field));
        }
        view.addProperty("start_time", String.valueOf(start));
        view.addProperty("is_stop", now() >= end ? "1" : "0");
        view.addProperty("date_str", new SimpleDateFormat("MM-dd HH:mm").format(new Date(start * 1000)));
        long days = (dayStart(start * 1000, 0) - dayStart(0)) / 86400;
        view.addProperty("left_date_str", days > 0 ? "还有" + days + "天" : "今天");
        view.addProperty("type", start < dayStart(1) ? 1 : 2);
        view.addProperty("try_minutes", status.get("try_minutes").getAsString());
        view.add("try_and_see", status.get("type"));
        return view;
    }

    /**
     * Whether the user may watch a course or live lesson (the app's VideoPayType): 0 free, 1 bought,
     * 2 trial of try_minutes (a live lesson's trial once only), 3 must pay.
     */
    static JsonObject payType(StubServer server, JsonObject user, int resourceType, JsonObject resource) {
        int tryMinutes = resource.get("try_minutes").getAsInt();
        int type;
        if (free(resource.get("money").getAsString())) {
            type = 0;
        } else if (PayRoutes.bought(server, user, resourceType, resource.get("id").getAsInt())) {
            type = 1;
        } else if (tryMinutes > 0 && !(resourceType == PayRoutes.LIVE && trialFinished(server, user, resource))) {
            type = 2;
        } else {
            type = 3;
        }
        JsonObject status = new JsonObject();
        status.addProperty("type", type);
        status.addProperty("try_minutes", tryMinutes);
        return status;
    }

    static boolean trialFinished(StubServer server, JsonObject user, JsonObject live) {
        for (JsonElement element : server.table("trySeeFinished")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("userId").getAsInt() == userId(user) && row.get("live_id").getAsInt() == live.get("id").getAsInt()) {
                return true;
            }
        }
        return false;
    }

    static JsonObject course(StubServer server, String id) throws StubServer.ApiError {
        JsonObject course = server.find("courses", "id", id);
        if (course == null) {
            throw new StubServer.ApiError(404, "课程不存在");
        }
        return course;
    }

    static JsonObject live(StubServer server, String id) throws StubServer.ApiError {
        JsonObject live = server.find("liveCourses", "id", id);
        if (live == null) {
            throw new StubServer.ApiError(404, "直播不存在");
        }
        return live;
    }

    private static List<JsonObject> courses(StubServer server) {
        List<JsonObject> courses = new ArrayList<>();
        for (JsonElement element : server.table("courses")) {
            courses.add(element.getAsJsonObject());
        }
        return courses;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> courses) {
        Collections.sort(courses, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong());
            }
        });
        return courses;
    }

    private static List<JsonObject> livesByTime(StubServer server) {
        List<JsonObject> lives = new ArrayList<>();
        for (JsonElement element : server.table("liveCourses")) {
            lives.add(element.getAsJsonObject());
        }
        Collections.sort(lives, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("start_time").getAsLong(), b.get("start_time").getAsLong());
            }
        });
        return lives;
    }

    /** A question or reply with its author. */
    private static JsonObject postView(StubServer server, JsonObject post) {
        JsonObject view = new JsonObject();
        view.add("id", post.get("id"));
        view.add("content", post.get("content"));
        view.addProperty("create_time", post.get("create_time").getAsString());
        JsonObject author = server.find("users", "logicId", post.get("userId").getAsString());
        view.add("user", author == null ? new JsonObject() : UserRoutes.view(server, author));
        return view;
    }

    // ---- helpers shared by the parent-school routes ----

    static int userId(JsonObject user) {
        return user.get("logicId").getAsInt();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Epoch seconds of the start of the day, days from today. */
    static long dayStart(int days) {
        return dayStart(System.currentTimeMillis(), days);
    }

    static long dayStart(long millis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis() / 1000;
    }

    /** Page (from 1) of 10. */
    static <T> List<T> page(List<T> rows, int page) {
        int from = Math.max(page - 1, 0) * PAGE_SIZE;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())));
    }

    static int nextId(JsonArray rows) {
        int max = 0;
        for (JsonElement row : rows) {
            max = Math.max(max, row.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    static JsonObject find(JsonArray rows, int id) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean free(String money) {
        return new BigDecimal(money).signum() == 0;
    }
}
