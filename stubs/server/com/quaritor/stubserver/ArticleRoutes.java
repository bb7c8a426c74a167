/*
 * The stub server's public-account articles (newest first, a page at a time) and system notices
 * (the newest one addressed to the user's role), from "articles" and "notifications" in
 * seed-dynamic.json. Pictures and pages are files under files/, answered as absolute addresses.
 */
package com.quaritor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.quaritor.stubserver.DynamicRoutes.integer;
import static com.quaritor.stubserver.DynamicRoutes.string;

class ArticleRoutes {

    static void register(final StubServer server) {
        server.route("article/publicArticles", request -> {
            request.user();
            List<JsonObject> rows = DynamicRoutes.rows(server.table("articles"));
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int byDate = string(b, "date").compareTo(string(a, "date"));
                    return byDate != 0 ? byDate : Integer.compare(integer(b, "id"), integer(a, "id"));
                }
            });
            JsonArray list = new JsonArray();
            for (JsonObject article : DynamicRoutes.page(rows, request.getInt("page"))) {
                JsonObject view = new JsonObject();
                view.addProperty("title", string(article, "title"));
                view.addProperty("summary", string(article, "summary"));
                view.addProperty("date", string(article, "date"));
                view.addProperty("album", DynamicRoutes.url(server, string(article, "album")));
                view.addProperty("detailUrl", DynamicRoutes.url(server, string(article, "detailUrl")));
                list.add(view);
            }
            return list;
        });
        server.route("notification/latest", request -> {
            JsonObject me = request.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject notice : DynamicRoutes.rows(server.table("notifications"))) {
                for (JsonElement role : notice.getAsJsonArray("roles")) {
                    if (role.getAsString().equals(string(me, "role"))) {
                        rows.add(notice);
                    }
                }
            }
            if (rows.isEmpty()) {
                return null;
            }
            DynamicRoutes.sort(rows, "time");
            JsonObject view = new JsonObject();
            view.addProperty("type", string(rows.get(0), "type"));
            view.addProperty("url", DynamicRoutes.url(server, string(rows.get(0), "url")));
            return view;
        });
    }
}
