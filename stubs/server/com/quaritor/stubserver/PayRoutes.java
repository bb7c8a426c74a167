/*
 * The stub server's parent-school payment calls (RechargeService, WxPayService and LiveService's
 * exchange and pay log). Every purchase is a row of payOrders (userId, resource_type 1 live lesson /
 * 2 course / 3 activity / 4 teacher book, resource_id, name, money, pay_way wx|balance|vip, paid);
 * what a user bought is what its paid orders name. A WeChat order is created unpaid and signed as
 * WeChat's APP pay expects (MD5 over the sorted fields and the merchant key); only WeChat could pay
 * it, so it stays unpaid here. Balances (table balances: userId, balance) start at 0; a VIP card
 * (table vipCards: code, money, used) tops the balance up or unlocks a ZZ_VIDEO course, and a code
 * the table does not hold is refused. The seed holds no VIP card and no order.
 */
package com.quaritor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Registers the payment routes on the stub server, and each route reads and writes the server's
 * in-memory tables. Every purchase route first calls checkBuyable, which refuses free items and
 * anything that bought() finds among the user's paid orders. An unpaid WeChat order therefore
 * never blocks a second purchase attempt.
 */
class PayRoutes {

    static final int LIVE = 1;
    static final int COURSE = 2;
    static final int ACTIVE = 3;
    static final int BOOK = 4;

