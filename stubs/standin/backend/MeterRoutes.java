// Stand-in for the app's REST backend: the blood-sugar server's glucose meters, meal-time config and blood-sugar uploads.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

/**
 * Meters are kept under "meters", one entry a user's meter; is_binding 1 marks the user's default
 * meter. Uploaded readings join "records"; a reading the user already has from the same meter at
 * the same time is not added again.
 */
final class MeterRoutes {
    /** The times the app sends, padded or not ("2020-3-7 9:5:00"); kept as ChronicRoutes.TIME. */
    private static final DateTimeFormatter SENT_TIME = DateTimeFormatter.ofPattern("y-M-d H:m:s");

    private MeterRoutes() {
    }

    static void register(BackendStandIn backend) {
        // BloodSugarBleApi
        backend.routes.put("POST /group/getBloodMeter", request -> {
            backend.user(request);
            return GroupRoutes.list(meters(backend, backend.userById(userId(request)).get("id").getAsInt()));
        });
        backend.routes.put("POST /group/addBloodMeter", request -> addBloodMeter(backend, request));
        backend.routes.put("POST /group/delBloodMeter", request -> {
            backend.user(request);
            JsonObject meter = meter(backend, userId(request), request.require("meterSn"));
            backend.store.getAsJsonArray("meters").remove(meter);
            return null;
        });
        backend.routes.put("POST /group/addBloodSugra", request -> addBloodSugra(backend, request));
        backend.routes.put("POST /group/getConfigApp", request -> {
            backend.user(request);
            backend.userById(userId(request));
            return config(backend.store.getAsJsonObject("blood_config"));
        });
    }

    private static int userId(BackendStandIn.Request request) {
        return Integer.parseInt(request.require("user_id"));
    }

    private static JsonArray meters(BackendStandIn backend, int userId) {
        JsonArray mine = new JsonArray();
        for (JsonElement meter : backend.store.getAsJsonArray("meters")) {
            if (meter.getAsJsonObject().get("user_id").getAsInt() == userId) {
                mine.add(meter);
            }
        }
        return mine;
    }

