// Stand-in for the app's REST backend: the medicine catalogue and the dose records that doctors keep for their patients.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The catalogue is the store's "medicine_categories" (the categories of each kind with the ways of
 * taking them) and "medicines" (each with its category and kind); the records are "dose_records".
 */
final class MedicineRoutes {

    private MedicineRoutes() {
    }

    static void register(BackendStandIn backend) {
        // MedicationRecordApi
        backend.routes.put("POST /Group/getMedicineCategories", request -> {
            JsonObject payload = new JsonObject();
            payload.add("data", backend.store.get("medicine_categories"));
            return payload;
        });
        backend.routes.put("POST /Group/getMedicine", request -> {
            String category = request.require("medicines_cate_id");
            JsonArray medicines = new JsonArray();
            for (JsonElement medicine : GroupRoutes.array(backend, "medicines")) {
                if (category.equals(BackendStandIn.string(medicine.getAsJsonObject(), "cate_id"))) {
                    medicines.add(medicine);
                }
            }
            return GroupRoutes.list(medicines);
        });
        // the user's records, the latest first
        backend.routes.put("POST /Group/getDoseRecords", request -> {
            String userId = request.require("user_id");
            JsonArray records = new JsonArray();
            for (JsonElement record : GroupRoutes.array(backend, "dose_records")) {
                if (userId.equals(BackendStandIn.string(record.getAsJsonObject(), "user_id"))) {
                    records.add(record);
                }
            }
            JsonArray latestFirst = new JsonArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                latestFirst.add(records.get(i));
            }
            return GroupRoutes.list(latestFirst);
        });
        backend.routes.put("POST /Group/addDoseRecords", request -> {
            JsonObject doctor = backend.user(request);
            JsonObject body = request.json;
            if (body == null) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "参数错误");
            }
            backend.userById(Integer.parseInt(BackendStandIn.string(body, "user_id")));
            JsonObject medicine = null;
            for (JsonElement element : GroupRoutes.array(backend, "medicines")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(BackendStandIn.string(body, "medicine_id"))) {
                    medicine = element.getAsJsonObject();
                }
            }
            for (String name : new String[]{"dosage", "dose", "record_at"}) {
                if (BackendStandIn.string(body, name) == null || BackendStandIn.string(body, name).isEmpty()) {
                    throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "缺少参数 " + name);
                }
            }
            if (medicine == null) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "药物不存在");
            }
            JsonObject record = body.deepCopy();
            record.addProperty("doctor_id", doctor.get("id").getAsString());
            record.add("medicine_name", medicine.get("name"));
            record.add("type", medicine.get("type"));
            GroupRoutes.array(backend, "dose_records").add(record);
            return GroupRoutes.list(new JsonArray());
        });
    }
}
