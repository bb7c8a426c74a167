/*
 * The stub server's parent-school activity calls (ActiveService): the activities, signing up
 * (stored in activitySignups; refused after the sign-up deadline) and the activities the user
 * signed up for. An activity's status for the user is "1" when it is free or paid for, "0" while a
 * paid activity's sign-up is unpaid. Dates in seed-live.json are days from the server's start;
 * they are fixed when the routes are registered. The detail page is made from the activity's text.
 */
package com.quaritor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class ActiveRoutes {

    static void register(final StubServer server) {
        for (JsonElement element : server.table("activities")) {
            JsonObject active = element.getAsJsonObject();
            long start = LiveRoutes.dayStart(active.get("start_offset_days").getAsInt());
            active.addProperty("start_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(start * 1000)));
            active.addProperty("end_sign_time", LiveRoutes.dayStart(active.get("end_sign_offset_days").getAsInt() + 1) - 1);
        }

        server.route("active/list", request -> {
            JsonObject user = request.user();
            List<JsonObject> actives = new ArrayList<>();
            for (JsonElement element : server.table("activities")) {
                actives.add(element.getAsJsonObject());
            }
            Collections.sort(actives, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return a.get("start_date").getAsString().compareTo(b.get("start_date").getAsString());
                }
            });
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject active : actives) {
                views.add(view(server, user, active));
            }
            return views;
        });

        server.route("active/mine", request -> {
            JsonObject user = request.user();
            List<JsonObject> views = new ArrayList<>();
            for (JsonElement element : server.table("activitySignups")) {
                JsonObject signup = element.getAsJsonObject();
                if (signup.get("userId").getAsInt() == LiveRoutes.userId(user)) {
                    views.add(view(server, user, server.find("activities", "id", signup.get("active_id").getAsString())));
                }
            }
            Collections.reverse(views);
            return LiveRoutes.page(views, request.getInt("page"));
        });

        server.route("active/sign", request -> {
            JsonObject user = request.user();
            JsonObject active = server.find("activities", "id", request.get("id"));
            if (active == null) {
                throw new StubServer.ApiError(404, "活动不存在");
            }
            String name = request.get("name") == null ? "" : request.get("name").trim();
            String mobile = request.get("mobile") == null ? "" : request.get("mobile").trim();
            if (name.isEmpty() || mobile.isEmpty()) {
                throw new StubServer.ApiError(1, "请输入完整报名信息");
            }
            if (LiveRoutes.now() > active.get("end_sign_time").getAsLong()) {
                throw new StubServer.ApiError(2, "报名已截止");
            }
            JsonObject signup = signup(server, user, active);
            if (signup == null) {
                signup = new JsonObject();
                signup.addProperty("id", LiveRoutes.nextId(server.table("activitySignups")));
                signup.addProperty("userId", LiveRoutes.userId(user));
                signup.add("active_id", active.get("id"));
                server.table("activitySignups").add(signup);
            }
            signup.addProperty("name", name);
            signup.addProperty("mobile", mobile);
            signup.addProperty("create_time", LiveRoutes.now());
            return view(server, user, active);
        });
    }

    static JsonObject signup(StubServer server, JsonObject user, JsonObject active) {
        for (JsonElement element : server.table("activitySignups")) {
            JsonObject signup = element.getAsJsonObject();
            if (signup.get("userId").getAsInt() == LiveRoutes.userId(user)
                    && signup.get("active_id").getAsInt() == active.get("id").getAsInt()) {
                return signup;
            }
        }
        return null;
    }

    /** An activity as the app's Active; status only once the user signed up. */
    private static JsonObject view(StubServer server, JsonObject user, JsonObject active) {
        JsonObject view = new JsonObject();
        view.addProperty("id", active.get("id").getAsString());
        for (String field : new String[]{"title", "description", "start_date", "image_thumb", "money"}) {
            view.add(field, active.get(field));
        }
        view.addProperty("end_sign_time", active.get("end_sign_time").getAsString());
        view.addProperty("detailUrl", detailUrl(active));
        if (signup(server, user, active) != null) {
            boolean paid = LiveRoutes.free(active.get("money").getAsString())
                    || PayRoutes.bought(server, user, PayRoutes.ACTIVE, active.get("id").getAsInt());
            view.addProperty("status", paid ? "1" : "0");
        }
        return view;
    }

    private static String detailUrl(JsonObject active) {
        String money = active.get("money").getAsString();
        String html = "<html><body><h3>" + active.get("title").getAsString() + "</h3>"
                + "<p>活动时间：" + active.get("start_date").getAsString() + "</p>"
                + "<p>报名截止：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(active.get("end_sign_time").getAsLong() * 1000)) + "</p>"
                + "<p>费用：" + (LiveRoutes.free(money) ? "免费" : "￥" + money) + "</p>"
                + "<p>" + active.get("description").getAsString() + "</p></body></html>";
        try {
            return "data:text/html;charset=utf-8," + URLEncoder.encode(html, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