    private static JsonObject meter(BackendStandIn backend, int userId, String meterSn) {
        for (JsonElement meter : meters(backend, userId)) {
            if (meterSn.equals(BackendStandIn.string(meter.getAsJsonObject(), "meterSn"))) {
                return meter.getAsJsonObject();
            }
        }
        throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "未绑定该血糖仪");
    }

    /** type 1 binds a new meter (the user's first becomes the default), type 2 makes a bound one the default. */
    private static JsonElement addBloodMeter(BackendStandIn backend, BackendStandIn.Request request) {
        backend.user(request);
        int userId = backend.userById(userId(request)).get("id").getAsInt();
        String meterSn = request.require("meterSn");
        JsonArray mine = meters(backend, userId);
        if ("2".equals(request.require("type"))) {
            JsonObject chosen = meter(backend, userId, meterSn);
            for (JsonElement meter : mine) {
                meter.getAsJsonObject().addProperty("is_binding", meter == chosen ? 1 : 0);
            }
            return chosen;
        }
        for (JsonElement meter : backend.store.getAsJsonArray("meters")) {
            if (meterSn.equals(BackendStandIn.string(meter.getAsJsonObject(), "meterSn"))) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "该血糖仪已被绑定");
            }
        }
        JsonObject meter = new JsonObject();
        meter.addProperty("user_id", userId);
        meter.addProperty("meterSn", meterSn);
        meter.addProperty("meterName", request.params.getOrDefault("meterName", ""));
        meter.addProperty("meterFirmware", request.params.get("meterFirmware"));
        meter.addProperty("deviceId", request.params.get("deviceId"));
        meter.addProperty("is_binding", mine.size() == 0 ? 1 : 0);
        backend.store.getAsJsonArray("meters").add(meter);
        return meter;
    }

    /** "list" is a JSON array of readings: measureDate, measureValue, mark, measureUnit, period. */
    private static JsonElement addBloodSugra(BackendStandIn backend, BackendStandIn.Request request) {
        backend.user(request);
        int userId = backend.userById(userId(request)).get("id").getAsInt();
        String meterSn = request.params.get("meterSn");
        JsonArray readings = JsonParser.parseString(request.require("list")).getAsJsonArray();
        JsonArray records = backend.store.getAsJsonArray("records");
        int added = 0;
        for (JsonElement element : readings) {
            JsonObject reading = element.getAsJsonObject();
            String time = BackendStandIn.string(reading, "measureDate");
            String value = BackendStandIn.string(reading, "measureValue");
            if (time == null || time.isEmpty() || value == null || value.isEmpty()) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "血糖数据不完整");
            }
            try {
                time = LocalDateTime.parse(time, SENT_TIME).format(ChronicRoutes.TIME);
            } catch (DateTimeParseException e) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "测量时间有误");
            }
            if (held(records, userId, meterSn, time)) {
                continue;
            }
            String unit = BackendStandIn.string(reading, "measureUnit");
            String mark = BackendStandIn.string(reading, "mark");
            String period = BackendStandIn.string(reading, "period");
            // a meter's reading comes in mg/dL with no meal slot (period 0): it is kept in mmol/L, as the
            // records are, in the meal slot of its time
            if ("mg/dL".equals(unit)) {
                unit = "mmol/L";
                value = String.valueOf(Math.round(Double.parseDouble(value) / 18 * 10) / 10.0);
                if ("0".equals(period)) {
                    String[] slot = mealSlot(backend.store.getAsJsonObject("blood_config"), time.substring(11, 16), mark);
                    period = slot[0];
                    mark = slot[1];
                }
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", GroupRoutes.next(backend, "records"));
            record.addProperty("user_id", userId);
            record.addProperty("value", value);
            record.addProperty("unit", unit);
            record.addProperty("mark", mark);
            record.addProperty("period", period);
            record.addProperty("type", request.params.getOrDefault("type", "1"));
            record.addProperty("time", time);
            record.addProperty("meterSn", meterSn);
            records.add(record);
            added++;
        }
        JsonObject result = new JsonObject();
        result.addProperty("added", added);
        return result;
    }

    private static boolean held(JsonArray records, int userId, String meterSn, String time) {
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("user_id").getAsInt() == userId && time.equals(BackendStandIn.string(record, "time"))
                    && meterSn != null && meterSn.equals(BackendStandIn.string(record, "meterSn"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The period and mark of a reading at {@code time} ("HH:mm"): the meal time of the config that holds it,
     * before its middle (mark 2) or after (mark 1) unless the meter marked it; none (null) outside them all.
     */
    private static String[] mealSlot(JsonObject named, String time, String mark) {
        for (Map.Entry<String, JsonElement> entry : config(named).getAsJsonObject("data").entrySet()) {
            JsonObject meal = entry.getValue().getAsJsonObject();
            String middle = BackendStandIn.string(meal, "middle");
            if (time.compareTo(BackendStandIn.string(meal, "begin")) >= 0 && time.compareTo(BackendStandIn.string(meal, "end")) <= 0) {
                boolean marked = "1".equals(mark) || "2".equals(mark);
                return new String[]{entry.getKey(), marked || middle.isEmpty() ? mark : time.compareTo(middle) < 0 ? "2" : "1"};
            }
        }
        return new String[]{null, mark};
    }

    /**
     * The user's meal times by name, and under "data" the same slots keyed by their period: 5
     * midnight, 1 breakfast (from waking up), 2 lunch, 3 dinner, 0 bedtime.
     */
    private static JsonObject config(JsonObject named) {
        JsonObject config = named.deepCopy();
        JsonObject breakfast = named.getAsJsonObject("breakfast").deepCopy();
        breakfast.add("begin", named.getAsJsonObject("wakeUp").get("begin"));
        JsonObject byPeriod = new JsonObject();
        byPeriod.add("5", named.get("midnight"));
        byPeriod.add("1", breakfast);
        byPeriod.add("2", named.get("lunch"));
        byPeriod.add("3", named.get("dinner"));
        byPeriod.add("0", named.get("bedtime"));
        config.add("data", byPeriod);
        return config;
    }
}
