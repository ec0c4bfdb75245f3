/*
 * Part of the stand-in for the app's backend: the community ("club") tags, banners, feed with
 * cursor paging, posts, replies with children, likes, follows, the upload token of the cloud
 * image host, and the nearby events.
 */
package com.prinofen.fyoung.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Serves the community paths from the shared in-memory Store: the constructor turns each seed post
 * into a stored post whose postContent is JSON text with generated 320x240 image URLs, and gives
 * each seed reply a fresh id, so it must run after server.store exists. Each handler reads Req
 * parameters, checks the acting user through store.requireUser, and throws Refusal with a code for
 * bad input. Writes go to store.posts, store.replies, and string-keyed sets: likes as
 * "type:target:uid" and follows as "follower:followee". Reads build per-viewer views in post() and
 * reply(), counting likes and replies on each call. The feed filters posts by tab and pages on
 * post id as a cursor, and an upload token is HMAC-SHA1 signed and recorded in store.uploadTokens.
 */
class ClubApi {
    private final BackendServer server;
    private final Store store;

    ClubApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
        for (JsonElement e : store.list("posts")) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject content = new JsonObject();
            content.addProperty("text", seed.get("text").getAsString());
            JsonArray images = new JsonArray();
            for (int i = 1; i <= seed.get("images").getAsInt(); i++) {
                JsonObject img = new JsonObject();
                img.addProperty("url", store.url("files/img/post" + seed.get("id").getAsInt() + "_" + i + ".png"));
                JsonObject attr = new JsonObject();
                attr.addProperty("h", 240);
                attr.addProperty("w", 320);
                img.add("attr", attr);
                images.add(img);
            }
            content.add("images", images);
            addPost(seed.get("id").getAsInt(), seed.get("uid").getAsInt(), seed.get("tagid").getAsInt(),
                    content.toString(), seed.get("createTime").getAsString());
        }
        for (JsonElement e : store.list("replies")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("id", store.nextReplyId++);
            store.replies.put(r.get("id").getAsInt(), r);
        }
    }

    void register() {
        server.route("api/community/taglist", req -> store.list("tags"));
        server.route("api/community/focuslist", req -> new AudioApi(server).focus("community", Math.max(1, req.num("tid", 1))));
        server.route("api/community/feed", this::feed);
        server.route("api/community/post/detail", this::detail);
        server.route("api/community/post/add", this::addPost);
        server.route("api/community/post/del", this::deletePost);
        server.route("api/community/reply/list", this::replies);
        server.route("api/community/reply/list-child", this::childReplies);
        server.route("api/community/reply/add", this::addReply);
        server.route("api/community/reply/del", this::deleteReply);
        server.route("api/community/like/add", req -> like(req, true));
        server.route("api/community/like/cancel", req -> like(req, false));
        server.route("api/follow/user", this::follow);
        server.route("api/cloud/get_qiniu_token", this::uploadToken);
        server.route("api/near/activityList", this::events);
    }

    private JsonObject addPost(int id, int uid, int tagid, String postContent, String createTime) {
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("uid", uid);
        post.addProperty("tagid", tagid);
        post.addProperty("postContent", postContent);
        post.addProperty("createTime", createTime);
        post.addProperty("pvCount", 0);
        store.posts.put(id, post);
        return post;
    }

    /** A post as ClubFeed / ClubFeedDetailData read it, seen by `viewer`. */
    private JsonObject post(JsonObject p, int viewer) {
        int id = p.get("id").getAsInt();
        JsonObject author = store.user(p.get("uid").getAsInt());
        JsonObject o = p.deepCopy();
        o.addProperty("userName", author.get("name").getAsString());
        o.addProperty("ulogo", store.url(author.get("avatar").getAsString()));
        o.addProperty("vlevel", author.get("vlevel").getAsInt());
        o.addProperty("vlevelExplain", author.get("vlevelExplain").getAsString());
        o.addProperty("createTimeStr", p.get("createTime").getAsString().substring(5, 16));
        o.addProperty("contentTxt", new JsonParser().parse(p.get("postContent").getAsString()).getAsJsonObject().get("text").getAsString());
        o.addProperty("contentType", "1");
        o.addProperty("postType", "1");
        o.addProperty("lbsCity", store.name("cities", "id", author.get("cityId").getAsInt(), "name"));
        o.addProperty("likeCount", store.likeCount(0, id));
        o.addProperty("isliked", store.liked(0, id, viewer) ? 1 : 0);
        o.addProperty("isFollowed", store.follows.contains(viewer + ":" + p.get("uid").getAsInt()) ? 1 : 0);
        int count = 0;
        for (JsonObject r : store.replies.values()) {
            if (r.get("targetType").getAsInt() == 1 && r.get("targetId").getAsInt() == id) {
                count++;
            }
        }
        o.addProperty("replyCount", count);
        o.add("detailReplylist", new JsonArray());
        return o;
    }

    /** Whether tab `tagid` shows post p to `uid`: -1 the user's own, 99 whom they follow, 100 their nursing home. */
    private boolean inTab(JsonObject p, int tagid, int uid) {
        int author = p.get("uid").getAsInt();
        if (tagid == -1) {
            return author == uid;
        }
        if (tagid == 99) {
            return store.follows.contains(uid + ":" + author);
        }
        if (tagid == 100) {
            JsonObject me = store.user(uid);
            return me != null && me.get("nursinghomeId").getAsInt() != 0
                    && me.get("nursinghomeId").getAsInt() == store.user(author).get("nursinghomeId").getAsInt();
        }
        JsonObject tag = store.find("tags", "tagid", tagid);
        return (tag != null && tag.has("all") && tag.get("all").getAsBoolean()) || p.get("tagid").getAsInt() == tagid;
    }

    /**
     * Newest first. "up" with flagPoint above 0 gives the posts newer than flagPoint, "down" the
     * ones older than it; each at most pageSize.
     */
    private Object feed(Req req) {
        int uid = req.num("uid", 0);
        int tagid = req.num("tagid", -1);
        if ((tagid == -1 || tagid == 99 || tagid == 100) && store.user(uid) == null) {
            throw new BackendServer.Refusal(901, "登录状态过期，请重新登录");
        }
        int flag = req.num("flagPoint", -1);
        boolean down = "down".equals(req.str("action"));
        int size = Math.max(1, req.num("pageSize", 20));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : store.posts.values()) {
            int id = p.get("id").getAsInt();
            if (inTab(p, tagid, uid) && (flag <= 0 || (down ? id < flag : id > flag))) {
                all.add(p);
            }
        }
        all.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        // Newer posts than the cursor: the ones right above it, so that none is skipped.
        int from = !down && flag > 0 ? Math.max(0, all.size() - size) : 0;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(post(all.get(i), uid));
        }
        return out;
    }

    private JsonObject requirePost(int id) {
        JsonObject p = store.posts.get(id);
        if (p == null) {
            throw new BackendServer.Refusal(404, "帖子不存在");
        }
        return p;
    }

    private Object detail(Req req) {
        JsonObject p = requirePost(req.num("pid", 0));
        p.addProperty("pvCount", p.get("pvCount").getAsInt() + 1);
        return post(p, req.num("uid", 0));
    }

    private Object addPost(Req req) {
        JsonObject user = store.requireUser(req, "uid");
        String content = req.str("post_content");
        JsonObject parsed;
        try {
            parsed = new JsonParser().parse(content).getAsJsonObject();
        } catch (Exception e) {
            throw new BackendServer.Refusal(1030, "内容格式不正确");
        }
        String text = parsed.has("text") && !parsed.get("text").isJsonNull() ? parsed.get("text").getAsString().trim() : "";
        boolean images = parsed.has("images") && parsed.get("images").isJsonArray() && parsed.getAsJsonArray("images").size() > 0;
        if (text.isEmpty() && !images) {
            throw new BackendServer.Refusal(1031, "内容不能为空");
        }
        if (text.length() > 150 || (images && parsed.getAsJsonArray("images").size() > 9)) {
            throw new BackendServer.Refusal(1032, "内容过长");
        }
        // 0 is the publish screen's "全部": no tag of its own, shown where all posts are
        int tagid = req.num("tag_ids", 0);
        if (tagid != 0 && store.find("tags", "tagid", tagid) == null) {
            throw new BackendServer.Refusal(1033, "请选择分类");
        }
        JsonObject post = addPost(store.nextPostId++, user.get("uid").getAsInt(), tagid, content, Store.now());
        return post(post, user.get("uid").getAsInt());
    }

    private Object deletePost(Req req) {
        JsonObject user = store.requireUser(req, "uid");
        JsonObject p = requirePost(req.num("postid", 0));
        if (p.get("uid").getAsInt() != user.get("uid").getAsInt()) {
            throw new BackendServer.Refusal(403, "只能删除自己的帖子");
        }
        store.posts.remove(p.get("id").getAsInt());
        store.replies.values().removeIf(r -> r.get("targetType").getAsInt() == 1 && r.get("targetId").getAsInt() == p.get("id").getAsInt());
        return "删除成功";
    }

    /** A reply as DetailReply reads it; with its first three children when `children`. */
    private JsonObject reply(JsonObject r, int viewer, boolean children) {
        int id = r.get("id").getAsInt();
        JsonObject author = store.user(r.get("uid").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("uid", r.get("uid").getAsInt());
        o.addProperty("uname", author.get("name").getAsString());
        o.addProperty("ulogo", store.url(author.get("avatar").getAsString()));
        o.addProperty("vlevel", author.get("vlevel").getAsInt());
        o.addProperty("replyContent", r.get("content").getAsString());
        o.addProperty("createTime", r.get("createTime").getAsString());
        o.addProperty("replyPid", r.get("pid").getAsInt());
        o.addProperty("likeCount", store.likeCount(1, id));
        o.addProperty("isliked", store.liked(1, id, viewer) ? 1 : 0);
        if (children) {
            List<JsonObject> kids = children(id);
            JsonArray first = new JsonArray();
            for (int i = 0; i < Math.min(3, kids.size()); i++) {
                first.add(reply(kids.get(i), viewer, false));
            }
            o.add("childReply", first);
            o.addProperty("childReplyCount", kids.size());
        }
        return o;
    }

    private List<JsonObject> children(int pid) {
        List<JsonObject> kids = new ArrayList<>();
        for (JsonObject r : store.replies.values()) {
            if (r.get("pid").getAsInt() == pid) {
                kids.add(r);
            }
        }
        return kids;
    }

    /** Top-level replies on post (type 1) or audio (type 2) tid, newest first, paged. */
    private Object replies(Req req) {
        int type = req.num("type", 1);
        int tid = req.num("tid", 0);
        int viewer = req.num("uid", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.replies.values()) {
            if (r.get("pid").getAsInt() == 0 && r.get("targetType").getAsInt() == type && r.get("targetId").getAsInt() == tid) {
                out.add(0, reply(r, viewer, true));
            }
        }
        return Store.page(out, req);
    }

    /** Children of reply pid, oldest first, paged. */
    private Object childReplies(Req req) {
        int viewer = req.num("uid", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : children(req.num("pid", 0))) {
            out.add(reply(r, viewer, false));
        }
        return Store.page(out, req);
    }

    private Object addReply(Req req) {
        JsonObject user = store.requireUser(req, "uid");
        String content = req.str("content").trim();
        if (content.isEmpty()) {
            throw new BackendServer.Refusal(1040, "评论内容不能为空");
        }
        int type = req.num("targetType", 1);
        int target = req.num("targetId", 0);
        if (type == 1 ? !store.posts.containsKey(target) : store.find("audios", "audioId", target) == null) {
            throw new BackendServer.Refusal(404, "评论对象不存在");
        }
        int pid = req.num("pid", 0);
        if (pid != 0) {
            JsonObject parent = store.replies.get(pid);
            if (parent == null || parent.get("targetId").getAsInt() != target || parent.get("targetType").getAsInt() != type) {
                throw new BackendServer.Refusal(404, "回复的评论不存在");
            }
            // A reply to a child reply joins its top-level parent.
            if (parent.get("pid").getAsInt() != 0) {
                pid = parent.get("pid").getAsInt();
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", store.nextReplyId++);
        r.addProperty("uid", user.get("uid").getAsInt());
        r.addProperty("targetType", type);
        r.addProperty("targetId", target);
        r.addProperty("pid", pid);
        r.addProperty("content", content);
        r.addProperty("createTime", Store.now());
        store.replies.put(r.get("id").getAsInt(), r);
        return reply(r, user.get("uid").getAsInt(), true);
    }

    private Object deleteReply(Req req) {
        JsonObject user = store.requireUser(req, "uid");
        JsonObject r = store.replies.get(req.num("id", 0));
        if (r == null) {
            throw new BackendServer.Refusal(404, "评论不存在");
        }
        if (r.get("uid").getAsInt() != user.get("uid").getAsInt()) {
            throw new BackendServer.Refusal(403, "只能删除自己的评论");
        }
        int id = r.get("id").getAsInt();
        for (Iterator<JsonObject> it = store.replies.values().iterator(); it.hasNext(); ) {
            JsonObject each = it.next();
            if (each.get("id").getAsInt() == id || each.get("pid").getAsInt() == id) {
                it.remove();
            }
        }
        return "删除成功";
    }

    /** type 0 a post, 1 a reply, 2 an audio; answers the new count. */
    private Object like(Req req, boolean add) {
        JsonObject user = store.requireUser(req, "uid");
        int type = req.num("type", 0);
        int target = req.num("targetid", 0);
        boolean exists = type == 0 ? store.posts.containsKey(target)
                : type == 1 ? store.replies.containsKey(target)
                : type == 2 && store.find("audios", "audioId", target) != null;
        if (!exists) {
            throw new BackendServer.Refusal(404, "点赞对象不存在");
        }
        String key = type + ":" + target + ":" + user.get("uid").getAsInt();
        if (add) {
            store.likes.add(key);
        } else {
            store.likes.remove(key);
        }
        return store.likeCount(type, target);
    }

    /** fuid follows cuid; type 1 stops following. Answers 1 when now followed. */
    private Object follow(Req req) {
        JsonObject user = store.requireUser(req, "fuid");
        int cuid = req.num("cuid", 0);
        if (store.user(cuid) == null || cuid == user.get("uid").getAsInt()) {
            throw new BackendServer.Refusal(1050, "无法关注该用户");
        }
        String key = user.get("uid").getAsInt() + ":" + cuid;
        if (req.num("type", 0) == 1) {
            store.follows.remove(key);
        } else {
            store.follows.add(key);
        }
        return store.follows.contains(key) ? 1 : 0;
    }

    /**
     * A one-time token for one key on the cloud host (FilesApi takes the upload), in the host's
     * form "name:signature:policy", the policy being URL-safe base64 of {scope, deadline}, which
     * the upload SDK reads before it sends.
     */
    private Object uploadToken(Req req) throws Exception {
        String action = req.str("action").replaceAll("[^A-Za-z0-9_]", "");
        String key = (action.isEmpty() ? "img" : action) + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "fyoung:" + key);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        Base64.Encoder b64 = Base64.getUrlEncoder();
        String encoded = b64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(store.uploadSecret, "HmacSHA1"));
        String token = "stand-in:" + b64.encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8))) + ":" + encoded;
        store.uploadTokens.put(token, key);
        JsonObject t = new JsonObject();
        t.addProperty("key", key);
        t.addProperty("token", token);
        return t;
    }

    private Object events(Req req) {
        JsonObject result = new JsonObject();
        JsonArray tops = new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("events")) {
            JsonObject ev = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", ev.get("id").getAsInt());
            o.addProperty("title", ev.get("title").getAsString());
            o.addProperty("desc", ev.get("desc").getAsString());
            o.addProperty("logo", store.url(ev.get("logo").getAsString()));
            (ev.get("top").getAsBoolean() ? tops : list).add(o);
        }
        result.add("tops", tops);
        result.add("list", list);
        return result;
    }
}
