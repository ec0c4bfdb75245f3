/*
 * Part of the stand-in for the app's backend: login by SMS code (the SMS gateway writes the code
 * to the log), profiles, places, VIP packages and orders. Orders are recorded unpaid; nothing
 * here pays them, so paid content stays locked.
 */
package com.prinofen.fyoung.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class AccountApi {
    private final BackendServer server;
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    AccountApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("api/user/sendCodeForLogin", this::sendCode);
        server.route("api/user/logon", this::logon);
        server.route("api/user", req -> profileOf(req));
        server.route("api/user/userInfo", req -> profileOf(req));
        server.route("api/user/saveinfo", this::saveInfo);
        server.route("api/user/provinces", req -> store.list("provinces"));
        server.route("api/user/cities", req -> filter("cities", "pid", req.num("pid", 0)));
        server.route("api/nursinghome/list", req -> filter("nursinghomes", "cityId", req.num("cityId", 0)));
        server.route("api/memberInfo/dateList", this::vipList);
        server.route("api/memberInfo/vipTime", this::vipTime);
        server.route("api/order/orderList", this::orderList);
        server.prefix("api/order/prePay/", this::prePay);
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object sendCode(Req req) {
        String mobile = req.str("mobile");
        if (!mobile.matches("\\d{11}")) {
            throw new BackendServer.Refusal(1001, "手机号格式不正确");
        }
        // The app signs the phone as md5("aaa" + phone + "ZZZ"), upper-cased.
        if (!md5Hex("aaa" + mobile + "ZZZ").equalsIgnoreCase(req.str("checkCode"))) {
            throw new BackendServer.Refusal(1002, "校验失败");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(mobile, code);
        BackendServer.log("SMS to " + mobile + ": 您的登录验证码是 " + code);
        return null;
    }

    private Object logon(Req req) {
        String mobile = req.str("mobile");
        String code = store.smsCodes.get(mobile);
        if (code == null || !code.equals(req.str("code"))) {
            throw new BackendServer.Refusal(1003, "验证码错误");
        }
        store.smsCodes.remove(mobile);
        JsonObject user = store.userByMobile(mobile);
        if (user == null) {
            user = new JsonObject();
            int uid = store.nextUid++;
            user.addProperty("uid", uid);
            user.addProperty("mobile", mobile);
            user.addProperty("name", "用户" + mobile.substring(7));
            user.addProperty("trueName", "");
            user.addProperty("sex", 0);
            user.addProperty("birthday", "");
            user.addProperty("avatar", "files/img/user" + uid + ".png");
            user.addProperty("vlevel", 0);
            user.addProperty("vlevelExplain", "");
            user.addProperty("provinceId", 0);
            user.addProperty("cityId", 0);
            user.addProperty("nursinghomeId", 0);
            store.users.put(uid, user);
        }
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return store.profile(user, true);
    }

    private Object profileOf(Req req) {
        JsonObject user = store.user(req.num("uid", 0));
        if (user == null) {
            throw new BackendServer.Refusal(404, "用户不存在");
        }
        return store.profile(user, false);
    }

    private Object saveInfo(Req req) {
        JsonObject user = store.requireUser(req, "uid");
        String name = req.str("uname").trim();
        if (name.isEmpty()) {
            throw new BackendServer.Refusal(1004, "昵称不能为空");
        }
        int provinceId = req.num("provinceId", 0);
        int cityId = req.num("cityId", 0);
        int homeId = req.num("nursinghomeId", 0);
        JsonObject city = store.find("cities", "id", cityId);
        JsonObject home = store.find("nursinghomes", "homeId", homeId);
        if ((cityId != 0 && (city == null || city.get("pid").getAsInt() != provinceId))
                || (homeId != 0 && (home == null || home.get("cityId").getAsInt() != cityId))) {
            throw new BackendServer.Refusal(1005, "地区信息不一致");
        }
        user.addProperty("name", name);
        user.addProperty("trueName", req.str("trueName"));
        user.addProperty("birthday", req.str("birthday"));
        user.addProperty("sex", req.num("sex", 0));
        user.addProperty("community", req.str("community"));
        if (!req.str("ulogo").isEmpty()) {
            user.addProperty("avatar", req.str("ulogo"));
        }
        user.addProperty("provinceId", provinceId);
        user.addProperty("cityId", cityId);
        user.addProperty("nursinghomeId", homeId);
        return store.profile(user, false);
    }

    private JsonArray filter(String list, String key, int value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                out.add(e);
            }
        }
        return out;
    }

    private Object vipList(Req req) {
        JsonObject list = new JsonObject();
        list.add("data", store.list("vip"));
        return list;
    }

    private Object vipTime(Req req) {
        JsonObject user = store.requireUser(req, "uid");
        JsonObject time = new JsonObject();
        time.addProperty("nowTime", Store.now());
        time.addProperty("vipExpire", store.vipExpire(user.get("uid").getAsInt()));
        return time;
    }

    /** The user's paid audio orders: what "已购" lists. */
    private Object orderList(Req req) {
        JsonObject user = store.requireUser(req, "uid");
        List<JsonObject> items = new ArrayList<>();
        List<JsonObject> paid = store.paidOrders(user.get("uid").getAsInt());
        for (int i = paid.size() - 1; i >= 0; i--) {
            JsonObject o = paid.get(i);
            if (o.get("mediaType").getAsInt() == 3) {
                continue;
            }
            JsonObject audio = store.find("audios", "audioId", o.get("dataId").getAsInt());
            JsonObject item = new JsonObject();
            item.addProperty("orderNo", o.get("orderNo").getAsString());
            item.addProperty("audioId", audio.get("audioId").getAsInt());
            item.addProperty("title", audio.get("title").getAsString());
            item.addProperty("narrator", audio.get("narrator").getAsString());
            item.addProperty("summary", audio.get("desc").getAsString());
            item.addProperty("coverUrl", store.url("files/img/audio" + audio.get("audioId").getAsInt() + ".png"));
            item.addProperty("type", o.get("mediaType").getAsInt());
            item.addProperty("total", o.getAsJsonArray("audioItemIds").size());
            item.addProperty("amount", o.get("amount").getAsInt());
            item.addProperty("createTime", o.get("createTime").getAsString());
            items.add(item);
        }
        return Store.page(items, req);
    }

    /** api/order/prePay/{type}/{method}: type 1 an audio, 2 chosen episodes, 3 a VIP package; method 1 WeChat, 2 Alipay. */
    private Object prePay(Req req) {
        String[] parts = req.path.substring("api/order/prePay/".length()).split("/");
        int type = parts.length > 0 ? parseInt(parts[0]) : 0;
        int method = parts.length > 1 ? parseInt(parts[1]) : 0;
        if (type < 1 || type > 3 || method < 1 || method > 2) {
            throw new BackendServer.Refusal(1010, "不支持的支付方式");
        }
        JsonObject user = store.requireUser(req, "userId");
        int dataId = req.num("dataId", 0);
        JsonArray itemIds = new JsonArray();
        int amount;
        if (type == 3) {
            JsonObject pack = store.find("vip", "id", dataId);
            if (pack == null) {
                throw new BackendServer.Refusal(1011, "会员套餐不存在");
            }
            amount = pack.get("price").getAsInt();
        } else {
            JsonObject audio = store.find("audios", "audioId", dataId);
            if (audio == null) {
                throw new BackendServer.Refusal(1011, "音频不存在");
            }
            if (type == 1) {
                amount = audio.get("price").getAsInt();
            } else {
                amount = 0;
                JsonArray asked = req.json != null && req.json.has("audioItemIds") ? req.json.getAsJsonArray("audioItemIds") : new JsonArray();
                for (JsonElement id : asked) {
                    int episode = id.getAsInt() - dataId * 1000;
                    if (episode < 1 || episode > audio.get("episodes").getAsInt()) {
                        throw new BackendServer.Refusal(1012, "选集不存在");
                    }
                    itemIds.add(id.getAsInt());
                    amount += AudioApi.episodePrice(audio, episode);
                }
            }
        }
        if (amount <= 0) {
            throw new BackendServer.Refusal(1013, "无需购买");
        }
        String orderNo = String.format("O%06d", store.nextOrderNo++);
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("uid", user.get("uid").getAsInt());
        order.addProperty("mediaType", type);
        order.addProperty("method", method);
        order.addProperty("dataId", dataId);
        order.add("audioItemIds", itemIds);
        order.addProperty("amount", amount);
        order.addProperty("status", "UNPAID");
        order.addProperty("createTime", Store.now());
        store.orders.put(orderNo, order);
        BackendServer.log("order " + orderNo + " recorded unpaid: " + order);

        JsonObject payment = store.data.getAsJsonObject("payment");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (method == 1) {
            JsonObject bean = new JsonObject();
            bean.addProperty("appId", payment.get("wxAppId").getAsString());
            bean.addProperty("partnerId", payment.get("partnerId").getAsString());
            // WeChat Pay issues real prepay ids from its unified-order API; this one is formed
            // from the order number and is not known to WeChat.
            bean.addProperty("prepayId", "prepay-" + orderNo);
            bean.addProperty("packageValue", "Sign=WXPay");
            bean.addProperty("nonceStr", nonce);
            bean.addProperty("timeStamp", timeStamp);
            bean.addProperty("orderNo", orderNo);
            // The sign is the upper-cased MD5 of the fields joined with no key, whereas WeChat Pay
            // signs the sorted key=value pairs together with the merchant's API key.
            bean.addProperty("sign", md5Hex(bean.get("appId").getAsString() + bean.get("partnerId").getAsString()
                    + bean.get("prepayId").getAsString() + nonce + timeStamp).toUpperCase());
            return bean;
        }
        String info = "out_trade_no=" + orderNo + "&total_amount=" + amount + "&subject=order" + orderNo
                + "&nonce=" + nonce + "&timestamp=" + timeStamp;
        // Alipay signs an app payment string with the merchant's RSA private key, whereas here the
        // sign is a plain MD5 of the query string.
        return info + "&sign=" + md5Hex(info);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
