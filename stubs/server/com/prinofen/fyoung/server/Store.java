/*
 * Part of the stand-in for the app's backend: its state. The catalogue is read from data.json;
 * users, login codes, posts, replies, likes, follows, feedback, orders and uploads are kept in
 * memory for as long as the server runs.
 */
package com.prinofen.fyoung.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {
    final JsonObject data;
    final BackendServer server;
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
    final Map<Integer, JsonObject> replies = new LinkedHashMap<>();
    /** "type:targetId:uid" (type 0 post, 1 reply, 2 audio). */
    final Set<String> likes = new HashSet<>();
    /** "follower:followee". */
    final Set<String> follows = new HashSet<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, String> uploadTokens = new HashMap<>();
    final Map<String, byte[]> cloudFiles = new HashMap<>();
    /** Signs the cloud host's upload tokens; made anew by each server. */
    final byte[] uploadSecret = java.util.UUID.randomUUID().toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    int nextUid = 1001;
    int nextPostId = 1001;
    int nextReplyId = 1;
    int nextFeedbackId = 1;
    int nextOrderNo = 1;

    Store(JsonObject data, BackendServer server) {
        this.data = data;
        this.server = server;
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            user.addProperty("token", "seed-" + user.get("uid").getAsInt());
            users.put(user.get("uid").getAsInt(), user);
        }
        for (JsonElement f : data.getAsJsonArray("feedback")) {
            JsonObject item = f.getAsJsonObject().deepCopy();
            item.addProperty("id", nextFeedbackId++);
            feedback.add(item);
        }
    }

    JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    /** The catalogue item of list `name` whose `key` is `id`, or null. */
    JsonObject find(String name, String key, int id) {
        for (JsonElement e : list(name)) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    String url(String relative) {
        if (relative == null || relative.isEmpty() || relative.startsWith("http")) {
            return relative;
        }
        return server.baseUrl() + relative;
    }

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- users ----

    JsonObject user(int uid) {
        return users.get(uid);
    }

    /**
     * The user a request acts for: uid (or the given parameter) must name a known user, and a
     * token, where one is sent, must be that user's; otherwise 901, login expired.
     */
    JsonObject requireUser(Req req, String uidParam) {
        JsonObject user = users.get(req.num(uidParam, 0));
        if (user == null) {
            throw new BackendServer.Refusal(901, "登录状态过期，请重新登录");
        }
        String token = req.params.get("token");
        if (token != null && !token.isEmpty() && !token.equals(user.get("token").getAsString())) {
            throw new BackendServer.Refusal(901, "登录状态过期，请重新登录");
        }
        return user;
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (mobile.equals(u.get("mobile").getAsString())) {
                return u;
            }
        }
        return null;
    }

    String name(String list, String key, int id, String field) {
        JsonObject o = find(list, key, id);
        return o == null ? "" : o.get(field).getAsString();
    }

    /** The profile as MyUserInfo / FriendInfo read it; the token only for its owner's login. */
    JsonObject profile(JsonObject u, boolean withToken) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", u.get("uid").getAsInt());
        p.addProperty("user_status", 1);
        p.addProperty("name", u.get("name").getAsString());
        p.addProperty("trueName", u.get("trueName").getAsString());
        p.addProperty("avatar", url(u.get("avatar").getAsString()));
        p.addProperty("sex", u.get("sex").getAsInt());
        p.addProperty("birthday", u.get("birthday").getAsString());
        p.addProperty("community", u.has("community") ? u.get("community").getAsString() : "");
        p.addProperty("vlevel", u.get("vlevel").getAsInt());
        p.addProperty("vlevelExplain", u.get("vlevelExplain").getAsString());
        p.addProperty("vipExpire", vipExpire(u.get("uid").getAsInt()));
        int provinceId = u.get("provinceId").getAsInt();
        int cityId = u.get("cityId").getAsInt();
        int homeId = u.get("nursinghomeId").getAsInt();
        p.addProperty("provinceId", provinceId);
        p.addProperty("provinceName", name("provinces", "id", provinceId, "name"));
        p.addProperty("cityId", cityId);
        p.addProperty("cityName", name("cities", "id", cityId, "name"));
        p.addProperty("nursinghomeId", homeId);
        p.addProperty("nursinghomeName", name("nursinghomes", "homeId", homeId, "homeName"));
        p.addProperty("mobile", u.get("mobile").getAsString());
        if (withToken) {
            p.addProperty("token", u.get("token").getAsString());
        }
        return p;
    }

    // ---- orders and what they grant ----

    void markPaid(String orderNo) {
        JsonObject order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        order.addProperty("status", "PAID");
        order.addProperty("paidTime", now());
        BackendServer.log("order " + orderNo + " paid");
    }

    List<JsonObject> paidOrders(int uid) {
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (o.get("uid").getAsInt() == uid && "PAID".equals(o.get("status").getAsString())) {
                paid.add(o);
            }
        }
        return paid;
    }

    /** Each paid VIP order adds its package's months from the later of its payment and the expiry so far. */
    String vipExpire(int uid) {
        long expire = 0;
        for (JsonObject o : paidOrders(uid)) {
            if (o.get("mediaType").getAsInt() != 3) {
                continue;
            }
            JsonObject pack = find("vip", "id", o.get("dataId").getAsInt());
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Math.max(expire, millis(o.get("paidTime").getAsString())));
            c.add(Calendar.MONTH, pack.get("months").getAsInt());
            expire = c.getTimeInMillis();
        }
        return expire == 0 ? "" : new SimpleDateFormat(TIME).format(new Date(expire));
    }

    boolean isVip(int uid) {
        String expire = vipExpire(uid);
        return !expire.isEmpty() && millis(expire) > System.currentTimeMillis();
    }

    boolean audioPaid(int uid, int audioId) {
        if (isVip(uid)) {
            return true;
        }
        for (JsonObject o : paidOrders(uid)) {
            if (o.get("mediaType").getAsInt() == 1 && o.get("dataId").getAsInt() == audioId) {
                return true;
            }
        }
        return false;
    }

    boolean episodePaid(int uid, int audioId, int episodeId) {
        if (audioPaid(uid, audioId)) {
            return true;
        }
        for (JsonObject o : paidOrders(uid)) {
            if (o.get("mediaType").getAsInt() == 2 && o.get("dataId").getAsInt() == audioId) {
                for (JsonElement id : o.getAsJsonArray("audioItemIds")) {
                    if (id.getAsInt() == episodeId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ---- likes ----

    boolean liked(int type, int target, int uid) {
        return likes.contains(type + ":" + target + ":" + uid);
    }

    int likeCount(int type, int target) {
        String prefix = type + ":" + target + ":";
        int n = 0;
        for (String like : likes) {
            if (like.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    // ---- paging ----

    /** Page pageIndex (1-based; 0 counts as 1) of pageSize items, and the number of pages. */
    static JsonObject page(List<? extends JsonElement> all, Req req) {
        int size = Math.max(1, req.num("pageSize", 20));
        int index = Math.max(1, req.num("pageIndex", 1));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("maxPageIndex", (all.size() + size - 1) / size);
        return page;
    }
}
