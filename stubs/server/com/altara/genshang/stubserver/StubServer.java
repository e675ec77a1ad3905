/*
 * Stand-in for the app's backend server. Answers every RXApi call at the path RXApi names under
 * /openapi/ (the token request also under /login/), and serves the H5 pages the app's web views
 * load under /openapi/web/, from StubData. JDK HttpServer + Gson; on 127.0.0.1; logs to stdout.
 * Alone: java -cp target/classes:<gson jar> com.altara.genshang.stubserver.StubServer PORT
 *
 * retCode: 0 ok; 2 access_token missing, unknown or expired; 3 wrong login; 4 not found; 5 bad
 * input; 6 not allowed (not in the team, not its leader); 7 no trip (getDestinationInfo) or the
 * team has an administrator already (setAdministrator); 10 the trip is over; 11 wrong old
 * password; 12 the roll call is finished; 15 the phone is in the team already (addGuide); 1001
 * wrong SMS code (setPassword); -111111111 phone not invited (sendValidCode).
 */
package com.altara.genshang.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.altara.genshang.stubserver.StubData.ANNOUNCEMENT;
import static com.altara.genshang.stubserver.StubData.GATHER;
import static com.altara.genshang.stubserver.StubData.NOTICE;
import static com.altara.genshang.stubserver.StubData.empty;
import static com.altara.genshang.stubserver.StubData.ok;
import static com.altara.genshang.stubserver.StubData.put;

public class StubServer {
    interface Api { JsonObject call(Req r); }

    static class Req {
        final Map<String, String> q = new HashMap<>();
        JsonElement body;
        String uid;

