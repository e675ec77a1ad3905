/*
 * Stand-in for the app's backend server: its data. What the server knows (accounts, teams,
 * members, groups, schedules, and what the app creates), kept in memory and seeded from
 * seed.json, with the JSON views the answers are built from (the JSON names the app's beans use).
 */
package com.altara.genshang.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class StubData {
    static final int EXPIRES_IN = 7200;
    /** Item kinds: the type codes of getUnreadAndUnconfirmedCount. */
    static final int GATHER = 1, NOTICE = 2, ANNOUNCEMENT = 3;
    static final long DAY = 86400000L;

    static class User { String id, phone, password, realName, sexDescn, birthday, photoUrl; int sex; }
    static class Day { int day; String destination, timeZone, title, content, traffic; double lat, lng; }
    static class Team {
        String id, txGroupid, name, travelName, photoUrl, teamNumber, startPlace, startTime, collectionPlace, collectionTime;
        int status, startDay;               // status 1 travelling, 2 not started, 3 over; startDay: days from today
        List<Day> days = new ArrayList<>();
    }
    static class Member {
        String id, teamId, userId, realName, phone, markPhone, sexDescn, birthday, photoUrl, cardType, cardNum, cardTime, groupId;
        int sex, role, isAdmin, type, joinStatus;   // role 1 leader, 2 guide, 3 tourist; type 2 child; joinStatus 0 not joined
    }
    static class Group { String id, teamId, name, leaderId; }
    static class Loc { double lng, lat; long time; int minutesAgo; String flag; }
    static class Reply { String memberId, memberName, photoUrl, reply; long createTime; }
    static class Item {
        String id, teamId, senderId, title, content, location, time, timezone, traffic, videoUrl, videoLen;
        double longitude, latitude;
        int kind, firstRemind, minutesAgo;
        long createTime;
        List<String> memberIds = new ArrayList<>();
        Set<String> readBy = new HashSet<>();                 // user ids
        Map<String, Long> confirmed = new HashMap<>();        // member id -> time
        List<Reply> replies = new ArrayList<>();
        List<JsonObject> reminds = new ArrayList<>();
    }
    static class Room { String roomNum; List<String> memberIds = new ArrayList<>(); }
    static class CallRow { String id, memberId, groupId; int status; long callTime; }
    static class Call {
        String id, teamId, userId;
        double lng, lat;
        long locationId, createTime;
        int status;                         // 1 calling, 2 finished
        List<CallRow> rows = new ArrayList<>();
    }
    static class Seed {
        List<User> users; List<Team> teams; List<Member> members; List<Group> groups;
        Map<String, Loc> locations; List<Item> items; JsonArray appVersions, baseDataVersions;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Team> teams = new LinkedHashMap<>();
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Loc> locations = new HashMap<>();           // member id -> last location
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, List<Room>> rooms = new HashMap<>();         // team id -> rooms
    final Map<String, Call> calls = new LinkedHashMap<>();
    final Map<String, JsonObject> devices = new HashMap<>();       // user id -> last DeviceMsg
    final List<JsonObject> invitations = new ArrayList<>();
    final JsonArray appVersions, baseDataVersions;
    private final Map<String, String> tokenUser = new HashMap<>();
    private final Map<String, Long> tokenEnd = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();    // phone -> unused SMS code
    private final Random random = new Random();
    private final long today;
    private int nextId = 5000;

    StubData(Reader seed) {
        Seed s = new Gson().fromJson(seed, Seed.class);
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today = c.getTimeInMillis();
        for (User u : s.users) {
            users.put(u.id, u);
            imImport(u);
        }
        for (Team t : s.teams) {
            teams.put(t.id, t);
            imImport(t);
        }
        for (Member m : s.members) members.put(m.id, m);
        for (Group g : s.groups) groups.put(g.id, g);
        for (Map.Entry<String, Loc> e : s.locations.entrySet()) {
            e.getValue().time = now - e.getValue().minutesAgo * 60000L;
            locations.put(e.getKey(), e.getValue());
        }
        for (Item it : s.items) {
            it.createTime = now - it.minutesAgo * 60000L;
            items.put(it.id, it);
        }
        appVersions = s.appVersions;
        baseDataVersions = s.baseDataVersions;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * The app sends phones as Util.getWellFormatMobile builds them ("86-13800000000"), as "+86..."
     * or plain: keep the part after the last '-', only digits, and drop a leading 86 from numbers
     * longer than 11 digits.
     */
    static String phone(String raw) {
        if (raw == null) return "";
        String p = raw.substring(raw.lastIndexOf('-') + 1).replaceAll("[^0-9]", "");
        return p.length() > 11 && p.startsWith("86") ? p.substring(2) : p;
    }

    /** The IM identifier of a user (also UserEntity.userName). */
    static String imId(String userId) {
        return "gs" + userId;
    }

    /** Imports the user's IM account into the IM service: nick name the real name, avatar the photo. */
    static void imImport(User u) {
        TIMFriendshipManager.getInstance().importAccount(imId(u.id), u.realName, u.photoUrl);
    }

    /** Imports the team's IM group: the team's name and photo, "TripStage" its trip status. */
    static void imImport(Team t) {
        Map<String, byte[]> custom = new HashMap<>();
        custom.put("TripStage", String.valueOf(t.status).getBytes(StandardCharsets.UTF_8));
        TIMGroupManager.getInstance().importGroup(t.txGroupid, t.name, t.photoUrl, custom);
    }

    // ---- accounts, tokens, SMS codes

    User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(phone(u.phone))) return u;
        return null;
    }

    boolean knownPhone(String phone) {
        if (phone.isEmpty()) return false;
        if (userByPhone(phone) != null) return true;
        for (Member m : members.values()) if (phone.equals(phone(m.phone))) return true;
        return false;
    }

    String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    String sentCode(String phone) {
        return codes.get(phone(phone));
    }

    /** A code is good once. */
    boolean useCode(String phone, String code) {
        if (empty(code) || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    /** Checks the credentials; returns the user id or null. A first SMS login makes the account. */
    String login(String grant, String username, String secret) {
        String phone = phone(username);
        User u = userByPhone(phone);
        if ("password".equals(grant)) {
            if (u == null || empty(u.password) || !u.password.equals(secret)) return null;
        } else if ("sms_verification".equals(grant)) {
            if (!knownPhone(phone) || !useCode(phone, secret)) return null;
            if (u == null) {
                u = new User();
                u.id = newId();
                u.phone = phone;
                for (Member m : members.values()) {
                    if (phone.equals(phone(m.phone))) {
                        u.realName = m.realName;
                        u.sex = m.sex;
                        u.sexDescn = m.sexDescn;
                    }
                }
                users.put(u.id, u);
                imImport(u);    // a member's account, made at the first login
            }
        } else {
            return null;
        }
        // logging in joins the teams that invited this phone
        for (Member m : members.values()) {
            if (m.userId == null && phone.equals(phone(m.phone))) {
                m.userId = u.id;
                m.joinStatus = 1;
            }
        }
        return u.id;
    }

    String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenUser.put(token, userId);
        tokenEnd.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000L);
        return token;
    }

    String tokenUser(String token) {
        Long end = tokenEnd.get(token);
        return end != null && end > System.currentTimeMillis() ? tokenUser.get(token) : null;
    }

    // ---- teams and members

    /** A team by its id or its txGroupid (the app knows teams by txGroupid). */
    Team team(String key) {
        if (empty(key)) return null;
        if (teams.containsKey(key)) return teams.get(key);
        for (Team t : teams.values()) if (key.equals(t.txGroupid)) return t;
        return null;
    }

    List<Member> members(Team t) {
        List<Member> list = new ArrayList<>();
        for (Member m : members.values()) if (m.teamId.equals(t.id)) list.add(m);
        return list;
    }

    /** The user's member record in a team, or null. */
    Member self(Team t, String uid) {
        if (t == null) return null;
        for (Member m : members(t)) if (uid.equals(m.userId)) return m;
        return null;
    }

    /** Leader of the team: role 1, or a guide (role 2) who is administrator. */
    boolean leads(Team t, String uid) {
        Member me = self(t, uid);
        return me != null && (me.role == 1 || me.role == 2 && me.isAdmin == 1);
    }

    boolean leadsAny(String uid) {
        for (Team t : teams.values()) if (t.status != 3 && leads(t, uid)) return true;
        return false;
    }

    List<Team> teamsOf(String uid) {
        List<Team> list = new ArrayList<>();
        for (Team t : teams.values()) if (self(t, uid) != null) list.add(t);
        return list;
    }

    /** The user's current team: the travelling one, else one not started, else the last. */
    Team latestTeam(String uid) {
        Team best = null;
        for (Team t : teamsOf(uid)) {
            if (best == null || rank(t) < rank(best) || rank(t) == rank(best) && t.startDay > best.startDay) best = t;
        }
        return best;
    }

    private static int rank(Team t) {
        return t.status == 1 ? 0 : t.status == 2 ? 1 : 2;
    }

    Group group(Member m) {
        Group g = m.groupId == null ? null : groups.get(m.groupId);
        return g != null && g.teamId.equals(m.teamId) ? g : null;
    }

    List<Member> groupMembers(Group g) {
        List<Member> list = new ArrayList<>();
        for (Member m : members.values()) if (g.id.equals(m.groupId)) list.add(m);
        return list;
    }

    boolean isGroupLeader(Member m) {
        Group g = group(m);
        return g != null && m.id.equals(g.leaderId);
    }

    long dayStart(Team t, int day) {
        return today + (t.startDay + day - 1) * DAY;
    }

    static long clock(String hhmm) {
        if (empty(hhmm)) return 0;
        String[] p = hhmm.split(":");
        return (Integer.parseInt(p[0]) * 60L + Integer.parseInt(p[1])) * 60000L;
    }

    /** The schedule day a time falls on, or null. */
    Day dayAt(Team t, long time) {
        for (Day d : t.days) if (time >= dayStart(t, d.day) && time < dayStart(t, d.day) + DAY) return d;
        return null;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
    }

    // ---- notices, gathers, announcements

    /** Sender, receivers and the team's leaders see a notice or gather; every member sees an announcement. */
    boolean sees(Item it, String uid) {
        Team t = teams.get(it.teamId);
        Member me = self(t, uid);
        if (me == null) return false;
        return it.kind == ANNOUNCEMENT || me.id.equals(it.senderId) || it.memberIds.contains(me.id) || leads(t, uid);
    }

    /** What the user sees of one kind, newest first. */
    List<Item> visible(int kind, String uid) {
        List<Item> list = new ArrayList<>();
        for (Item it : items.values()) if (it.kind == kind && sees(it, uid)) list.add(it);
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    boolean sentBy(Item it, String uid) {
        Member s = members.get(it.senderId);
        return s != null && uid.equals(s.userId);
    }

    boolean unread(Item it, String uid) {
        return !sentBy(it, uid) && !it.readBy.contains(uid);
    }

    boolean unconfirmed(Item it, String uid) {
        Member me = self(teams.get(it.teamId), uid);
        return it.kind != ANNOUNCEMENT && me != null && it.memberIds.contains(me.id) && !it.confirmed.containsKey(me.id);
    }

    int sureCount(Item it) {
        int n = 0;
        for (String id : it.memberIds) if (it.confirmed.containsKey(id)) n++;
        return n;
    }

    // ---- JSON views (names as the app's beans have them)

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", 0);
        o.addProperty("retMsg", "成功");
        return o;
    }

    /** ok() with the user's standing in the team: teamStatus, roleStatus, adminStatus. */
    JsonObject flags(Team t, String uid) {
        JsonObject o = ok();
        Member me = self(t, uid);
        o.addProperty("teamStatus", t.status);
        o.addProperty("roleStatus", me == null ? 0 : me.role);
        o.addProperty("adminStatus", me == null ? 0 : me.isAdmin);
        return o;
    }

    /** Puts name/value pairs, null as "". */
    static void put(JsonObject o, String... kv) {
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
    }

    JsonObject user(User u) {
        JsonObject o = new JsonObject();
        put(o, "userName", imId(u.id), "phone", u.phone, "realName", u.realName, "photoUrl", u.photoUrl,
                "sexDescn", u.sexDescn, "birthday", u.birthday);
        o.addProperty("isPass", empty(u.password) ? 0 : 1);
        JsonArray cards = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (Member m : members.values()) {
            if (u.id.equals(m.userId) && !empty(m.cardNum) && seen.add(m.cardNum)) {
                JsonObject c = new JsonObject();
                put(c, "cardType", m.cardType, "cardNum", m.cardNum, "cardTime", m.cardTime);
                cards.add(c);
            }
        }
        o.add("cardInfoList", cards);
        return o;
    }

    JsonObject member(Member m, String uid) {
        JsonObject o = new JsonObject();
        Group g = group(m);
        put(o, "id", m.id, "realName", m.realName, "phone", m.phone, "markPhone", m.markPhone, "photoUrl", m.photoUrl,
                "sexDescn", m.sexDescn, "birthday", m.birthday, "cardType", m.cardType, "cardNum", m.cardNum,
                "cardTime", m.cardTime, "groupId", g == null ? "-1" : g.id, "groupName", g == null ? "" : g.name);
        o.addProperty("sex", m.sex);
        o.addProperty("role", m.role);
        o.addProperty("isAdmin", m.isAdmin);
        o.addProperty("type", m.type);
        o.addProperty("joinStatus", m.joinStatus);
        o.addProperty("isLeader", isGroupLeader(m) ? 1 : 0);
        o.addProperty("isCurrentUser", uid.equals(m.userId) ? 1 : 0);
        if (m.userId != null && users.containsKey(m.userId)) o.add("userEntity", user(users.get(m.userId)));
        return o;
    }

    JsonArray memberList(List<Member> list, String uid) {
        JsonArray a = new JsonArray();
        for (Member m : list) a.add(member(m, uid));
        return a;
    }

    JsonObject group(Group g, List<Member> list, String uid) {
        JsonObject o = new JsonObject();
        Member leader = members.get(g.leaderId);
        put(o, "id", g.id, "name", g.name, "photoUrl", leader == null ? "" : leader.photoUrl);
        o.addProperty("totalCount", list.size());
        o.add("memberList", memberList(list, uid));
        return o;
    }

    JsonObject team(Team t, String uid) {
        JsonObject o = new JsonObject();
        List<Member> list = members(t);
        int tourists = 0;
        for (Member m : list) if (m.role == 3) tourists++;
        put(o, "name", t.name, "photoUrl", t.photoUrl, "travelName", t.travelName, "txGroupid", t.txGroupid);
        o.addProperty("status", t.status);
        o.addProperty("totalCount", list.size());
        o.addProperty("touristCount", tourists);
        o.add("members", memberList(list, uid));
        return o;
    }

    JsonObject item(Item it) {
        JsonObject o = new JsonObject();
        Team t = teams.get(it.teamId);
        Member s = members.get(it.senderId);
        put(o, "id", it.id, "teamId", t.txGroupid, "teamName", t.name, "senderName", s == null ? "" : s.realName,
                "content", it.content, "createTime", String.valueOf(it.createTime));
        if (it.kind == ANNOUNCEMENT) {
            put(o, "title", it.title);
            return o;
        }
        // "0" is the app's "no time"
        put(o, "senderPhotoUrl", s == null ? "" : s.photoUrl, "time", "0".equals(it.time) ? "" : it.time,
                "timezone", it.timezone, "location", it.location, "traffic", it.traffic,
                "videoUrl", it.videoUrl, "videoLen", it.videoLen);
        o.addProperty("longitude", it.longitude);
        o.addProperty("latitude", it.latitude);
        o.addProperty("firstRemind", it.firstRemind);
        o.addProperty("replyCount", it.replies.size());
        o.addProperty("sureCount", sureCount(it));
        o.addProperty("totalCount", it.memberIds.size());
        return o;
    }

    /** Information.message: the newest item of a kind as the home list shows it. */
    JsonObject message(Item it) {
        JsonObject o = new JsonObject();
        Member s = members.get(it.senderId);
        put(o, "sender", s == null ? "" : s.realName, "pubdate", String.valueOf(it.createTime), "content", it.content,
                "title", it.title, "videoUrl", it.videoUrl, "videoLen", it.videoLen);
        return o;
    }

    /**
     * NoticeComfirmList's lists: receivers in a group come as one row per group (groupId, groupEntity
     * with those receivers), the others one row each (groupId "-1", memberId, memberEntity).
     */
    JsonArray confirmRows(Item it, boolean sure, String uid) {
        JsonArray rows = new JsonArray();
        Map<String, List<Member>> byGroup = new LinkedHashMap<>();
        Map<String, Long> groupTime = new HashMap<>();
        for (String id : it.memberIds) {
            Member m = members.get(id);
            if (m == null || it.confirmed.containsKey(id) != sure) continue;
            long at = sure ? it.confirmed.get(id) : 0;
            Group g = group(m);
            if (g != null) {
                byGroup.computeIfAbsent(g.id, k -> new ArrayList<>()).add(m);
                groupTime.merge(g.id, at, Math::max);
                continue;
            }
            JsonObject r = new JsonObject();
            put(r, "groupId", "-1", "memberId", m.id, "activeTime", sure ? String.valueOf(at) : "");
            r.add("memberEntity", member(m, uid));
            rows.add(r);
        }
        for (Map.Entry<String, List<Member>> e : byGroup.entrySet()) {
            Group g = groups.get(e.getKey());
            JsonObject r = new JsonObject();
            put(r, "groupId", g.id, "memberId", g.leaderId, "activeTime", sure ? String.valueOf(groupTime.get(g.id)) : "");
            r.add("groupEntity", group(g, e.getValue(), uid));
            rows.add(r);
        }
        return rows;
    }

    static int persons(JsonArray rows) {
        int n = 0;
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            n += r.has("groupEntity") ? r.getAsJsonObject("groupEntity").get("totalCount").getAsInt() : 1;
        }
        return n;
    }

    // ---- roll calls

    /** One row per tourist, or one per group (its leader's row) when the group has a leader. */
    Call newCall(Team t, String uid, double lng, double lat) {
        Call c = new Call();
        c.id = newId();
        c.teamId = t.id;
        c.userId = uid;
        c.lng = lng;
        c.lat = lat;
        c.locationId = Long.parseLong(newId());
        c.createTime = System.currentTimeMillis();
        c.status = 1;
        for (Member m : members(t)) {
            Group g = group(m);
            boolean grouped = g != null && members.containsKey(g.leaderId) && g.id.equals(members.get(g.leaderId).groupId);
            if (m.role != 3 || grouped && !m.id.equals(g.leaderId)) continue;
            CallRow r = new CallRow();
            r.id = newId();
            r.memberId = m.id;
            r.groupId = grouped ? g.id : null;
            c.rows.add(r);
        }
        calls.put(c.id, c);
        return c;
    }

    JsonObject call(Call c, String uid) {
        JsonObject o = new JsonObject();
        put(o, "id", c.id, "teamId", teams.get(c.teamId).txGroupid, "userId", c.userId, "mark", "");
        o.addProperty("locationId", c.locationId);
        o.addProperty("status", c.status);
        JsonArray arrived = new JsonArray(), missing = new JsonArray();
        int nArrived = 0, nMissing = 0;
        for (CallRow r : c.rows) {
            Member m = members.get(r.memberId);
            Group g = r.groupId == null ? null : groups.get(r.groupId);
            int count = g == null ? 0 : groupMembers(g).size();
            Loc l = locations.get(m.id);
            JsonObject d = new JsonObject();
            put(d, "id", r.id, "name", g == null ? m.realName : g.name, "groupPhotoUrl", m.photoUrl,
                    "callTime", r.status == 1 ? String.valueOf(r.callTime) : "");
            d.addProperty("groupCount", count);
            d.addProperty("status", r.status);
            d.addProperty("distance", l == null ? -1 : km(c.lat, c.lng, l.lat, l.lng));
            d.add("memberEntity", member(m, uid));
            if (r.status == 1) {
                arrived.add(d);
                nArrived += g == null ? 1 : count;
            } else {
                missing.add(d);
                nMissing += g == null ? 1 : count;
            }
        }
        o.addProperty("arrivedCount", nArrived);
        o.addProperty("notarrivedCount", nMissing);
        o.add("arrivedList", arrived);
        o.add("notarrivedList", missing);
        return o;
    }
}
