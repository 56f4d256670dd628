// Stand-in for the app's REST backend: the hospital endpoints (HospitalApi) and the handling of group join requests.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hospitals, their offices (departments) and each office's staff come from the store's "hospitals";
 * a group belongs to the office of its doctor. Follows are kept in "group_cares", join requests and
 * invitations in "group_requests". The lists page by the "id" query: a page holds the rows whose id
 * is above it, in id order.
 */
final class HospitalRoutes {

    private static final int PAGE_SIZE = 20;

    private final BackendStandIn backend;

    private HospitalRoutes(BackendStandIn backend) {
        this.backend = backend;
    }

    static void register(BackendStandIn backend) {
        HospitalRoutes routes = new HospitalRoutes(backend);
        backend.routes.put("GET /Hospital/hospitalInfo", routes::hospitalInfo);
        backend.routes.put("GET /Hospital/docGroup", routes::doctorGroups);
        backend.routes.put("GET /Hospital/docList", request -> routes.staff(request, 2));
        backend.routes.put("GET /Hospital/nurseList", request -> routes.staff(request, 6));
        backend.routes.put("GET /Hospital/myGroup", routes::myGroups);
        backend.routes.put("POST /Hospital/groupCare", routes::groupCare);
        backend.routes.put("POST /Hospital/editGroupRequset", routes::editGroupRequest);
    }