        String s(String k) {
            String v = q.get(k);
            return v == null ? "" : v;
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        String b(String k) {
            JsonElement e = obj().get(k);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Open without a token: login, the SMS code, the version check. */
    private static final Set<String> OPEN = new LinkedHashSet<>(Arrays.asList(
            "oauth/token", "api/system/sendValidCode", "api/system/getLastestVerInfo"));
    private final HttpServer http;
    private final StubData data;
    private final Map<String, Api> api = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(HttpServer http, StubData data) {
        this.http = http;
        this.data = data;
        routes();
        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seeded data. */
    public static StubServer start(int port) {
        try (Reader seed = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            StubData data = new StubData(seed);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer server = new StubServer(http, data);
            http.start();
            log("listening on http://127.0.0.1:" + server.port());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int getPort() {
        return port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The app releases getLastestVerInfo picks from (a test publishes a newer one here). */
    public JsonArray appVersions() {
        return data.appVersions;
    }

    /** The last unused code sendValidCode sent to this phone (what the phone's SMS would show). */
    public String sentCode(String phone) {
        synchronized (data) {
            return data.sentCode(phone);
        }
    }

    /** The member ids each reminder of a notice or gather went to, oldest first. */
    public List<String> reminded(String itemId) {
        synchronized (data) {
            List<String> list = new ArrayList<>();
            for (JsonObject rem : data.items.get(itemId).reminds) list.add(rem.get("memberIds").toString());
            return list;
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8001);
    }

    private static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    private static void need(boolean ok, int code, String msg) {
        if (!ok) throw new Fail(code, msg);
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Req r = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }
        String text = read(ex.getRequestBody());
        int status = HttpURLConnection.HTTP_OK;
        String type = "application/json; charset=utf-8", out, note = "";
        synchronized (data) {
            try {
                if (!text.trim().isEmpty()) r.body = new JsonParser().parse(text);
                if (path.startsWith("/openapi/web/")) {
                    type = "text/html; charset=utf-8";
                    r.uid = data.tokenUser(r.s("access_token"));
                    if (r.uid == null) {
                        status = HttpURLConnection.HTTP_UNAUTHORIZED;
                        out = html("登录已失效", "<p>请重新登录</p>");
                    } else {
                        out = page(path.substring("/openapi/web/".length()), r);
                    }
                } else {
                    String key = path.startsWith("/login/") ? path.substring(7)
                            : path.startsWith("/openapi/") ? path.substring(9) : "";
                    Api a = api.get(key);
                    JsonObject res;
                    if (a == null) {
                        status = HttpURLConnection.HTTP_NOT_FOUND;
                        res = new JsonObject();
                        res.addProperty("retCode", 404);
                        res.addProperty("retMsg", "no such path");
                    } else {
                        try {
                            if (!OPEN.contains(key)) {
                                r.uid = data.tokenUser(r.s("access_token"));
                                need(r.uid != null, 2, "access_token无效或已过期");
                            }
                            res = a.call(r);
                        } catch (Fail f) {
                            res = new JsonObject();
                            res.addProperty("retCode", f.code);
                            res.addProperty("retMsg", f.getMessage());
                        }
                    }
                    note = " retCode " + res.get("retCode");
                    out = gson.toJson(res);
                }
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
                status = HttpURLConnection.HTTP_INTERNAL_ERROR;
                out = "{\"retCode\":500,\"retMsg\":\"" + e + "\"}";
            }
        }
        log(ex.getRequestMethod() + " " + path + " -> " + status + note);
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- lookups that fail with a retCode

    private StubData.Team team(String key) {
        StubData.Team t = data.team(key);
        need(t != null, 4, "团队不存在");
        return t;
    }

    /** The team, which the user must be in. */
    private StubData.Team myTeam(String key, Req r) {
        StubData.Team t = team(key);
        need(data.self(t, r.uid) != null, 6, "不是该团成员");
        return t;
    }

    /** The team, which the user must lead, and whose trip is not over. */
    private StubData.Team ledTeam(String key, Req r) {
        StubData.Team t = myTeam(key, r);
        need(data.leads(t, r.uid), 6, "没有权限");
        need(t.status != 3, 10, "行程已结束");
        return t;
    }

    private StubData.Member member(String id, Req r) {
        StubData.Member m = data.members.get(id);
        need(m != null, 4, "成员不存在");
        myTeam(m.teamId, r);
        return m;
    }

    private StubData.Item item(String id, int kind, Req r) {
        StubData.Item it = data.items.get(id);
        need(it != null && it.kind == kind, 4, "消息不存在");
        need(data.sees(it, r.uid), 6, "没有权限");
        return it;
    }

    private StubData.Call call(String id, Req r) {
        StubData.Call c = data.calls.get(id);
        need(c != null, 4, "点名不存在");
        ledTeam(c.teamId, r);
        return c;
    }

    private List<String> ids(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsString());
        return list;
    }

    // ---- the API

    private void routes() {
        api.put("oauth/token", r -> {
            String uid = data.login(r.s("grant_type"), r.s("username"), r.s("password"));
            need(uid != null, 3, "账号或密码错误");
            JsonObject o = ok();
            o.addProperty("access_token", data.issueToken(uid));
            o.addProperty("expires_in", StubData.EXPIRES_IN);
            return o;
        });
        api.put("api/system/sendValidCode", r -> {
            String phone = StubData.phone(r.s("phone"));
            need(data.knownPhone(phone), -111111111, "该手机号未受邀请");
            log("SMS to " + phone + ": verification code " + data.issueCode(phone));
            return ok();
        });
        api.put("api/user/setPassword", r -> {
            StubData.User u = data.users.get(r.uid);
            need(data.useCode(StubData.phone(u.phone), r.s("code")), 1001, "验证码错误");
            need(!r.s("password").isEmpty(), 5, "密码不能为空");
            u.password = r.s("password");
            return ok();
        });
        api.put("api/user/modifyPassword", r -> {
            StubData.User u = data.users.get(r.uid);
            need(!empty(u.password) && u.password.equals(r.s("oldPassword")), 11, "原密码错误");
            need(!r.s("newPassword").isEmpty(), 5, "密码不能为空");
            u.password = r.s("newPassword");
            return ok();
        });
        api.put("api/user/sendInvitationMessage", r -> {
            StubData.Member m = member(r.s("memberId"), r);
            String phone = StubData.phone(r.s("phone").isEmpty() ? m.phone : r.s("phone"));
            need(!phone.isEmpty(), 5, "没有手机号");
            if (empty(m.phone)) m.phone = phone;
            JsonObject inv = new JsonObject();
            put(inv, "memberId", m.id, "phone", phone, "by", r.uid, "time", String.valueOf(System.currentTimeMillis()));
            data.invitations.add(inv);
            log("SMS to " + phone + ": " + m.realName + ", you are invited to join team " + data.teams.get(m.teamId).name);
            return ok();
        });
        api.put("api/member/addMarkPhone", r -> {
            StubData.Member m = member(r.s("memberId"), r);
            need(!r.s("phone").isEmpty(), 5, "没有手机号");
            m.markPhone = r.s("phone");
            return ok();
        });
        api.put("api/member/deleteMarkPhone", r -> {
            member(r.s("memberId"), r).markPhone = "";
            return ok();
        });
        api.put("api/member/setAdministrator", r -> {
            StubData.Member m = member(r.s("memberId"), r);
            StubData.Team t = data.teams.get(m.teamId);
            StubData.Member me = data.self(t, r.uid);
            need(me.role == 1, 6, "只有领队可以设置管理员");
            need(m.role == 2, 5, "只有导游可以做管理员");
            int isAdmin = "1".equals(r.s("isAdmin")) ? 1 : 0;
            for (StubData.Member x : data.members(t)) {
                need(isAdmin == 0 || x == m || x.isAdmin != 1, 7, "该团已有管理员");
            }
            m.isAdmin = isAdmin;
            return ok();
        });
        api.put("api/team/getTeamMemberList", r -> {
            StubData.Team t = myTeam(r.s("id"), r);
            JsonObject o = data.flags(t, r.uid);
            o.addProperty("teamId", t.txGroupid);
            List<StubData.Member> admins = new ArrayList<>(), personal = new ArrayList<>();
            for (StubData.Member m : data.members(t)) {
                if (m.role == 1 || m.role == 2) admins.add(m);
                else if (data.group(m) == null) personal.add(m);
            }
            JsonArray groups = new JsonArray();
            for (StubData.Group g : data.groups.values()) {
                List<StubData.Member> gm = data.groupMembers(g);
                gm.sort((a, b) -> Boolean.compare(!a.id.equals(g.leaderId), !b.id.equals(g.leaderId))); // leader first
                if (g.teamId.equals(t.id)) groups.add(data.group(g, gm, r.uid));
            }
            o.add("administratorList", data.memberList(admins, r.uid));
            o.add("groupList", groups);
            o.add("personalList", data.memberList(personal, r.uid));
            return o;
        });
        api.put("api/location/submitLocation", r -> {
            for (StubData.Member m : data.members.values()) {
                if (r.uid.equals(m.userId)) {
                    StubData.Loc l = new StubData.Loc();
                    l.lng = r.d("lng");
                    l.lat = r.d("lat");
                    l.flag = r.s("flag");
                    l.time = System.currentTimeMillis();
                    data.locations.put(m.id, l);
                }
            }
            return ok();
        });
        api.put("api/user/getUserInfo", r -> {
            JsonObject o = ok();
            o.add("userEntity", data.user(data.users.get(r.uid)));
            return o;
        });
        api.put("api/user/getInformationList", r -> {
            JsonObject o = ok();
            String[][] kinds = {{"notice", "noticeCount", "lastNoticeId"}, {"gather", "gatherCount", "lastGather"},
                    {"announcement", "annouCount", "lastAnnouncementId"}};
            int[] codes = {NOTICE, GATHER, ANNOUNCEMENT};
            for (int k = 0; k < 3; k++) {
                List<StubData.Item> list = data.visible(codes[k], r.uid);
                StubData.Item last = data.items.get(r.s(kinds[k][2]));
                int newer = 0;
                for (StubData.Item it : list) if (last == null || it.createTime > last.createTime) newer++;
                if (!list.isEmpty()) o.add(kinds[k][0], data.item(list.get(0)));
                o.addProperty(kinds[k][1], newer);
            }
            return o;
        });
        api.put("api/team/getTeamDetail", r -> {
            StubData.Team t = myTeam(r.s("id"), r);
            JsonObject o = data.flags(t, r.uid);
            o.add("teamEntity", data.team(t, r.uid));
            return o;
        });
        // flag 1: only the teams the user may send to (leads, trip not over); else all the user's teams
        api.put("api/team/getTeamList", r -> {
            JsonArray a = new JsonArray();
            for (StubData.Team t : data.teamsOf(r.uid)) {
                if (!"1".equals(r.s("flag")) || data.leads(t, r.uid) && t.status != 3) a.add(data.team(t, r.uid));
            }
            JsonObject o = ok();
            o.add("teamList", a);
            return o;
        });
        api.put("api/member/getTeamMemberDetail", r -> {
            StubData.Member m = member(r.s("memberId"), r);
            JsonObject o = data.flags(data.teams.get(m.teamId), r.uid);
            o.add("memberEntity", data.member(m, r.uid));
            return o;
        });
        // no id: the user's current team
        api.put("api/team/getLatestTeam", r -> {
            StubData.Team t = r.s("id").isEmpty() ? data.latestTeam(r.uid) : myTeam(r.s("id"), r);
            need(t != null, 4, "没有团队");
            JsonObject o = ok();
            o.add("teamEntity", data.team(t, r.uid));
            return o;
        });
        // current zone: the destination nearest to lat/lng, or today's when no position is given
        api.put("api/schedule/getDestinationInfo", r -> {
            StubData.Team t = myTeam(r.s("teamId"), r);
            need(!t.days.isEmpty() && t.status != 3, 7, "该团没有行程");
            double lat = r.d("lat"), lng = r.d("lng");
            StubData.Day current = data.dayAt(t, System.currentTimeMillis());
            if (current == null) current = t.days.get(t.status == 2 ? 0 : t.days.size() - 1);
            JsonArray zones = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (StubData.Day d : t.days) {
                if (lat != 0 || lng != 0) {
                    if (StubData.km(lat, lng, d.lat, d.lng) < StubData.km(lat, lng, current.lat, current.lng)) current = d;
                }
                if (seen.add(d.destination)) zones.add(zone(d));
            }
            JsonObject o = ok();
            o.add("currentTimeZone", zone(current));
            o.add("timeZoneInfoList", zones);
            return o;
        });
        api.put("api/schedule/getTrafficInfo", r -> {
            StubData.Team t = myTeam(r.s("teamId"), r);
            long date;
            try {
                date = Long.parseLong(r.s("date"));
            } catch (NumberFormatException e) {
                throw new Fail(5, "日期无效");
            }
            StubData.Day d = data.dayAt(t, date);
            JsonObject o = ok();
            put(o, "traffic", d == null ? "" : d.traffic);
            return o;
        });
        api.put("api/schedule/getSchedule", r -> {
            StubData.Team t = r.s("teamId").isEmpty() ? data.latestTeam(r.uid) : myTeam(r.s("teamId"), r);
            need(t != null, 4, "没有团队");
            JsonObject s = new JsonObject();
            long start = data.dayStart(t, 1);
            put(s, "teamId", t.txGroupid, "teamName", t.name, "teamNumber", t.teamNumber, "startPlace", t.startPlace,
                    "collectionPlace", t.collectionPlace, "flag", t.status == 1 ? "today" : "introduce");
            s.addProperty("startDate", start + StubData.clock(t.startTime));
            s.addProperty("collectionTime", empty(t.collectionTime) ? 0 : start + StubData.clock(t.collectionTime));
            JsonObject o = ok();
            o.add("scheduleInfo", s);
            return o;
        });
        for (int kind : new int[]{NOTICE, GATHER, ANNOUNCEMENT}) {
            String base = kind == NOTICE ? "api/notice/" : kind == GATHER ? "api/gather/" : "api/announcement/";
            String name = kind == NOTICE ? "Notice" : kind == GATHER ? "Gather" : "Announcement";
            api.put(base + "get" + name + "List", r -> list(kind, r));
            api.put(base + "add" + name, r -> add(kind, r));
            if (kind == ANNOUNCEMENT) continue;
            api.put(base + "reply" + name, r -> reply(kind, r));
            api.put(base + "remindAgain", r -> remind(kind, r));
            api.put(base + "get" + name + "ComfirmList", r -> {
                StubData.Item it = item(r.s("id"), kind, r);
                JsonArray no = data.confirmRows(it, false, r.uid), yes = data.confirmRows(it, true, r.uid);
                JsonObject o = ok();
                o.addProperty("notsureCount", StubData.persons(no));
                o.addProperty("sureCount", StubData.persons(yes));
                o.add("notsureList", no);
                o.add("sureList", yes);
                return o;
            });
            api.put(base + "get" + name + "ReplyList", r -> {
                StubData.Item it = item(r.s("id"), kind, r);
                StubData.Team t = data.teams.get(it.teamId);
                JsonArray a = new JsonArray();
                for (StubData.Reply rep : it.replies) {
                    JsonObject e = new JsonObject();
                    put(e, "memberName", rep.memberName, "photoUrl", rep.photoUrl, "reply", rep.reply,
                            "createTime", String.valueOf(rep.createTime), "noticeId", it.id, "teamId", t.txGroupid);
                    a.add(e);
                }
                JsonObject o = ok();
                o.addProperty("isOperable", t.status != 3 ? 1 : 0);
                o.add("noticeReplyList", a);
                return o;
            });
        }
        api.put("api/user/getUnreadAndUnconfirmedCount", r -> {
            List<String> types = ids(r.obj().get("types"));
            if (types.isEmpty()) types = Arrays.asList("2", "1", "3");
            JsonArray info = new JsonArray();
            int total = 0;
            for (String type : types) {
                int unread = 0, unconfirmed = 0;
                List<StubData.Item> list = data.visible(Integer.parseInt(type), r.uid);
                for (StubData.Item it : list) {
                    if (data.unread(it, r.uid)) unread++;
                    if (data.unconfirmed(it, r.uid)) unconfirmed++;
                }
                JsonObject e = new JsonObject();
                e.addProperty("type", Integer.parseInt(type));
                e.addProperty("unreadCount", unread);
                e.addProperty("unconfirmedCount", unconfirmed);
                if (!list.isEmpty()) e.add("message", data.message(list.get(0)));
                info.add(e);
                total += unread + unconfirmed;
            }
            JsonObject o = ok();
            o.addProperty("total", total);
            o.add("info", info);
            return o;
        });
        api.put("api/call/createCall", r -> {
            StubData.Team t = myTeam(r.s("teamId"), r);
            JsonObject o = data.flags(t, r.uid);
            // a guide who may not call, or an ended trip, gets the flags only (the app tells why)
            if (!data.leads(t, r.uid) || t.status == 3) return o;
            StubData.Call c = null;
            for (StubData.Call x : data.calls.values()) if (x.teamId.equals(t.id) && x.status == 1) c = x;
            if (c == null) c = data.newCall(t, r.uid, r.d("lng"), r.d("lat"));
            o.add("callEntity", data.call(c, r.uid));
            return o;
        });
        api.put("api/call/getCallDetailLsit", r -> {
            StubData.Call c = call(r.s("id"), r);
            JsonObject o = data.flags(data.teams.get(c.teamId), r.uid);
            o.add("callEntity", data.call(c, r.uid));
            return o;
        });
        api.put("api/call/setSign", r -> {
            for (StubData.Call c : data.calls.values()) {
                for (StubData.CallRow row : c.rows) {
                    if (!row.id.equals(r.s("cdid"))) continue;
                    call(c.id, r);
                    need(c.status == 1, 12, "点名已结束");
                    row.status = "1".equals(r.s("status")) ? 1 : 0;
                    row.callTime = row.status == 1 ? System.currentTimeMillis() : 0;
                    return ok();
                }
            }
            throw new Fail(4, "点名记录不存在");
        });
        api.put("api/call/finishCall", r -> {
            call(r.s("id"), r).status = 2;
            return ok();
        });
        api.put("api/team/addGuide", r -> {
            StubData.Team t = myTeam(r.b("teamId"), r);
            need(data.self(t, r.uid).role == 1, 6, "只有领队可以添加导游");
            need(t.status != 3, 10, "行程已结束");
            String phone = StubData.phone(r.b("phone"));
            need(!phone.isEmpty() && !r.b("realName").isEmpty(), 5, "姓名和手机号不能为空");
            for (StubData.Member m : data.members(t)) need(!phone.equals(StubData.phone(m.phone)), 15, "该导游已存在");
            StubData.Member m = new StubData.Member();
            m.id = data.newId();
            m.teamId = t.id;
            m.realName = r.b("realName");
            m.phone = phone;
            m.sex = "2".equals(r.b("sex")) ? 2 : 1;
            m.sexDescn = m.sex == 2 ? "女" : "男";
            m.role = 2;
            m.type = 1;
            StubData.User u = data.userByPhone(phone);
            if (u != null) {
                m.userId = u.id;
                m.joinStatus = 1;
            }
            data.members.put(m.id, m);
            log("SMS to " + phone + ": " + m.realName + ", you are a guide of team " + t.name);
            return ok();
        });
        api.put("api/user/getUserInfo2", r -> {
            for (StubData.User u : data.users.values()) {
                if (StubData.imId(u.id).equals(r.s("identifier"))) {
                    JsonObject o = ok();
                    o.add("userEntity", data.user(u));
                    return o;
                }
            }
            throw new Fail(4, "用户不存在");
        });
        api.put("api/system/getLastestVerInfo", r -> {
            JsonObject app = latest(data.appVersions, r), base = latest(data.baseDataVersions, r);
            need(app != null || base != null, 4, "没有版本信息");
            JsonObject o = ok();
            if (app != null) o.add("appVerEntity", app);
            if (base != null) o.add("baseDataVerEntity", base);
            return o;
        });
        api.put("api/user/updateUserDevice", r -> {
            data.devices.put(r.uid, r.obj());
            String id = StubData.imId(r.uid);
            JsonObject o = ok();
            put(o, "identifier", id, "usersig", "usersig-" + id + "-" + Integer.toHexString(id.hashCode()),
                    "cloudSign", "cloudsign-" + id);
            return o;
        });
        api.put("api/room/addTeamRoomDetail", r -> {
            need(r.body != null && r.body.isJsonArray(), 5, "没有房间信息");
            JsonArray list = r.body.getAsJsonArray();
            String teamKey = list.size() == 0 ? "" : list.get(0).getAsJsonObject().get("teamId").getAsString();
            StubData.Team t = ledTeam(teamKey, r);
            List<StubData.Room> rooms = new ArrayList<>();
            for (JsonElement e : list) {
                JsonObject req = e.getAsJsonObject();
                StubData.Room room = new StubData.Room();
                room.roomNum = req.has("roomNum") ? req.get("roomNum").getAsString() : "";
                if (req.has("roomDetailVos")) {
                    for (JsonElement v : req.getAsJsonArray("roomDetailVos")) {
                        String id = v.getAsJsonObject().get("memberId").getAsString();
                        StubData.Member m = data.members.get(id);
                        need(m != null && m.teamId.equals(t.id), 5, "成员不在该团");
                        room.memberIds.add(id);
                    }
                }
                rooms.add(room);
            }
            data.rooms.put(t.id, rooms);
            return ok();
        });
        // rooms, and the tourists not in a room yet (by group, then one by one)
        api.put("api/room/getTeamRoomDetail", r -> {
            StubData.Team t = myTeam(r.s("teamId"), r);
            JsonObject o = data.flags(t, r.uid);
            Set<String> placed = new LinkedHashSet<>();
            JsonArray roomList = new JsonArray();
            for (StubData.Room room : data.rooms.getOrDefault(t.id, new ArrayList<>())) {
                JsonArray details = new JsonArray();
                for (String id : room.memberIds) {
                    placed.add(id);
                    JsonObject d = new JsonObject();
                    d.add("memberEntity", data.member(data.members.get(id), r.uid));
                    details.add(d);
                }
                JsonObject e = new JsonObject();
                put(e, "roomNum", room.roomNum);
                e.add("roomDetailList", details);
                roomList.add(e);
            }
            Map<String, List<StubData.Member>> waiting = new LinkedHashMap<>();
            List<StubData.Member> personal = new ArrayList<>();
            for (StubData.Member m : data.members(t)) {
                if (m.role != 3 || placed.contains(m.id)) continue;
                StubData.Group g = data.group(m);
                if (g == null) personal.add(m);
                else waiting.computeIfAbsent(g.id, k -> new ArrayList<>()).add(m);
            }
            JsonArray groups = new JsonArray();
            for (Map.Entry<String, List<StubData.Member>> e : waiting.entrySet()) {
                groups.add(data.group(data.groups.get(e.getKey()), e.getValue(), r.uid));
            }
            o.add("roomList", roomList);
            o.add("groupList", groups);
            o.add("personalList", data.memberList(personal, r.uid));
            return o;
        });
        api.put("api/group/addGroup", r -> saveGroup(null, r));
        api.put("api/group/modifyGroup", r -> {
            StubData.Group g = data.groups.get(r.b("groupId"));
            need(g != null, 4, "小组不存在");
            return saveGroup(g, r);
        });
        api.put("api/group/deleteGroup", r -> {
            StubData.Group g = data.groups.get(r.s("groupId"));
            need(g != null, 4, "小组不存在");
            ledTeam(g.teamId, r);
            for (StubData.Member m : data.groupMembers(g)) m.groupId = null;
            data.groups.remove(g.id);
            return ok();
        });
    }

    private static JsonObject zone(StubData.Day d) {
        JsonObject z = new JsonObject();
        put(z, "destination", d.destination, "timeZone", d.timeZone);
        return z;
    }

    private static JsonObject latest(JsonArray versions, Req r) {
        JsonObject best = null;
        for (JsonElement e : versions) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("deviceType").getAsString().equalsIgnoreCase(r.s("deviceType"))
                    && v.get("module").getAsString().equals(r.s("module"))
                    && (best == null || v.get("id").getAsLong() > best.get("id").getAsLong())) best = v;
        }
        return best;
    }

    /** getNoticeList / getGatherList / getAnnouncementList; teamId "" = all the user's teams. */
    private JsonObject list(int kind, Req r) {
        StubData.Team t = r.s("teamId").isEmpty() ? null : myTeam(r.s("teamId"), r);
        JsonObject o = t == null ? ok() : data.flags(t, r.uid);
        o.addProperty("isOperable", t == null ? (data.leadsAny(r.uid) ? 1 : 0) : data.leads(t, r.uid) && t.status != 3 ? 1 : 0);
        JsonArray a = new JsonArray();
        for (StubData.Item it : data.visible(kind, r.uid)) {
            if (t != null && !it.teamId.equals(t.id)) continue;
            a.add(data.item(it));
            if ("1".equals(r.s("markRead"))) it.readBy.add(r.uid);
        }
        o.add(kind == ANNOUNCEMENT ? "announcementList" : "noticeList", a);
        return o;
    }

    /** addNotice / addGather (NoticeEntity) / addAnnouncement (AnnouncementEntity). */
    private JsonObject add(int kind, Req r) {
        StubData.Team t = ledTeam(r.b("teamId"), r);
        StubData.Item it = new StubData.Item();
        it.id = data.newId();
        it.kind = kind;
        it.teamId = t.id;
        it.senderId = data.self(t, r.uid).id;
        it.title = r.b("title");
        it.content = r.b("content");
        it.createTime = System.currentTimeMillis();
        if (kind == ANNOUNCEMENT) {
            need(!it.title.isEmpty() && !it.content.isEmpty(), 5, "标题和内容不能为空");
        } else {
            it.videoUrl = r.b("videoUrl");
            it.videoLen = r.b("videoLen");
            need(!it.content.isEmpty() || !it.videoUrl.isEmpty(), 5, "内容不能为空");
            it.location = r.b("location");
            need(kind == NOTICE || !it.location.isEmpty(), 5, "集合位置不能为空");
            it.time = r.b("time");
            it.timezone = r.b("timezone");
            it.traffic = r.b("traffic");
            it.longitude = r.obj().has("longitude") ? r.obj().get("longitude").getAsDouble() : 0;
            it.latitude = r.obj().has("latitude") ? r.obj().get("latitude").getAsDouble() : 0;
            it.firstRemind = r.obj().has("firstRemind") ? r.obj().get("firstRemind").getAsInt() : -1;
            // receivers: the team's members named (a group's row comes as one of its members' ids and
            // stands for the whole group), else everyone who joined but the sender
            for (String id : ids(r.obj().get("memberIds"))) {
                StubData.Member m = data.members.get(id);
                StubData.Group g = m == null ? null : data.group(m);
                for (StubData.Member x : g == null ? Arrays.asList(m) : data.groupMembers(g)) {
                    if (x != null && x.teamId.equals(t.id) && !it.memberIds.contains(x.id)) it.memberIds.add(x.id);
                }
            }
            if (it.memberIds.isEmpty()) {
                for (StubData.Member m : data.members(t)) {
                    if (m.joinStatus == 1 && !m.id.equals(it.senderId)) it.memberIds.add(m.id);
                }
            }
        }
        data.items.put(it.id, it);
        log("push to team " + t.name + ": new " + (kind == NOTICE ? "notice" : kind == GATHER ? "gather" : "announcement") + " " + it.id);
        return ok();
    }

    /** A reply confirms the item for the replying member, if it was sent to them. */
    private JsonObject reply(int kind, Req r) {
        StubData.Item it = item(r.b("noticeId"), kind, r);
        StubData.Team t = data.teams.get(it.teamId);
        StubData.Member me = data.self(t, r.uid);
        need(t.status != 3, 10, "行程已结束");
        need(!r.b("reply").isEmpty(), 5, "回复不能为空");
        StubData.Reply rep = new StubData.Reply();
        rep.memberId = me.id;
        rep.memberName = me.realName;
        rep.photoUrl = r.b("photoUrl").isEmpty() ? me.photoUrl : r.b("photoUrl");
        rep.reply = r.b("reply");
        rep.createTime = System.currentTimeMillis();
        it.replies.add(rep);
        it.readBy.add(r.uid);
        if (it.memberIds.contains(me.id)) it.confirmed.putIfAbsent(me.id, rep.createTime);
        return ok();
    }

    /** Reminds the named receivers who have not confirmed yet; a group's row comes as one of its members. */
    private JsonObject remind(int kind, Req r) {
        StubData.Item it = item(r.b("noticeId"), kind, r);
        ledTeam(it.teamId, r);
        Set<String> named = new LinkedHashSet<>();
        for (String id : ids(r.obj().get("memberIds"))) {
            StubData.Member m = data.members.get(id);
            StubData.Group g = m == null ? null : data.group(m);
            if (g == null) named.add(id);
            else for (StubData.Member x : data.groupMembers(g)) named.add(x.id);
        }
        JsonArray to = new JsonArray();
        for (String id : named) {
            if (it.memberIds.contains(id) && !it.confirmed.containsKey(id)) to.add(id);
        }
        JsonObject rem = new JsonObject();
        rem.add("memberIds", to);
        rem.addProperty("time", System.currentTimeMillis());
        it.reminds.add(rem);
        log("push: remind " + to + " of " + it.id);
        return ok();
    }

    /** addGroup (g null) / modifyGroup: the leader and memberIds make up the group. */
    private JsonObject saveGroup(StubData.Group g, Req r) {
        StubData.Team t = ledTeam(g == null ? r.b("teamId") : g.teamId, r);
        need(!r.b("name").isEmpty(), 5, "小组名称不能为空");
        List<String> ids = ids(r.obj().get("memberIds"));
        ids.add(0, r.b("leaderId"));
        for (String id : ids) {
            StubData.Member m = data.members.get(id);
            need(m != null && m.teamId.equals(t.id), 5, "成员不在该团");
        }
        if (g == null) {
            g = new StubData.Group();
            g.id = data.newId();
            g.teamId = t.id;
            data.groups.put(g.id, g);
        } else {
            for (StubData.Member m : data.groupMembers(g)) m.groupId = null;
        }
        g.name = r.b("name");
        g.leaderId = ids.get(0);
        for (String id : ids) data.members.get(id).groupId = g.id;
        return ok();
    }

    // ---- H5 pages

    private String page(String name, Req r) {
        try {
            switch (name) {
                case "schedule/getScheduleShow":
                    return schedulePage(r);
                case "location/getMemberLocationList":
                    return locationsPage(r);
                case "gather/getGatherLocation":
                    return gatherPage(r);
                default:
                    return html("页面不存在", "");
            }
        } catch (Fail f) {
            return html(f.getMessage(), "");
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<script>function log(m){}</script></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String fmt(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** The trip day by day; flag "today" shows today only, scheduleDetaildId one day (its number). */
    private String schedulePage(Req r) {
        StubData.Team t = myTeam(r.s("teamId"), r);
        StringBuilder b = new StringBuilder("<p>" + esc(t.travelName) + " " + esc(t.teamNumber) + "</p>");
        StubData.Day today = data.dayAt(t, System.currentTimeMillis());
        for (StubData.Day d : t.days) {
            if (!r.s("scheduleDetaildId").isEmpty() ? !r.s("scheduleDetaildId").equals(String.valueOf(d.day))
                    : "today".equals(r.s("flag")) && today != null && d != today) continue;
            b.append("<div class=\"day\"><h2>第").append(d.day).append("天 ").append(fmt(data.dayStart(t, d.day), "MM月dd日"))
                    .append(" ").append(esc(d.destination)).append("</h2><p>").append(esc(d.title)).append("</p><p>")
                    .append(esc(d.content)).append("</p>");
            if (!empty(d.traffic)) b.append("<p>交通: ").append(esc(d.traffic)).append("</p>");
            b.append("</div>");
        }
        return html(t.name, b.toString());
    }

    /** The team's last known member positions and their distance from the viewer's lng/lat. */
    private String locationsPage(Req r) {
        StubData.Team t = myTeam(r.s("teamId"), r);
        StringBuilder b = new StringBuilder("<table><tr><th>成员</th><th>位置</th><th>时间</th><th>距离</th></tr>");
        int n = 0;
        for (StubData.Member m : data.members(t)) {
            StubData.Loc l = data.locations.get(m.id);
            if (l == null) continue;
            n++;
            b.append("<tr><td>").append(esc(m.realName)).append("</td><td>").append(l.lat).append(",").append(l.lng)
                    .append("</td><td>").append(fmt(l.time, "MM月dd日 HH:mm")).append("</td><td>")
                    .append(StubData.km(r.d("lat"), r.d("lng"), l.lat, l.lng)).append("km</td></tr>");
        }
        b.append("</table><p>共").append(n).append("人有位置</p>");
        return html(t.name + " 成员位置", b.toString());
    }

    /** Where a gather (or a notice, the same page) takes place, and how far from the viewer. */
    private String gatherPage(Req r) {
        StubData.Item it = data.items.get(r.s("id"));
        need(it != null && it.kind != ANNOUNCEMENT, 4, "消息不存在");
        need(data.sees(it, r.uid), 6, "没有权限");
        StringBuilder b = new StringBuilder("<p class=\"place\">" + esc(it.location) + "</p><p>" + it.latitude + "," + it.longitude + "</p>");
        if (!empty(it.time) && !"0".equals(it.time)) {
            b.append("<p>时间: ").append(fmt(Long.parseLong(it.time), "MM月dd日 HH:mm")).append(" ").append(esc(it.timezone)).append("</p>");
        }
        b.append("<p>距离您").append(StubData.km(r.d("lat"), r.d("lng"), it.latitude, it.longitude)).append("km</p>");
        return html(it.kind == GATHER ? "集合位置" : "事件位置", b.toString());
    }
}