    static void register(final StubServer server) {
        server.route("recharge/balance", request -> {
            JsonObject view = new JsonObject();
            view.addProperty("balance", balance(server, request.user()).toPlainString());
            return view;
        });

        server.route("recharge/card", request -> {
            JsonObject user = request.user();
            JsonObject card = card(server, request.get("card_no"));
            setBalance(server, user, balance(server, user).add(new BigDecimal(card.get("money").getAsString())));
            use(card, user);
            return null;
        });

        server.route("recharge/pay", request -> {
            JsonObject user = request.user();
            JsonObject course = LiveRoutes.course(server, request.get("course_id"));
            checkBuyable(server, user, COURSE, course);
            BigDecimal price = new BigDecimal(course.get("money").getAsString());
            BigDecimal balance = balance(server, user);
            if (balance.compareTo(price) < 0) {
                throw new StubServer.ApiError(3, "余额不足，请先充值");
            }
            setBalance(server, user, balance.subtract(price));
            order(server, user, COURSE, course, "balance", 1);
            return null;
        });

        server.route("live/exchange", request -> {
            JsonObject user = request.user();
            JsonObject card = card(server, request.get("activation_code"));
            JsonObject resource = resource(server, request.getInt("resource_type"), request.get("resource_id"));
            if (request.getInt("resource_type") != COURSE || !"ZZ_VIDEO".equals(resource.get("module_id").getAsString())) {
                throw new StubServer.ApiError(4, "该内容不能用VIP卡兑换");
            }
            checkBuyable(server, user, COURSE, resource);
            use(card, user);
            order(server, user, COURSE, resource, "vip", 1);
            return null;
        });

        server.route("live/payLog", request -> {
            List<JsonObject> logs = new ArrayList<>();
            for (JsonObject order : paidOrders(server, request.user())) {
                if (!"vip".equals(order.get("pay_way").getAsString())) {
                    JsonObject log = new JsonObject();
                    log.add("name", order.get("name"));
                    log.add("money", order.get("money"));
                    log.addProperty("create_time", order.get("create_time").getAsString());
                    logs.add(log);
                }
            }
            return LiveRoutes.page(logs, request.getInt("page"));
        });

        server.route("wxpay/order", request -> {
            JsonObject user = request.user();
            int type = request.getInt("resource_type");
            JsonObject resource = resource(server, type, request.get("resource_id"));
            checkBuyable(server, user, type, resource);
            if (type == ACTIVE && ActiveRoutes.signup(server, user, resource) == null) {
                throw new StubServer.ApiError(5, "请先报名");
            }
            JsonObject account = server.table("wxpayAccounts").get(0).getAsJsonObject();
            JsonObject order = order(server, user, type, resource, "wx", 0);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timeStamp = order.get("create_time").getAsString();
            // The prepay id is built here from the order's time and id. WeChat APP pay expects it
            // to come from WeChat's unified order call, so this stub invents an id that WeChat
            // itself never issued.
            String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(order.get("create_time").getAsLong() * 1000))
                    + String.format("%010d", order.get("id").getAsInt());
            order.addProperty("prepayId", prepayId);
            order.addProperty("nonceStr", nonce);

            JsonObject signed = new JsonObject();
            signed.add("appid", account.get("appid"));
            signed.add("partnerId", account.get("partnerId"));
            signed.addProperty("prepayId", prepayId);
            signed.addProperty("nonceStr", nonce);
            signed.addProperty("timeStamp", timeStamp);
            signed.addProperty("packageValue", "Sign=WXPay");
            signed.addProperty("sign", md5("appid=" + account.get("appid").getAsString()
                    + "&noncestr=" + nonce
                    + "&package=Sign=WXPay"
                    + "&partnerid=" + account.get("partnerId").getAsString()
                    + "&prepayid=" + prepayId
                    + "&timestamp=" + timeStamp
                    + "&key=" + account.get("key").getAsString()));
            JsonObject bean = new JsonObject();
            bean.add("wx_signed_data", signed);
            return bean;
        });
    }

    static boolean bought(StubServer server, JsonObject user, int type, int id) {
        for (JsonObject order : paidOrders(server, user)) {
            if (order.get("resource_type").getAsInt() == type && order.get("resource_id").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    /** The user's paid orders, newest first. */
    static List<JsonObject> paidOrders(StubServer server, JsonObject user) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement element : server.table("payOrders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("userId").getAsInt() == LiveRoutes.userId(user) && order.get("paid").getAsInt() == 1) {
                orders.add(order);
            }
        }
        Collections.sort(orders, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byTime = Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong());
                return byTime != 0 ? byTime : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
            }
        });
        return orders;
    }

    /** What a resource type and id name: a live lesson, course, activity or teacher book. */
    private static JsonObject resource(StubServer server, int type, String id) throws StubServer.ApiError {
        String table = type == LIVE ? "liveCourses" : type == COURSE ? "courses" : type == ACTIVE ? "activities" : type == BOOK ? "teacherBooks" : null;
        if (table == null) {
            throw new StubServer.ApiError(1, "不支持的商品类型");
        }
        JsonObject resource = server.find(table, "id", id);
        if (resource == null) {
            throw new StubServer.ApiError(404, "商品不存在");
        }
        return resource;
    }

    private static void checkBuyable(StubServer server, JsonObject user, int type, JsonObject resource) throws StubServer.ApiError {
        if (LiveRoutes.free(resource.get("money").getAsString())) {
            throw new StubServer.ApiError(2, "免费内容无需购买");
        }
        if (bought(server, user, type, resource.get("id").getAsInt())) {
            throw new StubServer.ApiError(2, "已经购买过了");
        }
    }

    private static JsonObject order(StubServer server, JsonObject user, int type, JsonObject resource, String payWay, int paid) {
        JsonObject order = new JsonObject();
        order.addProperty("id", LiveRoutes.nextId(server.table("payOrders")));
        order.addProperty("userId", LiveRoutes.userId(user));
        order.addProperty("resource_type", type);
        order.add("resource_id", resource.get("id"));
        order.add("name", resource.has("title") ? resource.get("title") : resource.get("name"));
        order.add("money", resource.get("money"));
        order.addProperty("pay_way", payWay);
        order.addProperty("paid", paid);
        order.addProperty("create_time", LiveRoutes.now());
        server.table("payOrders").add(order);
        return order;
    }

    private static JsonObject card(StubServer server, String code) throws StubServer.ApiError {
        JsonObject card = code == null ? null : server.find("vipCards", "code", code.trim());
        if (card == null || card.get("used").getAsInt() == 1) {
            throw new StubServer.ApiError(1, "VIP卡号无效");
        }
        return card;
    }

    private static void use(JsonObject card, JsonObject user) {
        card.addProperty("used", 1);
        card.addProperty("used_by", LiveRoutes.userId(user));
    }

    static BigDecimal balance(StubServer server, JsonObject user) {
        JsonObject row = server.find("balances", "userId", String.valueOf(LiveRoutes.userId(user)));
        return new BigDecimal(row == null ? "0" : row.get("balance").getAsString()).setScale(2, RoundingMode.HALF_UP);
    }

    private static void setBalance(StubServer server, JsonObject user, BigDecimal balance) {
        JsonObject row = server.find("balances", "userId", String.valueOf(LiveRoutes.userId(user)));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", LiveRoutes.userId(user));
            server.table("balances").add(row);
        }
        row.addProperty("balance", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
