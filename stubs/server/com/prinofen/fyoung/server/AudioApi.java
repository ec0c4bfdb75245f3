/*
 * Part of the stand-in for the app's backend: the home banner, audio catalogue (categories,
 * themes, lists, search, detail, episodes), api/bulk, the FM stations' schedule by date and
 * listeners' feedback on programs.
 */
package com.prinofen.fyoung.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AudioApi {
    private final BackendServer server;
    private final Store store;

    AudioApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("api/home/focuslist", req -> focus("home", 0));
        server.route("api/bulk", this::bulk);
        server.route("api/audio/recommendList", req -> audios(req, "recommend", 0));
        server.route("api/audio/choosingList", req -> audios(req, "choosing", 0));
        server.route("api/audio/recentlist", req -> Store.page(audios(req, null, 0), req));
        server.route("api/audio/typeList", this::typeList);
        server.route("api/audio/themeList", req -> themeList());
        server.route("api/audio/byType", req -> Store.page(audios(req, "typeId", req.num("typeId", 0)), req));
        server.route("api/audio/byTheme", req -> Store.page(audios(req, "themeIds", req.num("themeId", 0)), req));
        server.route("api/audio/search", this::search);
        server.route("api/audio", this::detail);
        server.route("api/audio/mp3List", this::episodes);
        server.route("api/fm/scheduleList", this::schedule);
        server.route("api/feedback/add", this::addFeedback);
        server.route("api/feedback/list", this::feedbackList);
    }

    /** Banners of one place ("home" or "community"); tid 0 takes all of them. */
    JsonArray focus(String place, int tid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.data.getAsJsonObject("focus").getAsJsonArray(place)) {
            JsonObject f = e.getAsJsonObject();
            if (tid != 0 && f.get("tid").getAsInt() != tid) {
                continue;
            }
            JsonObject item = f.deepCopy();
            item.addProperty("imgUrl", store.url(f.get("imgUrl").getAsString()));
            out.add(item);
        }
        return out;
    }

    /** Each path of `urls` answered as the app would get it alone, keyed by the path as asked. */
    private Object bulk(Req req) {
        String urls = req.str("urls");
        if (urls.contains("%2F") || urls.contains("%2f")) {
            urls = BackendServer.decode(urls);
        }
        Map<String, JsonElement> answers = new LinkedHashMap<>();
        for (String path : urls.split(",")) {
            if (path.trim().isEmpty()) {
                continue;
            }
            Req one = new Req(path.trim());
            for (String carried : new String[]{"uid", "token"}) {
                if (req.params.containsKey(carried) && !one.params.containsKey(carried)) {
                    one.params.put(carried, req.params.get(carried));
                }
            }
            Object answer = server.dispatch(one);
            answers.put(path.trim(), answer instanceof JsonElement ? (JsonElement) answer
                    : BackendServer.envelope(404, "no such path", null));
        }
        return answers;
    }

    static int episodePrice(JsonObject audio, int episode) {
        return episode == 1 ? 0 : audio.get("episodePrice").getAsInt();
    }

    static String episodeUrl(int audioId, int episode) {
        return "files/audio/audio" + audioId + "_" + episode + ".wav";
    }

    /** An audio as Audio / AudioTopic read it, for the asking user. */
    JsonObject audio(JsonObject a, int uid) {
        int id = a.get("audioId").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("audioId", id);
        o.addProperty("id", id);
        o.addProperty("title", a.get("title").getAsString());
        o.addProperty("narrator", a.get("narrator").getAsString());
        o.addProperty("coverUrl", store.url("files/img/audio" + id + ".png"));
        // The first episode is free to hear; the rest follow the price.
        o.addProperty("playMp3", store.url(episodeUrl(id, 1)));
        o.addProperty("desc", a.get("desc").getAsString());
        o.addProperty("summary", a.get("desc").getAsString());
        o.addProperty("content", a.get("content").getAsString());
        o.addProperty("typeId", a.get("typeId").getAsInt());
        o.addProperty("price", a.get("price").getAsInt());
        // Audio.time is a number: the publishing time in epoch seconds.
        o.addProperty("time", (int) (Store.millis(a.get("time").getAsString()) / 1000));
        o.addProperty("episodes", a.get("episodes").getAsInt());
        o.addProperty("likeCount", store.likeCount(2, id));
        o.addProperty("isliked", store.liked(2, id, uid) ? 1 : 0);
        o.addProperty("isPay", store.audioPaid(uid, id) ? 1 : 0);
        return o;
    }

    /** Audios whose `key` holds `value` (a flag when value is 0; all when key is null), newest first. */
    private List<JsonObject> audios(Req req, String key, int value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("audios")) {
            JsonObject a = e.getAsJsonObject();
            boolean match = key == null
                    || (value == 0 ? a.get(key).getAsBoolean()
                    : a.get(key).isJsonArray() ? a.getAsJsonArray(key).toString().matches(".*[\\[,]" + value + "[,\\]].*")
                    : a.get(key).getAsInt() == value);
            if (match) {
                out.add(audio(a, req.num("uid", 0)));
            }
        }
        Collections.sort(out, (x, y) -> y.get("time").getAsInt() - x.get("time").getAsInt());
        return out;
    }

    private Object typeList(Req req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("audioTypes")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("audioCount", audios(req, "typeId", t.get("typeId").getAsInt()).size());
            out.add(t);
        }
        return out;
    }

    private Object themeList() {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("audioThemes")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("coverUrl", store.url(t.get("coverUrl").getAsString()));
            t.addProperty("id", t.get("themeId").getAsInt());
            out.add(t);
        }
        return out;
    }

    private Object search(Req req) {
        String keyword = req.str("keyword").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : audios(req, null, 0)) {
            String text = (a.get("title").getAsString() + " " + a.get("narrator").getAsString() + " "
                    + a.get("desc").getAsString()).toLowerCase();
            if (text.contains(keyword)) {
                found.add(a);
            }
        }
        return Store.page(found, req).get("list");
    }

    private Object detail(Req req) {
        JsonObject a = store.find("audios", "audioId", req.num("audioid", 0));
        if (a == null) {
            throw new BackendServer.Refusal(404, "音频不存在");
        }
        return audio(a, req.num("uid", 0));
    }

    /** The audio's episodes; a paid one not yet bought comes without its address. */
    private Object episodes(Req req) {
        JsonObject a = store.find("audios", "audioId", req.num("audioid", 0));
        if (a == null) {
            throw new BackendServer.Refusal(404, "音频不存在");
        }
        int id = a.get("audioId").getAsInt();
        int uid = req.num("uid", 0);
        List<JsonObject> list = new ArrayList<>();
        for (int i = 1; i <= a.get("episodes").getAsInt(); i++) {
            int price = episodePrice(a, i);
            boolean paid = price > 0 && store.episodePaid(uid, id, id * 1000 + i);
            JsonObject ep = new JsonObject();
            ep.addProperty("id", id * 1000 + i);
            ep.addProperty("audioitemid", id * 1000 + i);
            ep.addProperty("audioId", id);
            ep.addProperty("itemname", "第" + i + "集 " + a.get("title").getAsString());
            ep.addProperty("itemurl", price == 0 || paid ? store.url(episodeUrl(id, i)) : "");
            ep.addProperty("effectivetime", "00:02");
            ep.addProperty("price", price);
            ep.addProperty("isPay", paid ? 1 : 0);
            list.add(ep);
        }
        return Store.page(list, req);
    }

    private static Date day(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            f.setLenient(false);
            return f.parse(text.trim().split(" ")[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /** Programs of each day from startTime up to (not including) endTime, or of today. */
    private Object schedule(Req req) {
        Calendar from = Calendar.getInstance();
        Date start = day(req.str("startTime"));
        Date end = day(req.str("endTime"));
        if (!req.str("startTime").isEmpty() && start == null) {
            throw new BackendServer.Refusal(400, "日期格式不正确");
        }
        if (start != null) {
            from.setTime(start);
        }
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        int days = end == null ? 1 : (int) Math.max(1, Math.min(31, Math.round((end.getTime() - from.getTimeInMillis()) / 86400000.0)));
        int fmid = req.num("fmid", 0);

        JsonArray stations = new JsonArray();
        JsonArray programs = new JsonArray();
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat(Store.TIME);
        for (JsonElement e : store.list("fm")) {
            JsonObject fm = e.getAsJsonObject();
            if (fmid != 0 && fm.get("fmid").getAsInt() != fmid) {
                continue;
            }
            JsonObject station = new JsonObject();
            station.addProperty("fmid", fm.get("fmid").getAsInt());
            station.addProperty("fmName", fm.get("fmName").getAsString());
            station.addProperty("fmLogo", store.url(fm.get("fmLogo").getAsString()));
            station.addProperty("fmAddress", store.url(fm.get("fmAddress").getAsString()));
            stations.add(station);
            for (int d = 0; d < days; d++) {
                Calendar c = (Calendar) from.clone();
                c.add(Calendar.DATE, d);
                int index = 0;
                for (JsonElement s : fm.getAsJsonArray("schedule")) {
                    JsonObject slot = s.getAsJsonObject();
                    index++;
                    JsonObject p = new JsonObject();
                    p.addProperty("id", scheduleId(c, fm.get("fmid").getAsInt(), index));
                    p.addProperty("fmid", String.valueOf(fm.get("fmid").getAsInt()));
                    p.addProperty("title", slot.get("title").getAsString());
                    p.addProperty("ymd", ymd.format(c.getTime()));
                    p.addProperty("startTime", time.format(at(c, slot.get("start").getAsString())));
                    p.addProperty("endTime", time.format(at(c, slot.get("end").getAsString())));
                    programs.add(p);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("fmlist", stations);
        result.add("programs", programs);
        return result;
    }

    /** yyyyMMdd, station and slot in one number: 2026-12-16, station 1, slot 3 gives 612160103. */
    private static int scheduleId(Calendar day, int fmid, int index) {
        return ((day.get(Calendar.YEAR) % 10) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DATE)) * 10000
                + fmid * 100 + index;
    }

    private static Date at(Calendar day, String hhmm) {
        Calendar c = (Calendar) day.clone();
        String[] hm = hhmm.split(":");
        c.add(Calendar.MINUTE, Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]));
        return c.getTime();
    }

    private Object addFeedback(Req req) {
        JsonObject user = store.requireUser(req, "uid");
        String question = req.str("question").trim();
        if (question.isEmpty()) {
            throw new BackendServer.Refusal(1020, "反馈内容不能为空");
        }
        if (store.find("fm", "fmid", req.num("fmid", 0)) == null) {
            throw new BackendServer.Refusal(1021, "电台不存在");
        }
        JsonObject f = new JsonObject();
        f.addProperty("uid", user.get("uid").getAsInt());
        f.addProperty("fmid", req.str("fmid"));
        f.addProperty("scheduleId", req.num("scheduleId", 0));
        f.addProperty("ymd", req.str("ymd"));
        f.addProperty("question", question);
        f.addProperty("questionTime", Store.now());
        f.addProperty("answer", "");
        f.addProperty("answerTime", "");
        f.addProperty("id", store.nextFeedbackId++);
        store.feedback.add(f);
        return f;
    }

    /** Newest first; onlyMe 1 keeps the asking user's own. */
    private Object feedbackList(Req req) {
        int uid = req.num("uid", 0);
        boolean onlyMe = req.num("onlyMe", 0) == 1;
        List<JsonObject> out = new ArrayList<>();
        for (int i = store.feedback.size() - 1; i >= 0; i--) {
            JsonObject f = store.feedback.get(i);
            if (onlyMe && f.get("uid").getAsInt() != uid) {
                continue;
            }
            JsonObject item = f.deepCopy();
            JsonObject author = store.user(f.get("uid").getAsInt());
            item.addProperty("uname", author == null ? "" : author.get("name").getAsString());
            item.addProperty("ulogo", author == null ? "" : store.url(author.get("avatar").getAsString()));
            item.addProperty("createTime", f.get("questionTime").getAsString());
            out.add(item);
        }
        return Store.page(out, req);
    }
}
