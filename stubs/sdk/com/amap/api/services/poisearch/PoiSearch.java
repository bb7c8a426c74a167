/*
 * Stand-in for AMap's POI search. Searching places is a server's work, so the stand-in asks the
 * app's backend address (CoreKit.getBaseUrl() + "poi/search", served by the stub server) with
 * the query's keyword, type, city and page and the bound's centre and radius, on a worker
 * thread. The answer reaches the listener on the main thread: rCode 1000 with the places, nearest
 * first; otherwise the server's code (or -1 when no answer came) and no result.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaritor.core.CoreKit;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize = 20;
        /**
         * Always 1, because this stub has no setPageNum, which AMap's Query offers for later
         * pages.
         */
        int pageNum = 1;
        boolean cityLimit;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final String url = CoreKit.getBaseUrl() + "poi/search?" + params();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                PoiResult result = null;
                try {
                    JsonObject answer = fetch(url);
                    code = answer.get("code").getAsInt();
                    // The server's code 0 becomes 1000, AMap's success code; any other server code
                    // reaches the listener unchanged, not as an AMap error code.
                    if (code == 0) {
                        ArrayList<PoiItem> pois = new ArrayList<>();
                        for (JsonElement element : answer.getAsJsonArray("data")) {
                            JsonObject place = element.getAsJsonObject();
                            pois.add(new PoiItem(new LatLonPoint(place.get("lat").getAsDouble(),
                                    place.get("lng").getAsDouble()), place.get("title").getAsString()));
                        }
                        result = new PoiResult(query, pois);
                        code = 1000;
                    }
                } catch (IOException e) {
                    // A server that can't be reached or read gives -1 and a null result.
                    code = -1;
                }
                final PoiResult found = result;
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only onPoiSearched is called; onPoiItemSearched never fires in this
                        // stub.
                        listener.onPoiSearched(found, rCode);
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private String params() {
        StringBuilder params = new StringBuilder();
        append(params, "keyword", query.keyword);
        append(params, "type", query.type);
        append(params, "city", query.city);
        append(params, "cityLimit", String.valueOf(query.cityLimit));
        append(params, "page", String.valueOf(query.pageNum));
        append(params, "pageSize", String.valueOf(query.pageSize));
        if (bound != null) {
            append(params, "lat", String.valueOf(bound.center.getLatitude()));
            append(params, "lng", String.valueOf(bound.center.getLongitude()));
            append(params, "radius", String.valueOf(bound.radius));
        }
        return params.toString();
    }

    private static void append(StringBuilder params, String name, String value) {
        if (value == null) {
            return;
        }
        if (params.length() > 0) {
            params.append('&');
        }
        try {
            params.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }
}
