/*
 * The stub server's school calls: the user's school (read, create, change, its pictures), its
 * recruiting pages and their shares, resumes sent to schools that hire, teacher books, and the
 * nearby people without a school and recruiting schools (by distance from the device or by city).
 * Registers the class calls (ClassRoutes), the flower and assessment calls (FlowerRoutes) and the
 * rankings (RankRoutes), and holds the helpers they share. The data is in seed.json (schools with
 * their position and recruiting flags zs/zp, users, classes, babies) and seed-school.json. Seed
 * rows of seed-school.json are dated relative to the day the server starts ("day": days from
 * today, "at": the time of day), so today's and this week's numbers always have data.
 */
package com.quaritor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.quaritor.stubserver.DynamicRoutes.addScore;
import static com.quaritor.stubserver.DynamicRoutes.integer;
import static com.quaritor.stubserver.DynamicRoutes.nextId;
import static com.quaritor.stubserver.DynamicRoutes.now;
import static com.quaritor.stubserver.DynamicRoutes.page;
import static com.quaritor.stubserver.DynamicRoutes.rows;
import static com.quaritor.stubserver.DynamicRoutes.string;
import static com.quaritor.stubserver.DynamicRoutes.url;

class SchoolRoutes {

    /** How far (km) from the device "near" reaches. */
    static final double NEAR_KM = 30;

    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(final StubServer server) {
        settle(server.table("flowers"), "time", null);
        settle(server.table("scores"), "time", null);
        settle(server.table("assessReplies"), "create_time", null);
        settle(server.table("medicines"), "create_time", null);
        settle(server.table("medicines"), "time", TIME);
        settle(server.table("signIns"), "time", null);
        settle(server.table("stars"), "date", DAY);

        server.route("school/info", request -> {
            JsonObject me = request.user();
            JsonObject school = server.find("schools", "id", String.valueOf(integer(me, "schoolId")));
            return school == null ? null : schoolView(server, school);
        });
        server.route("school/create", request -> {
            JsonObject me = request.user();
            if (integer(me, "schoolId") != 0) {
                throw new StubServer.ApiError(1, "您已经加入了幼儿园");
            }
            JsonObject school = new JsonObject();
            school.addProperty("id", nextId(server.table("schools")));
            fillSchool(server, school, request);
            school.addProperty("targetUrl", "school/" + integer(school, "id"));
            if (me.has("lat") && me.has("lng")) {
                school.add("lat", me.get("lat"));
                school.add("lng", me.get("lng"));
            }
            school.addProperty("zs", 0);
            school.addProperty("zp", 0);
            school.add("images", new JsonArray());
            server.table("schools").add(school);
            me.addProperty("schoolId", integer(school, "id"));
            me.addProperty("role", "master");
            JsonObject title = new JsonObject();
            title.addProperty("titleName", "园长");
            me.add("title", title);
            JsonObject result = new JsonObject();
            result.addProperty("id", integer(school, "id"));
            return result;
        });
        server.route("school/update", request -> {
            fillSchool(server, ownSchool(server, master(request)), request);
            return null;
        });
        server.route("school/updateImages", request -> {
            JsonObject school = ownSchool(server, master(request));
            JsonArray images = new JsonArray();
            for (String image : request.getAll("images")) {
                if (!image.isEmpty()) {
                    images.add(image);
                }
            }
            school.add("images", images);
            return absolute(server, images);
        });

        server.route("school/recruitStudentUrl", request -> recruitPage(server, request.user(), "student"));
        server.route("school/recruitTeacherUrl", request -> recruitPage(server, request.user(), "teacher"));
        server.route("school/shareStudentUrl", request -> share(server, request.user(), "student"));
        server.route("school/shareTeacherUrl", request -> share(server, request.user(), "teacher"));
        server.route("school/shareStudent", request -> shared(server, request, "student"));
        server.route("school/shareTeacher", request -> shared(server, request, "teacher"));

        server.route("resume/mine", request -> {
            JsonObject me = request.user();
            JsonObject resume = server.find("resumes", "userId", String.valueOf(integer(me, "logicId")));
            JsonObject view = new JsonObject();
            if (resume != null) {
                for (String field : new String[]{"name", "age", "mobile", "biye_school", "exp"}) {
                    view.addProperty(field, string(resume, field));
                }
            } else {
                view.addProperty("name", string(me, "name"));
                view.addProperty("age", "");
                view.addProperty("mobile", string(me, "mobile"));
                view.addProperty("biye_school", string(me, "biye_school"));
                view.addProperty("exp", "");
            }
            return view;
        });
        server.route("resume/post", request -> {
            JsonObject me = request.user();
            JsonObject school = school(server, request.getInt("schoolId"));
            if (integer(school, "zp") != 1) {
                throw new StubServer.ApiError(1, "该幼儿园暂不招聘老师");
            }
            if (integer(school, "id") == integer(me, "schoolId")) {
                throw new StubServer.ApiError(1, "您已经是该幼儿园的成员");
            }
            for (String field : new String[]{"name", "age", "mobile"}) {
                if (blank(request.get(field))) {
                    throw new StubServer.ApiError(1, "请填写完整的简历");
                }
            }
            for (JsonObject sent : rows(server.table("applications"))) {
                if (integer(sent, "userId") == integer(me, "logicId") && integer(sent, "schoolId") == integer(school, "id")) {
                    throw new StubServer.ApiError(1, "您已经向该幼儿园投递过简历");
                }
            }
            JsonObject resume = server.find("resumes", "userId", String.valueOf(integer(me, "logicId")));
            if (resume == null) {
                resume = new JsonObject();
                resume.addProperty("userId", integer(me, "logicId"));
                server.table("resumes").add(resume);
            }
            JsonObject application = new JsonObject();
            application.addProperty("id", nextId(server.table("applications")));
            application.addProperty("schoolId", integer(school, "id"));
            application.addProperty("userId", integer(me, "logicId"));
            for (String field : new String[]{"name", "age", "mobile", "biye_school", "exp"}) {
                String value = request.get(field) == null ? "" : request.get(field).trim();
                resume.addProperty(field, value);
                application.addProperty(field, value);
            }
            application.addProperty("time", now());
            server.table("applications").add(application);
            return null;
        });

        server.route("book/list", request -> {
            JsonObject me = request.user();
            String title = request.get("title") == null ? "" : request.get("title").trim();
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject book : rows(server.table("teacherBooks"))) {
                if (string(book, "name").contains(title)) {
                    books.add(book);
                }
            }
            return books(server, me, page(books, request.getInt("page")));
        });
        server.route("book/bought", request -> {
            JsonObject me = request.user();
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject order : PayRoutes.paidOrders(server, me)) {
                JsonObject book = order.get("resource_type").getAsInt() == PayRoutes.BOOK
                        ? server.find("teacherBooks", "id", order.get("resource_id").getAsString()) : null;
                if (book != null) {
                    books.add(book);
                }
            }
            return books(server, me, page(books, request.getInt("page")));
        });

        server.route("near/person", request -> {
            JsonObject me = request.user();
            String type = personType(request);
            double lat = coordinate(request, "lat");
            double lng = coordinate(request, "lng");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : rows(server.table("users"))) {
                if (freePerson(user, me, type) && user.has("lat") && user.has("lng")) {
                    double km = distance(lat, lng, user.get("lat").getAsDouble(), user.get("lng").getAsDouble());
                    if (km <= NEAR_KM) {
                        found.add(personView(server, user, km));
                    }
                }
            }
            return byDistance(found);
        });
        server.route("near/cityPerson", request -> {
            JsonObject me = request.user();
            String type = personType(request);
            int city = city(server, me);
            double[] from = position(server, me);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : rows(server.table("users"))) {
                if (freePerson(user, me, type) && cityOf(user) == city) {
                    found.add(personView(server, user, from == null || !user.has("lat") ? 0
                            : distance(from[0], from[1], user.get("lat").getAsDouble(), user.get("lng").getAsDouble())));
                }
            }
            return byDistance(found);
        });
        server.route("near/school", request -> {
            JsonObject me = request.user();
            String flag = schoolType(request);
            double lat = coordinate(request, "lat");
            double lng = coordinate(request, "lng");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject school : rows(server.table("schools"))) {
                if (recruiting(school, me, flag) && school.has("lat") && school.has("lng")) {
                    double km = distance(lat, lng, school.get("lat").getAsDouble(), school.get("lng").getAsDouble());
                    if (km <= NEAR_KM) {
                        found.add(located(schoolView(server, school), km));
                    }
                }
            }
            return byDistance(found);
        });
        server.route("near/citySchool", request -> {
            JsonObject me = request.user();
            String flag = schoolType(request);
            int city = city(server, me);
            double[] from = position(server, me);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject school : rows(server.table("schools"))) {
                if (recruiting(school, me, flag) && cityOf(school) == city) {
                    found.add(located(schoolView(server, school), from == null || !school.has("lat") ? 0
                            : distance(from[0], from[1], school.get("lat").getAsDouble(), school.get("lng").getAsDouble())));
                }
            }
            return byDistance(found);
        });

        ClassRoutes.register(server);
        FlowerRoutes.register(server);
        RankRoutes.register(server);
    }

    // Schools.

    /** A school as the app's School: contact data, address, its page and pictures as full addresses. */
    static JsonObject schoolView(StubServer server, JsonObject school) {
        JsonObject view = new JsonObject();
        view.addProperty("id", integer(school, "id"));
        for (String field : new String[]{"name", "phone", "contact"}) {
            view.addProperty(field, string(school, field));
        }
        view.addProperty("targetUrl", url(server, string(school, "targetUrl")));
        view.add("address", school.has("address") ? school.get("address") : new JsonObject());
        view.add("images", absolute(server, school.has("images") ? school.getAsJsonArray("images") : new JsonArray()));
        return view;
    }

    static JsonObject school(StubServer server, int id) throws StubServer.ApiError {
        JsonObject school = server.find("schools", "id", String.valueOf(id));
        if (school == null) {
            throw new StubServer.ApiError(1, "没有这所幼儿园");
        }
        return school;
    }

    private static JsonObject ownSchool(StubServer server, JsonObject me) throws StubServer.ApiError {
        return school(server, integer(me, "schoolId"));
    }

    private static JsonObject master(StubServer.Request request) throws StubServer.ApiError {
        JsonObject me = request.user();
        if (!"master".equals(string(me, "role"))) {
            throw new StubServer.ApiError(1, "只有园长可以修改幼儿园资料");
        }
        return me;
    }

    /** Name, phone, contact and address from the request; the address text is built from the areas. */
    private static void fillSchool(StubServer server, JsonObject school, StubServer.Request request) throws StubServer.ApiError {
        for (String field : new String[]{"name", "phone", "contact", "street"}) {
            if (blank(request.get(field))) {
                throw new StubServer.ApiError(1, "请填写完整的幼儿园资料");
            }
        }
        JsonObject province = area(server, request.getInt("provinceId"), 0);
        JsonObject city = area(server, request.getInt("cityId"), integer(province, "id"));
        JsonObject district = area(server, request.getInt("areaId"), integer(city, "id"));
        String street = request.get("street").trim();
        school.addProperty("name", request.get("name").trim());
        school.addProperty("phone", request.get("phone").trim());
        school.addProperty("contact", request.get("contact").trim());
        JsonObject address = new JsonObject();
        address.addProperty("provinceId", integer(province, "id"));
        address.addProperty("cityId", integer(city, "id"));
        address.addProperty("areaId", integer(district, "id"));
        address.addProperty("street", street);
        address.addProperty("fullAddress", string(province, "name") + string(city, "name") + string(district, "name") + street);
        school.add("address", address);
    }

    private static JsonObject area(StubServer server, int id, int parentId) throws StubServer.ApiError {
        JsonObject area = server.find("areas", "id", String.valueOf(id));
        if (area == null || integer(area, "parentId") != parentId) {
            throw new StubServer.ApiError(1, "请选择所在的省、市、区");
        }
        return area;
    }

    // Recruiting.

    private static JsonObject recruitPage(StubServer server, JsonObject me, String kind) throws StubServer.ApiError {
        JsonObject content = new JsonObject();
        content.addProperty("content", recruitUrl(server, ownSchool(server, me), kind));
        return content;
    }

    private static String recruitUrl(StubServer server, JsonObject school, String kind) {
        return url(server, "files/recruit/" + kind + ".html") + "?schoolId=" + integer(school, "id");
    }

    /** A share of the school's recruiting page by the user, to be confirmed once shared. */
    private static JsonObject share(StubServer server, JsonObject me, String kind) throws StubServer.ApiError {
        JsonObject school = ownSchool(server, me);
        JsonObject share = new JsonObject();
        share.addProperty("id", nextId(server.table("shares")));
        share.addProperty("userId", integer(me, "logicId"));
        share.addProperty("recruit", kind);
        share.addProperty("schoolId", integer(school, "id"));
        share.addProperty("shared", 0);
        share.addProperty("time", now());
        server.table("shares").add(share);
        JsonObject view = new JsonObject();
        view.addProperty("id", integer(share, "id"));
        view.addProperty("targetUrl", recruitUrl(server, school, kind) + "&shareId=" + integer(share, "id"));
        return view;
    }

    /** Marks the share done; the first time it earns the user a point. */
    private static Object shared(StubServer server, StubServer.Request request, String kind) throws StubServer.ApiError {
        JsonObject me = request.user();
        JsonObject share = server.find("shares", "id", String.valueOf(request.getInt("id")));
        if (share == null || integer(share, "userId") != integer(me, "logicId") || !kind.equals(string(share, "recruit"))) {
            throw new StubServer.ApiError(1, "分享不存在");
        }
        if (integer(share, "shared") == 0) {
            share.addProperty("shared", 1);
            JsonObject school = server.find("schools", "id", String.valueOf(integer(share, "schoolId")));
            addScore(server, integer(me, "logicId"), 1, "student".equals(kind) ? "分享招生信息" : "分享招聘信息",
                    school == null ? "" : string(school, "name"));
        }
        return null;
    }

    // Teacher books.

    /** Books as the app's TeacherBook: isbuy 1 when free or bought, the PDF's full address. */
    private static JsonArray books(StubServer server, JsonObject me, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject book : rows) {
            JsonObject view = new JsonObject();
            view.addProperty("id", integer(book, "id"));
            for (String field : new String[]{"name", "des", "money"}) {
                view.addProperty(field, string(book, field));
            }
            view.addProperty("image", url(server, string(book, "image")));
            view.addProperty("path", url(server, string(book, "path")));
            boolean free = LiveRoutes.free(string(book, "money"));
            view.addProperty("isbuy", free || PayRoutes.bought(server, me, PayRoutes.BOOK, integer(book, "id")) ? 1 : 0);
            list.add(view);
        }
        return list;
    }

    // Nearby.

    private static String personType(StubServer.Request request) throws StubServer.ApiError {
        String type = request.get("type");
        if (!"parent".equals(type) && !"teacher".equals(type)) {
            throw new StubServer.ApiError(1, "请选择要找的是家长还是老师");
        }
        return type;
    }

    private static String schoolType(StubServer.Request request) throws StubServer.ApiError {
        String type = request.get("type");
        if (!"zs".equals(type) && !"zp".equals(type)) {
            throw new StubServer.ApiError(1, "请选择招生还是招聘");
        }
        return type;
    }

    private static double coordinate(StubServer.Request request, String name) throws StubServer.ApiError {
        try {
            return Double.parseDouble(request.get(name));
        } catch (NullPointerException | NumberFormatException e) {
            throw new StubServer.ApiError(1, "没有取得位置");
        }
    }

    /** Someone of the role, not in any school, other than the user. */
    private static boolean freePerson(JsonObject user, JsonObject me, String role) {
        return role.equals(string(user, "role")) && integer(user, "schoolId") == 0
                && integer(user, "logicId") != integer(me, "logicId");
    }

    /** A school, other than the user's, recruiting pupils (zs) or teachers (zp). */
    private static boolean recruiting(JsonObject school, JsonObject me, String flag) {
        return integer(school, flag) == 1 && integer(school, "id") != integer(me, "schoolId");
    }

    private static JsonObject personView(StubServer server, JsonObject user, double km) {
        JsonObject view = UserRoutes.view(server, user);
        if (!view.has("biye_school")) {
            view.addProperty("biye_school", "");
        }
        return located(view, km);
    }

    private static JsonObject located(JsonObject view, double km) {
        JsonObject location = new JsonObject();
        location.addProperty("distance", Math.round(km * 100) / 100.0);
        view.add("location", location);
        return view;
    }

    private static List<JsonObject> byDistance(List<JsonObject> views) {
        Collections.sort(views, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(a.getAsJsonObject("location").get("distance").getAsDouble(),
                        b.getAsJsonObject("location").get("distance").getAsDouble());
            }
        });
        return views;
    }

    private static int cityOf(JsonObject row) {
        return row.has("address") && row.get("address").isJsonObject() ? integer(row.getAsJsonObject("address"), "cityId") : 0;
    }

    /** The user's city: from the user's address, else from the user's school. */
    private static int city(StubServer server, JsonObject me) throws StubServer.ApiError {
        int city = cityOf(me);
        if (city == 0) {
            JsonObject school = server.find("schools", "id", String.valueOf(integer(me, "schoolId")));
            city = school == null ? 0 : cityOf(school);
        }
        if (city == 0) {
            throw new StubServer.ApiError(1, "请先在个人资料中填写所在地区");
        }
        return city;
    }

    /** Where the user is: the user's own position, else the school's; null when neither is known. */
    private static double[] position(StubServer server, JsonObject me) {
        JsonObject at = me.has("lat") ? me : server.find("schools", "id", String.valueOf(integer(me, "schoolId")));
        if (at == null || !at.has("lat") || !at.has("lng")) {
            return null;
        }
        return new double[]{at.get("lat").getAsDouble(), at.get("lng").getAsDouble()};
    }

    /** Great-circle distance in km (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    // Helpers shared by ClassRoutes, FlowerRoutes and RankRoutes.

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    static JsonArray absolute(StubServer server, JsonArray paths) {
        JsonArray urls = new JsonArray();
        for (JsonElement path : paths) {
            urls.add(url(server, path.getAsString()));
        }
        return urls;
    }

    /** Gives seed rows dated by "day"/"at" their time field: epoch seconds, or text in the format. */
    private static void settle(JsonArray table, String field, DateTimeFormatter format) {
        for (JsonObject row : rows(table)) {
            if (row.has("day")) {
                LocalTime at = row.has("at") ? LocalTime.parse(string(row, "at")) : LocalTime.NOON;
                LocalDateTime time = today().plusDays(integer(row, "day")).atTime(at);
                if (format == null) {
                    row.addProperty(field, time.atZone(ZONE).toEpochSecond());
                } else {
                    row.addProperty(field, format.format(time));
                }
            }
        }
    }

    static LocalDate today() {
        return LocalDate.now(StubServer.clock.withZone(ZONE));
    }

    static LocalDate dateOf(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).toLocalDate();
    }

    static String timeText(long seconds) {
        return TIME.format(Instant.ofEpochSecond(seconds).atZone(ZONE));
    }

    /** A day sent as "yyyy-MM-dd". */
    static LocalDate day(String value) throws StubServer.ApiError {
        try {
            return LocalDate.parse(value == null ? "" : value.trim(), DAY);
        } catch (DateTimeParseException e) {
            throw new StubServer.ApiError(1, "日期格式不正确");
        }
    }

    /**
     * A moment sent by the app or the wand: epoch seconds or milliseconds, or a date and time
     * written with numbers ("2026-12-18 09:05:00"; missing time parts count as 0).
     */
    static long moment(String value) throws StubServer.ApiError {
        if (blank(value)) {
            throw new StubServer.ApiError(2, "缺少时间");
        }
        value = value.trim();
        if (value.matches("\\d+")) {
            long number = Long.parseLong(value);
            return number > 100000000000L ? number / 1000 : number;
        }
        String[] parts = value.split("\\D+");
        int[] numbers = new int[6];
        int count = 0;
        for (String part : parts) {
            if (!part.isEmpty() && count < 6) {
                numbers[count++] = Integer.parseInt(part);
            }
        }
        try {
            if (count < 3) {
                throw new DateTimeException(value);
            }
            return LocalDateTime.of(numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], numbers[5])
                    .atZone(ZONE).toEpochSecond();
        } catch (DateTimeException e) {
            throw new StubServer.ApiError(2, "时间格式不正确");
        }
    }

    /** The first day of a ranking period: "today", "week" (from Monday) or "month". */
    static LocalDate periodStart(String type) throws StubServer.ApiError {
        LocalDate today = today();
        if ("today".equals(type)) {
            return today;
        } else if ("week".equals(type)) {
            return today.minusDays(today.getDayOfWeek().getValue() - 1);
        } else if ("month".equals(type)) {
            return today.withDayOfMonth(1);
        }
        throw new StubServer.ApiError(1, "统计时段不正确");
    }

    static boolean within(long seconds, LocalDate from, LocalDate to) {
        LocalDate date = dateOf(seconds);
        return (from == null || !date.isBefore(from)) && (to == null || !date.isAfter(to));
    }

    static JsonObject user(StubServer server, int logicId) throws StubServer.ApiError {
        JsonObject user = server.find("users", "logicId", String.valueOf(logicId));
        if (user == null) {
            throw new StubServer.ApiError(1, "没有这个用户");
        }
        return user;
    }

    /** The user, refused when a parent. */
    static JsonObject staff(StubServer.Request request) throws StubServer.ApiError {
        JsonObject me = request.user();
        if (!"master".equals(string(me, "role")) && !"teacher".equals(string(me, "role"))) {
            throw new StubServer.ApiError(1, "只有老师可以操作");
        }
        return me;
    }

    static JsonObject clasz(StubServer server, int id) throws StubServer.ApiError {
        JsonObject clasz = server.find("classes", "id", String.valueOf(id));
        if (clasz == null) {
            throw new StubServer.ApiError(1, "没有这个班级");
        }
        return clasz;
    }

    /** The classes the user sees: a master's whole school, anyone else's own class. */
    static List<JsonObject> classes(StubServer server, JsonObject me) {
        List<JsonObject> classes = new ArrayList<>();
        for (JsonObject clasz : rows(server.table("classes"))) {
            if (integer(me, "schoolId") != 0 && integer(clasz, "schoolId") == integer(me, "schoolId")
                    && ("master".equals(string(me, "role")) || integer(clasz, "id") == integer(me, "classId"))) {
                classes.add(clasz);
            }
        }
        return classes;
    }

    static JsonArray gradeList(StubServer server, JsonObject me) {
        JsonArray list = new JsonArray();
        for (JsonObject clasz : classes(server, me)) {
            list.add(gradeView(clasz));
        }
        return list;
    }

    static JsonObject gradeView(JsonObject clasz) {
        JsonObject grade = new JsonObject();
        grade.addProperty("id", integer(clasz, "id"));
        grade.addProperty("name", string(clasz, "name"));
        return grade;
    }

    /** A class of the user's school. */
    static JsonObject schoolClass(StubServer server, JsonObject me, int id) throws StubServer.ApiError {
        JsonObject clasz = clasz(server, id);
        if (integer(clasz, "schoolId") != integer(me, "schoolId")) {
            throw new StubServer.ApiError(1, "只能查看本园的班级");
        }
        return clasz;
    }

    /** A class the user looks after: any class of a master's school, a teacher's own class. */
    static JsonObject managedClass(StubServer server, JsonObject me, int id) throws StubServer.ApiError {
        JsonObject clasz = schoolClass(server, me, id);
        if (!"master".equals(string(me, "role")) && !("teacher".equals(string(me, "role")) && integer(me, "classId") == id)) {
            throw new StubServer.ApiError(1, "只能管理自己的班级");
        }
        return clasz;
    }

    static JsonObject baby(StubServer server, int id) throws StubServer.ApiError {
        JsonObject baby = server.find("babies", "id", String.valueOf(id));
        if (baby == null) {
            throw new StubServer.ApiError(2, "没有这个宝宝");
        }
        return baby;
    }

    static int schoolOfBaby(StubServer server, JsonObject baby) {
        JsonObject clasz = server.find("classes", "id", String.valueOf(integer(baby, "classId")));
        return clasz == null ? 0 : integer(clasz, "schoolId");
    }

    /** Whether the user may see the baby: staff of the baby's school, or its parent. */
    static boolean sees(StubServer server, JsonObject me, JsonObject baby) {
        if ("parent".equals(string(me, "role"))) {
            return integer(baby, "parentId") == integer(me, "logicId");
        }
        return integer(me, "schoolId") != 0 && schoolOfBaby(server, baby) == integer(me, "schoolId");
    }

    static List<JsonObject> babiesOfClass(StubServer server, int classId) {
        List<JsonObject> babies = new ArrayList<>();
        for (JsonObject baby : rows(server.table("babies"))) {
            if (integer(baby, "classId") == classId) {
                babies.add(baby);
            }
        }
        return babies;
    }

    static List<JsonObject> babiesOfSchool(StubServer server, int schoolId) {
        List<JsonObject> babies = new ArrayList<>();
        for (JsonObject baby : rows(server.table("babies"))) {
            if (schoolId != 0 && schoolOfBaby(server, baby) == schoolId) {
                babies.add(baby);
            }
        }
        return babies;
    }

    /** A baby as the app's Baby. */
    static JsonObject babyView(StubServer server, JsonObject baby) {
        JsonObject view = new JsonObject();
        view.addProperty("id", integer(baby, "id"));
        view.addProperty("name", string(baby, "name"));
        view.addProperty("avatar", url(server, string(baby, "avatar")));
        view.addProperty("thumbAvatar", url(server, string(baby, "thumbAvatar")));
        view.addProperty("bindCard", integer(baby, "bindCard"));
        return view;
    }

    static JsonArray babyList(StubServer server, List<JsonObject> babies) {
        JsonArray list = new JsonArray();
        for (JsonObject baby : babies) {
            list.add(babyView(server, baby));
        }
        return list;
    }

    /** The baby whose parent has this account (the flower screens name a baby so). */
    static JsonObject babyOfParent(StubServer server, int logicId) throws StubServer.ApiError {
        for (JsonObject baby : rows(server.table("babies"))) {
            if (integer(baby, "parentId") == logicId) {
                return baby;
            }
        }
        throw new StubServer.ApiError(1, "该用户没有宝宝");
    }

    /** The user's class as the app's Grade; a user without a class gets one with id 0 and no name. */
    static JsonObject gradeOf(StubServer server, JsonObject user) {
        JsonObject clasz = server.find("classes", "id", String.valueOf(integer(user, "classId")));
        if (clasz == null) {
            JsonObject none = new JsonObject();
            none.addProperty("id", 0);
            return none;
        }
        return gradeView(clasz);
    }

    /** The user's points between two days (null: open). */
    static int points(StubServer server, int userId, LocalDate from, LocalDate to) {
        int sum = 0;
        for (JsonObject score : rows(server.table("scores"))) {
            if (integer(score, "userId") == userId && within(score.get("time").getAsLong(), from, to)) {
                sum += integer(score, "score");
            }
        }
        return sum;
    }
}
