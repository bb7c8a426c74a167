/*
 * The stub server's account calls: logging in.
 */
package com.quaritor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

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
        return view;
    }
}