    /** The hospital and office of a staff member, with the office's number of doctors. */
    private JsonElement hospitalInfo(BackendStandIn.Request request) {
        backend.user(request);
        int userId = Integer.parseInt(request.require("id"));
        for (JsonElement hospital : backend.store.getAsJsonArray("hospitals")) {
            for (JsonElement office : hospital.getAsJsonObject().getAsJsonArray("offices")) {
                if (staffEntry(office.getAsJsonObject(), userId) != null) {
                    JsonObject info = new JsonObject();
                    info.addProperty("hospital_name", BackendStandIn.string(hospital.getAsJsonObject(), "hospital_name"));
                    info.add("hospital_id", hospital.getAsJsonObject().get("hospital_id"));
                    info.addProperty("hospital_office", BackendStandIn.string(office.getAsJsonObject(), "office_name"));
                    info.add("office_id", office.getAsJsonObject().get("office_id"));
                    info.addProperty("office_doc_num", staffOfRole(office.getAsJsonObject(), 2).size());
                    return info;
                }
            }
        }
        throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "未加入医院");
    }

    /** The groups of the chosen hospital and office (office 0: all of them), as the viewer "doc_id" sees them. */
    private JsonElement doctorGroups(BackendStandIn.Request request) {
        backend.user(request);
        int viewer = Integer.parseInt(request.require("doc_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject office : offices(request)) {
            for (JsonElement group : backend.store.getAsJsonArray("groups")) {
                if (staffEntry(office, doctorOf(group.getAsJsonObject())) != null) {
                    rows.add(groupRow(group.getAsJsonObject(), office, viewer));
                }
            }
        }
        return page(rows, request);
    }

    /** The doctors (role 2) or nurses (role 6) of the chosen hospital and office. */
    private JsonElement staff(BackendStandIn.Request request, int role) {
        backend.user(request);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject office : offices(request)) {
            for (JsonObject entry : staffOfRole(office, role)) {
                int userId = entry.get("user_id").getAsInt();
                JsonObject user = backend.userById(userId);
                List<JsonObject> groups = groupsOf(userId, role == 2);
                JsonObject row = new JsonObject();
                row.addProperty("id", userId);
                row.addProperty("user_id", userId);
                row.addProperty("group_id", groups.isEmpty() ? 0 : groups.get(0).get("group_id").getAsInt());
                row.add("job", entry.get("job"));
                row.add("job_name", entry.get("job_name"));
                row.addProperty("user_name", BackendStandIn.string(user, "username"));
                row.addProperty("avatar", BackendStandIn.string(user, "avatar"));
                row.addProperty("yunxin_accid", BackendStandIn.string(user, "yunxin_accid"));
                row.add("auth_role", user.get("auth_role"));
                row.addProperty("group_num", groups.size());
                rows.add(row);
            }
        }
        return page(rows, request);
    }

    /** The groups that "doc_id" belongs to or follows in the chosen hospital and office, under one header per office. */
    private JsonElement myGroups(BackendStandIn.Request request) {
        backend.user(request);
        int viewer = Integer.parseInt(request.require("doc_id"));
        JsonArray levels = new JsonArray();
        for (JsonObject office : offices(request)) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement group : backend.store.getAsJsonArray("groups")) {
                if (staffEntry(office, doctorOf(group.getAsJsonObject())) != null) {
                    JsonObject row = groupRow(group.getAsJsonObject(), office, viewer);
                    if (row.get("my_group").getAsInt() == 1 || row.get("is_care").getAsInt() == 1) {
                        mine.add(row);
                    }
                }
            }
            JsonArray list = page(mine, request).getAsJsonArray("list");
            if (list.size() > 0) {
                JsonObject hospital = hospitalOf(office);
                JsonObject level = new JsonObject();
                level.add("hosp_id", hospital.get("hospital_id"));
                level.add("hosp_name", hospital.get("hospital_name"));
                level.add("office_id", office.get("office_id"));
                level.add("office_name", office.get("office_name"));
                level.add("list", list);
                levels.add(level);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", levels);
        return answer;
    }

    /** is_care 1 follows the group, 2 stops following it. */
    private JsonElement groupCare(BackendStandIn.Request request) {
        backend.user(request);
        String groupId = request.require("group_id");
        int userId = Integer.parseInt(request.require("user_id"));
        String care = request.require("is_care");
        GroupRoutes.group(backend, groupId);
        if ("1".equals(care)) {
            follow(backend, userId, groupId);
        } else if ("2".equals(care)) {
            backend.store.getAsJsonArray("group_cares").remove(care(backend, userId, groupId));
        } else {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "参数错误: is_care");
        }
        return null;
    }

    /**
     * The token's user answers a request addressed to them: status 1 accepts, 2 declines. Accepting an
     * application (type 0) adds the applicant to the group, an invitation (type 1) the invited user.
     */
    private JsonElement editGroupRequest(BackendStandIn.Request request) {
        JsonObject user = backend.user(request);
        int id = Integer.parseInt(request.require("id"));
        String status = request.require("status");
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "参数错误: status");
        }
        for (JsonElement element : backend.store.getAsJsonArray("group_requests")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("id").getAsInt() != id || entry.get("to_user_id").getAsInt() != user.get("id").getAsInt()) {
                continue;
            }
            if (entry.get("status").getAsInt() != 0) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "该申请已处理");
            }
            entry.addProperty("status", Integer.parseInt(status));
            if ("1".equals(status)) {
                JsonObject group = GroupRoutes.group(backend, BackendStandIn.string(entry, "group_id"));
                JsonObject joining = backend.userById(entry.get(entry.get("type").getAsInt() == 1 ? "to_user_id" : "user_id").getAsInt());
                GroupRoutes.join(backend, group, joining);
            }
            return null;
        }
        throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "申请不存在");
    }

    // ---------------------------------------------------------------- the store

    /** The offices that "hospital_id" and "office_id" name; office 0 is every office of the hospital. */
    private List<JsonObject> offices(BackendStandIn.Request request) {
        int hospitalId = Integer.parseInt(request.require("hospital_id"));
        int officeId = Integer.parseInt(request.params.getOrDefault("office_id", "0"));
        List<JsonObject> offices = new ArrayList<>();
        for (JsonElement hospital : backend.store.getAsJsonArray("hospitals")) {
            if (hospital.getAsJsonObject().get("hospital_id").getAsInt() != hospitalId) {
                continue;
            }
            for (JsonElement office : hospital.getAsJsonObject().getAsJsonArray("offices")) {
                if (officeId == 0 || office.getAsJsonObject().get("office_id").getAsInt() == officeId) {
                    offices.add(office.getAsJsonObject());
                }
            }
        }
        return offices;
    }

    private JsonObject hospitalOf(JsonObject office) {
        for (JsonElement hospital : backend.store.getAsJsonArray("hospitals")) {
            if (hospital.getAsJsonObject().getAsJsonArray("offices").contains(office)) {
                return hospital.getAsJsonObject();
            }
        }
        throw new IllegalStateException("office outside every hospital");
    }

    private static JsonObject staffEntry(JsonObject office, int userId) {
        for (JsonElement entry : office.getAsJsonArray("staff")) {
            if (entry.getAsJsonObject().get("user_id").getAsInt() == userId) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> staffOfRole(JsonObject office, int role) {
        List<JsonObject> staff = new ArrayList<>();
        for (JsonElement entry : office.getAsJsonArray("staff")) {
            if (backend.userById(entry.getAsJsonObject().get("user_id").getAsInt()).get("role").getAsInt() == role) {
                staff.add(entry.getAsJsonObject());
            }
        }
        return staff;
    }

    private static int doctorOf(JsonObject group) {
        return group.get("doctor_id").getAsInt();
    }

    /** The groups a user leads (a doctor) or belongs to. */
    private List<JsonObject> groupsOf(int userId, boolean leads) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement element : backend.store.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            if (leads ? doctorOf(group) == userId : GroupRoutes.isMember(group, userId)) {
                groups.add(group);
            }
        }
        return groups;
    }

    /** The user follows the group; one who joins a group follows it. */
    static void follow(BackendStandIn backend, int userId, String groupId) {
        if (!follows(backend, userId, groupId)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("user_id", userId);
            entry.addProperty("group_id", groupId);
            backend.store.getAsJsonArray("group_cares").add(entry);
        }
    }

    static boolean follows(BackendStandIn backend, int userId, String groupId) {
        return care(backend, userId, groupId) != null;
    }

    /** The user's follow of the group in "group_cares", or null. */
    private static JsonElement care(BackendStandIn backend, int userId, String groupId) {
        for (JsonElement entry : backend.store.getAsJsonArray("group_cares")) {
            if (entry.getAsJsonObject().get("user_id").getAsInt() == userId
                    && groupId.equals(BackendStandIn.string(entry.getAsJsonObject(), "group_id"))) {
                return entry;
            }
        }
        return null;
    }

    /** A group as a hospital list shows it: its doctor (whose id is the row's id), its counts, the viewer's membership and follow. */
    private JsonObject groupRow(JsonObject group, JsonObject office, int viewer) {
        int doctorId = doctorOf(group);
        JsonObject doctor = backend.userById(doctorId);
        String groupId = BackendStandIn.string(group, "group_id");
        Map<Integer, Integer> roles = new LinkedHashMap<>();
        for (JsonElement member : group.getAsJsonArray("members")) {
            roles.merge(backend.userById(member.getAsInt()).get("role").getAsInt(), 1, Integer::sum);
        }
        JsonObject activity = backend.store.getAsJsonObject("group_activity").getAsJsonObject(groupId);
        JsonObject row = new JsonObject();
        row.addProperty("id", doctorId);
        row.addProperty("group_id", Integer.parseInt(groupId));
        row.add("job", staffEntry(office, doctorId).get("job"));
        row.add("hospital_id", hospitalOf(office).get("hospital_id"));
        row.add("office_id", office.get("office_id"));
        row.addProperty("group_name", BackendStandIn.string(group, "name"));
        row.addProperty("user_name", BackendStandIn.string(doctor, "username"));
        row.add("job_name", staffEntry(office, doctorId).get("job_name"));
        row.addProperty("avatar", BackendStandIn.string(doctor, "avatar"));
        for (String counter : new String[]{"interaction_num", "active_num", "new_member_num"}) {
            row.addProperty(counter, activity == null || !activity.has(counter) ? 0 : activity.get(counter).getAsInt());
        }
        row.add("auth_role", doctor.get("auth_role"));
        row.addProperty("my_group", GroupRoutes.isMember(group, viewer) ? 1 : 0);
        row.addProperty("group_doc", roles.getOrDefault(2, 0));
        row.addProperty("group_nurse", roles.getOrDefault(6, 0));
        row.addProperty("group_patient", roles.getOrDefault(1, 0));
        row.addProperty("is_care", follows(backend, viewer, groupId) ? 1 : 0);
        return row;
    }

    /** The rows after the "id" cursor, in id order, one page of them under "list". */
    private static JsonObject page(List<JsonObject> rows, BackendStandIn.Request request) {
        int after = Integer.parseInt(request.params.getOrDefault("id", "0"));
        rows.sort(Comparator.comparingInt(row -> row.get("id").getAsInt()));
        JsonArray list = new JsonArray();
        int last = after;
        for (JsonObject row : rows) {
            int id = row.get("id").getAsInt();
            // rows sharing an id (a doctor's groups) stay on one page, since the next page starts after it
            if (id > after && (list.size() < PAGE_SIZE || id == last)) {
                list.add(row);
                last = id;
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }
}
