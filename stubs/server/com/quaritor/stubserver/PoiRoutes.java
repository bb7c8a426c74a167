/*
 * The stub server's place search, standing in for the map maker's POI server that the AMap
 * PoiSearch stand-in asks. The places are in seed-poi.json ("pois": title, type, address,
 * province, city, cityCode, district, lat, lng).
 */
package com.quaritor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class PoiRoutes {

    static void register(final StubServer server) {
        // Places whose title holds the keyword and whose type holds the given type, in the given
        // city (by name or city code) when the search is limited to it, and within radius metres
        // of lat/lng when a centre is given; nearest first, one page of pageSize (page from 1).
        // Each place comes with its distance in metres.
        server.route("poi/search", request -> {
            String keyword = request.get("keyword");
            String type = request.get("type");
            String city = request.get("city");
            boolean cityLimit = "true".equals(request.get("cityLimit"));
            boolean bounded = request.get("lat") != null && request.get("lng") != null;
            double lat = bounded ? Double.parseDouble(request.get("lat")) : 0;
            double lng = bounded ? Double.parseDouble(request.get("lng")) : 0;
            int radius = request.getInt("radius");
            int page = Math.max(1, request.getInt("page"));
            int pageSize = request.getInt("pageSize") > 0 ? request.getInt("pageSize") : 20;
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : server.table("pois")) {
                JsonObject place = element.getAsJsonObject();
                if (keyword != null && !place.get("title").getAsString().contains(keyword)) {
                    continue;
                }
                if (type != null && !place.get("type").getAsString().contains(type)) {
                    continue;
                }
                if (cityLimit && city != null && !city.isEmpty() && !city.equals(place.get("city").getAsString())
                        && !city.equals(place.get("cityCode").getAsString())) {
                    continue;
                }
                JsonObject row = place.deepCopy();
                if (bounded) {
                    double distance = distance(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
                    if (radius > 0 && distance > radius) {
                        continue;
                    }
                    row.addProperty("distance", Math.round(distance));
                }
                found.add(row);
            }
            if (bounded) {
                found.sort(Comparator.comparingLong(row -> row.get("distance").getAsLong()));
            }
            int from = Math.min(found.size(), (page - 1) * pageSize);
            return new ArrayList<>(found.subList(from, Math.min(found.size(), from + pageSize)));
        });
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
