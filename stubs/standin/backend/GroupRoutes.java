// Stand-in for the app's REST backend: the doctor groups, their members and the blood-sugar shares and comments.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.netease.nimlib.sdk.NimStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Groups are the store's "groups": members by user id, each member's role in the group
 * ("auth_roles", 5 a patient when not named), the muted ones ("mutes", 2 muted) and the members with
 * each right ("can_invitation_doctor", "can_create_interaction", "can_reward"). The counters of
 * a group are computed: its patients' blood records not yet read ("read": true), those above
 * {@link #HIGH}, and the shares into it not yet read. Shares and comments are kept under
 * "group_shares" and "group_comments".
 */
final class GroupRoutes {

    static final double HIGH = 10.0;
    static final double LOW = 3.9;

    private GroupRoutes() {
    }

    static void register(BackendStandIn backend) {
        // GroupApi
        backend.routes.put("POST /Group/joinTeams", request -> joinTeams(backend, request));
        backend.routes.put("POST /group/joinTeams", request -> joinTeams(backend, request));
        backend.routes.put("POST /Group/queryGroup", request -> {
            JsonObject group = group(backend, request.require("group_id"));
            boolean latest = "1".equals(request.params.get("type"));
            JsonArray members = new JsonArray();
            for (JsonElement id : group.getAsJsonArray("members")) {
                if (!latest || "5".equals(role(group, id.getAsInt()))) {
                    members.add(member(backend, group, id.getAsInt()));
                }
            }
            return list(members);
        });
        backend.routes.put("POST /Group/muteGroup", request -> {
            backend.user(request);
            JsonObject group = group(backend, request.require("group_id"));
            int userId = Integer.parseInt(request.require("user_id"));
            int mute = Integer.parseInt(request.require("mute"));
            if (!isMember(group, userId) || (mute != 1 && mute != 2)) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "参数错误");
            }
            if (!group.has("mutes")) {
                group.add("mutes", new JsonObject());
            }
            group.getAsJsonObject("mutes").addProperty(String.valueOf(userId), mute);
            NimStore.get().muteTeamMember(BackendStandIn.string(group, "tid"), accid(backend, request), accid(backend, userId), mute == 2);
            return null;
        });
        // removes the member from every group that the doctor is in
        backend.routes.put("POST /Group/kickFromGroup", request -> {
            int doctorId = Integer.parseInt(request.require("doctor_id"));
            int userId = Integer.parseInt(request.require("user_id"));
            JsonArray left = new JsonArray();
            for (JsonElement element : backend.store.getAsJsonArray("groups")) {
                JsonObject group = element.getAsJsonObject();
                if (isMember(group, doctorId) && isMember(group, userId) && !"5".equals(role(group, doctorId))) {
                    group.getAsJsonArray("members").remove(new JsonPrimitive(userId));
                    NimStore.get().kickTeamMembers(BackendStandIn.string(group, "tid"), accid(backend, doctorId),
                            Collections.singletonList(accid(backend, userId)));
                    left.add(group.get("group_id"));
                }
            }
            if (left.size() == 0) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "无权移除该成员");
            }
            return list(left);
        });
        // the join applications and invitations (the store's "group_requests") waiting for the caller's answer
        backend.routes.put("GET /Hospital/addGroupRequestList", request -> {
            int userId = backend.user(request).get("id").getAsInt();
            JsonArray waiting = new JsonArray();
            for (JsonElement element : array(backend, "group_requests")) {
                JsonObject entry = element.getAsJsonObject();
                if (entry.get("status").getAsInt() == 0 && entry.get("to_user_id").getAsInt() == userId) {
                    waiting.add(invite(backend, entry));
                }
            }
            JsonObject payload = new JsonObject();
            payload.add("list", waiting);
            return payload;
        });
        // HealthPlanApi: a member's profile as the member info page shows it
        backend.routes.put("GET /HealthPlan/userInfo", request -> {
            JsonObject user = backend.userById(Integer.parseInt(request.require("id")));
            JsonObject info = new JsonObject();
            for (String name : new String[]{"id", "role", "username", "phone", "gender", "avatar", "birthday"}) {
                info.add(name, user.get(name));
            }
            JsonObject sign = user.getAsJsonObject("sign");
            info.add("user_diabetes_type", sign.has("diabetes_type") ? sign.get("diabetes_type") : new JsonPrimitive(0));
            info.addProperty("user_HB", BackendStandIn.string(sign, "hb"));
            return info;
        });
        // BloodSugarApi
        backend.routes.put("POST /Group/getRtEntries", request -> rtEntries(backend, request));
        backend.routes.put("POST /Group/addGroupShare", request -> {
            JsonObject share = new JsonObject();
            share.addProperty("id", String.valueOf(next(backend, "group_shares")));
            share.addProperty("user_id", backend.userById(Integer.parseInt(request.require("user_id"))).get("id").getAsInt());
            share.addProperty("doctor_id", request.params.get("doctor_id"));
            share.addProperty("group_id", group(backend, request.require("group_id")).get("group_id").getAsString());
            share.addProperty("read", false);
            backend.store.getAsJsonArray("group_shares").add(share);
            return created(share);
        });
        backend.routes.put("POST /Group/getGroupShare", request -> {
            String shareId = request.require("share_id");
            JsonArray comments = new JsonArray();
            for (JsonElement comment : array(backend, "group_comments")) {
                if (shareId.equals(BackendStandIn.string(comment.getAsJsonObject(), "share_id"))) {
                    comments.add(comment);
                }
            }
            return list(comments);
        });
        backend.routes.put("POST /Group/getGroupComment", request -> {
            String commentId = request.require("comment_id");
            JsonArray comments = new JsonArray();
            for (JsonElement comment : array(backend, "group_comments")) {
                if (commentId.equals(BackendStandIn.string(comment.getAsJsonObject(), "id"))) {
                    comments.add(comment);
                }
            }
            return list(comments);
        });
        backend.routes.put("POST /Group/addGroupComment", request -> {
            JsonObject user = backend.userById(Integer.parseInt(request.require("user_id")));
            JsonObject doctor = backend.userById(Integer.parseInt(request.require("doctor_id")));
            JsonObject comment = new JsonObject();
            comment.addProperty("id", String.valueOf(next(backend, "group_comments")));
            comment.add("user_id", user.get("id"));
            comment.addProperty("share_id", request.params.get("share_id"));
            comment.addProperty("content", request.require("content"));
            comment.add("doctor_user_name", doctor.get("username"));
            comment.add("doctor_avatar", doctor.get("avatar"));
            array(backend, "group_comments").add(comment);
            return created(comment);
        });
    }

    /** The groups that the user is in (and follows, where the menu lets it unfollow), with its role and the counters of each. */
    private static JsonElement joinTeams(BackendStandIn backend, BackendStandIn.Request request) {
        int userId = Integer.parseInt(request.require("user_id"));
        String only = request.params.get("group_id");
        JsonArray groups = new JsonArray();
        for (JsonElement element : backend.store.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            if (!isMember(group, userId) || (only != null && !only.equals(BackendStandIn.string(group, "group_id")))) {
                continue;
            }
            // the list holds a group that the chat menu lets its member unfollow (not its doctor, not
            // role 5 or 8) only while the member follows it
            String role = role(group, userId);
            if (only == null && group.get("doctor_id").getAsInt() != userId && !"5".equals(role) && !"8".equals(role)
                    && !HospitalRoutes.follows(backend, userId, BackendStandIn.string(group, "group_id"))) {
                continue;
            }
            JsonObject info = new JsonObject();
            for (String name : new String[]{"group_id", "tid", "name", "doctor_id", "doctor_name", "is_can_share", "all_num"}) {
                info.add(name, group.get(name));
            }
            info.addProperty("user_id", String.valueOf(userId));
            info.addProperty("auth_role", Integer.parseInt(role(group, userId)));
            info.addProperty("num", String.valueOf(group.getAsJsonArray("members").size()));
            // the user's rights in the group: the seed lists under each right the members who have it
            for (String right : new String[]{"can_invitation_doctor", "can_create_interaction", "can_reward"}) {
                info.addProperty(right, group.has(right) && group.getAsJsonArray(right).contains(new JsonPrimitive(userId)) ? 1 : 0);
            }
            int unread = 0;
            int high = 0;
            JsonArray members = new JsonArray();
            for (JsonElement id : group.getAsJsonArray("members")) {
                JsonObject member = member(backend, group, id.getAsInt());
                members.add(member);
                if ("5".equals(role(group, id.getAsInt()))) {
                    unread += member.get("is_read").getAsInt();
                    high += member.get("is_high_read").getAsInt();
                }
            }
            int shares = 0;
            for (JsonElement share : array(backend, "group_shares")) {
                JsonObject object = share.getAsJsonObject();
                if (BackendStandIn.string(group, "group_id").equals(BackendStandIn.string(object, "group_id")) && !object.get("read").getAsBoolean()) {
                    shares++;
                }
            }
            info.addProperty("is_read", unread);
            info.addProperty("is_high_read", high);
            info.addProperty("is_share", shares);
            JsonObject interaction = ChatRoutes.running(backend, BackendStandIn.string(group, "group_id"));
            if (interaction != null) {
                // the list keeps a running interaction as 3 (KtGroupChatActivity, MessageListFragment)
                info.addProperty("interaction_status", 3);
                info.add("interaction_id", interaction.get("id"));
                info.add("combination_title", interaction.get("title"));
                info.add("begin_time", interaction.get("begin_time"));
                info.add("end_time", interaction.get("end_time"));
                info.addProperty("show_reward_value", interaction.getAsJsonArray("look_rewards").size() > 0 ? 1 : 0);
            }
            info.add("members", members);
            groups.add(info);
        }
        return list(groups);
    }

    /** A request as its receiver sees it: who sent it, with the sender's hospital, office and job when it has them. */
    private static JsonObject invite(BackendStandIn backend, JsonObject entry) {
        JsonObject sender = backend.userById(entry.get("user_id").getAsInt());
        JsonObject invite = new JsonObject();
        invite.add("id", entry.get("id"));
        invite.add("type", entry.get("type"));
        invite.add("name", sender.get("username"));
        invite.add("avatar", sender.get("avatar"));
        invite.add("remark", entry.get("remark"));
        for (JsonElement hospital : backend.store.getAsJsonArray("hospitals")) {
            for (JsonElement office : hospital.getAsJsonObject().getAsJsonArray("offices")) {
                for (JsonElement staff : office.getAsJsonObject().getAsJsonArray("staff")) {
                    if (staff.getAsJsonObject().get("user_id").getAsInt() == sender.get("id").getAsInt()) {
                        invite.add("hospital_name", hospital.getAsJsonObject().get("hospital_name"));
                        invite.add("hospital_office", office.getAsJsonObject().get("office_name"));
                        invite.add("job_name", staff.getAsJsonObject().get("job_name"));
                    }
                }
            }
        }
        return invite;
    }

    /** A member as the group's member lists show it, with the latest of its blood records. */
    private static JsonObject member(BackendStandIn backend, JsonObject group, int userId) {
        JsonObject user = backend.userById(userId);
        JsonObject member = new JsonObject();
        member.addProperty("user_id", String.valueOf(userId));
        member.add("name", user.get("name"));
        member.add("avatar", user.get("avatar"));
        member.add("yunxin_accid", user.get("yunxin_accid"));
        member.addProperty("auth_role", role(group, userId));
        member.addProperty("is_chat", user.get("is_chat").getAsInt());
        JsonObject mutes = group.getAsJsonObject("mutes");
        member.addProperty("is_mute", mutes != null && mutes.has(String.valueOf(userId)) ? mutes.get(String.valueOf(userId)).getAsInt() : 1);
        boolean meter = false;
        for (JsonElement element : array(backend, "meters")) {
            meter |= element.getAsJsonObject().get("user_id").getAsInt() == userId;
        }
        member.addProperty("meter_info", meter ? 1 : 0);
        int unread = 0;
        int high = 0;
        for (JsonObject record : unreadRecords(backend, userId)) {
            unread++;
            high += record.get("value").getAsDouble() > HIGH ? 1 : 0;
        }
        member.addProperty("is_read", unread);
        member.addProperty("is_high_read", high);
        JsonObject latest = null;
        for (JsonElement element : array(backend, "records")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("user_id").getAsInt() == userId
                    && (latest == null || BackendStandIn.string(record, "time").compareTo(BackendStandIn.string(latest, "time")) > 0)) {
                latest = record;
            }
        }
        if (latest != null) {
            double value = latest.get("value").getAsDouble();
            member.addProperty("measureValue", value);
            member.addProperty("measureDate", BackendStandIn.string(latest, "time"));
            member.addProperty("color_rel", value > HIGH ? "#FF575F" : value < LOW ? "#4A90E2" : "#3DC37A");
            member.addProperty("is_new_high", value > HIGH ? 1 : 0);
        }
        return member;
    }

    private static List<JsonObject> unreadRecords(BackendStandIn backend, int userId) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : array(backend, "records")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("user_id").getAsInt() == userId && !(record.has("read") && record.get("read").getAsBoolean())) {
                records.add(record);
            }
        }
        return records;
    }

    /** The user's readings of the last 7 (type 1) or 14 (type 2) days with their high, low and in-range shares. */
    private static JsonElement rtEntries(BackendStandIn backend, BackendStandIn.Request request) {
        int days = "2".equals(request.require("type")) ? 14 : 7;
        int userId = backend.userById(Integer.parseInt(request.require("user_id"))).get("id").getAsInt();
        // the window ends at the store's "today", as the health records' do
        String from = ChronicRoutes.today(backend).minusDays(days - 1).toString();
        JsonArray list = new JsonArray();
        int red = 0;
        int blue = 0;
        for (JsonElement element : array(backend, "records")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("user_id").getAsInt() != userId || BackendStandIn.string(record, "time").compareTo(from) < 0) {
                continue;
            }
            double value = record.get("value").getAsDouble();
            red += value > HIGH ? 1 : 0;
            blue += value < LOW ? 1 : 0;
            JsonObject info = new JsonObject();
            info.add("record_at", record.get("time"));
            info.add("value", record.get("value"));
            // a record's type is its source (meter or by hand); its meal slot is worked out as the health records do
            info.addProperty("user_meal_flag", String.valueOf(ChronicRoutes.slot(record)));
            list.add(info);
        }
        int count = list.size();
        JsonObject bean = new JsonObject();
        bean.add("list", list);
        bean.addProperty("count", count);
        bean.addProperty("red_count", red);
        bean.addProperty("blue_count", blue);
        bean.addProperty("red", percent(red, count));
        bean.addProperty("blue", percent(blue, count));
        bean.addProperty("green", percent(count - red - blue, count));
        bean.addProperty("rate", percent(count - red - blue, count));
        JsonArray beans = new JsonArray();
        beans.add(bean);
        return list(beans);
    }

    private static String percent(int part, int whole) {
        return whole == 0 ? "0%" : Math.round(part * 100.0 / whole) + "%";
    }

    static JsonObject group(BackendStandIn backend, String groupId) {
        for (JsonElement element : backend.store.getAsJsonArray("groups")) {
            // a group chat names its group by the team id (tid), other screens by the group id
            if (groupId.equals(BackendStandIn.string(element.getAsJsonObject(), "group_id"))
                    || groupId.equals(BackendStandIn.string(element.getAsJsonObject(), "tid"))) {
                return element.getAsJsonObject();
            }
        }
        throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "群组不存在");
    }

    /** The user joins the group and its team (added by the group's doctor), and follows it. */
    static void join(BackendStandIn backend, JsonObject group, JsonObject user) {
        int userId = user.get("id").getAsInt();
        group.getAsJsonArray("members").add(user.get("id"));
        HospitalRoutes.follow(backend, userId, BackendStandIn.string(group, "group_id"));
        NimStore.get().addTeamMembers(BackendStandIn.string(group, "tid"), accid(backend, group.get("doctor_id").getAsInt()),
                Collections.singletonList(accid(backend, userId)));
    }

    static boolean isMember(JsonObject group, int userId) {
        for (JsonElement id : group.getAsJsonArray("members")) {
            if (id.getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    /** The user's role in the group: its "auth_roles" entry, else 5 (a patient). */
    static String role(JsonObject group, int userId) {
        JsonObject roles = group.getAsJsonObject("auth_roles");
        return roles != null && roles.has(String.valueOf(userId)) ? roles.get(String.valueOf(userId)).getAsString() : "5";
    }

    private static String accid(BackendStandIn backend, int userId) {
        return BackendStandIn.string(backend.userById(userId), "yunxin_accid");
    }

    private static String accid(BackendStandIn backend, BackendStandIn.Request request) {
        return BackendStandIn.string(backend.user(request), "yunxin_accid");
    }

    static JsonArray array(BackendStandIn backend, String name) {
        if (!backend.store.has(name)) {
            backend.store.add(name, new JsonArray());
        }
        return backend.store.getAsJsonArray(name);
    }

    /** The next id of a list of objects with string or number ids. */
    static int next(BackendStandIn backend, String name) {
        int max = 0;
        for (JsonElement element : array(backend, name)) {
            max = Math.max(max, element.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** A CRM list payload: {"data": [...]}. */
    static JsonObject list(JsonArray items) {
        JsonObject payload = new JsonObject();
        payload.add("data", items);
        return payload;
    }

    private static JsonObject created(JsonObject item) {
        JsonObject id = new JsonObject();
        id.add("id", item.get("id"));
        JsonObject payload = new JsonObject();
        payload.add("data", id);
        return payload;
    }
}
