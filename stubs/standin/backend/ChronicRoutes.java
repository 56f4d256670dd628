// Stand-in for the app's REST backend: a patient's health records (blood sugar, blood pressure, weight, sport, doses), their charts and the chronic-disease plan.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The store's "records" are the blood-sugar readings ({@code id, user_id, value, type, time}, with
 * {@code period} and {@code mark} when the upload gave a meal slot; type 1 came from a meter),
 * "blood_pressures", "weights", "sports" and "dose_records" the other records, "plans" the plans
 * doctors made for patients. Date windows end at the store's "today" when it has one, else at the
 * real date.
 */
final class ChronicRoutes {

    /** The nine reading slots of a day, as the charts name and order them. */
    static final String[] SLOTS = {"midnight", "wakeUp", "breakfastBefore", "breakfastAfter", "lunchBefore",
            "lunchAfter", "dinnerBefore", "dinnerAfter", "bedtime"};
    static final String[] SLOT_NAMES = {"半夜", "晨起", "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};
    /** The minute of the day each slot starts at, for a reading uploaded without a meal slot. */
    private static final int[] SLOT_STARTS = {0, 300, 420, 540, 660, 750, 960, 1110, 1260};
    private static final String LOW = "#779AFF";
    private static final String NORMAL = "#72D07F";
    private static final String HIGH = "#FF6A71";
    private static final String NOTHING = "#ACADB6";
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE = 10;

    private final BackendStandIn backend;

    private ChronicRoutes(BackendStandIn backend) {
        this.backend = backend;
    }

    static void register(BackendStandIn backend) {
        ChronicRoutes chronic = new ChronicRoutes(backend);
        // BloodSugarBleApi
        backend.routes.put("POST /Group/getBloodSugraByApp", chronic::bloodSugarDays);
        backend.routes.put("POST /Group/delBloodSugra", chronic::deleteBloodSugar);
        backend.routes.put("POST /Group/getBloodSugraReport", request -> {
            JsonObject report = new JsonObject();
            report.add("bloodSugras", chronic.bloodSugarStats(chronic.userId(request, "user_id"), days(request)));
            return report;
        });
        // ChronicDiseaseApi
        backend.routes.put("POST /Manage/list", request -> chronic.overview(request, true));
        backend.routes.put("POST /Manage/chart", request -> chronic.overview(request, false));
        backend.routes.put("GET /HealthPlan/getBloodPressureList", chronic::bloodPressures);
        backend.routes.put("POST /Weight/listData", chronic::weights);
        backend.routes.put("POST /Sports/listData", chronic::sports);
        backend.routes.put("POST /group/getDoseRecordsAll", chronic::doseRecords);
        backend.routes.put("POST /Plan/list", chronic::plan);
    }

    // ---------------------------------------------------------------- blood sugar

    /** The user's readings by day, the latest day first, {@code limit} days a page; a page after the first starts before {@code pageTime}. */
    private JsonElement bloodSugarDays(BackendStandIn.Request request) {
        int userId = userId(request, "user_id");
        int limit = Integer.parseInt(request.params.getOrDefault("limit", String.valueOf(PAGE)));
        String pageTime = request.params.getOrDefault("pageTime", "");
        Map<String, List<JsonObject>> byDay = new LinkedHashMap<>();
        for (JsonObject record : latestFirst(of("records", userId), "time")) {
            String day = string(record, "time").substring(0, 10);
            if (pageTime.isEmpty() || day.compareTo(pageTime) < 0) {
                byDay.computeIfAbsent(day, key -> new ArrayList<>()).add(record);
            }
        }
        JsonArray days = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> entry : byDay.entrySet()) {
            if (days.size() == limit) {
                break;
            }
            JsonArray items = new JsonArray();
            double sum = 0;
            int flag = 0;
            for (JsonObject record : entry.getValue()) {
                int slot = slot(record);
                double value = record.get("value").getAsDouble();
                int level = level(value, slot);
                sum += value;
                flag = flag != 0 ? flag : level;
                JsonObject item = new JsonObject();
                item.add("id", record.get("id"));
                item.addProperty("measureValue", value);
                item.add("recordTime", record.get("time"));
                item.add("measureDate", record.get("time"));
                item.addProperty("measureDateMinute", string(record, "time").substring(0, 16));
                item.addProperty("period", slot);
                item.addProperty("periodStr", SLOT_NAMES[slot]);
                item.addProperty("bloodFlag", level);
                item.addProperty("valueColor", color(level));
                item.add("type", record.get("type"));
                items.add(item);
            }
            JsonObject day = new JsonObject();
            day.addProperty("date", entry.getKey());
            day.addProperty("week", week(entry.getKey()));
            day.addProperty("total", items.size());
            day.addProperty("bloodFlag", flag);
            day.addProperty("headerBgColor", color(flag));
            day.addProperty("average", round(sum / items.size()));
            day.add("bloodList", items);
            days.add(day);
        }
        JsonObject list = new JsonObject();
        list.add("bloodRecordList", days);
        return list;
    }

    private JsonElement deleteBloodSugar(BackendStandIn.Request request) {
        int userId = userId(request, "user_id");
        String id = request.require("id");
        JsonArray records = backend.store.getAsJsonArray("records");
        for (int i = 0; i < records.size(); i++) {
            JsonObject record = records.get(i).getAsJsonObject();
            if (record.get("user_id").getAsInt() == userId && id.equals(string(record, "id"))) {
                records.remove(i);
                return null;
            }
        }
        throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "血糖记录不存在");
    }

    /** Each slot's and the whole window's counts of low, normal and high readings, their shares and averages. */
    private JsonObject bloodSugarStats(int userId, int days) {
        LocalDate from = today(backend).minusDays(days - 1);
        double[] sums = new double[SLOTS.length];
        int[][] counts = new int[SLOTS.length][3];
        for (JsonObject record : of("records", userId)) {
            if (LocalDate.parse(string(record, "time").substring(0, 10)).isBefore(from)) {
                continue;
            }
            int slot = slot(record);
            double value = record.get("value").getAsDouble();
            sums[slot] += value;
            counts[slot][level(value, slot) + 1]++;
        }
        JsonObject values = new JsonObject();
        double sum = 0;
        int[] all = new int[3];
        for (int slot = 0; slot < SLOTS.length; slot++) {
            JsonObject stats = stats(sums[slot], counts[slot]);
            int num = stats.get("num").getAsInt();
            stats.addProperty("colorAve", num == 0 ? NOTHING : color(level(sums[slot] / num, slot)));
            values.add(SLOTS[slot], stats);
            sum += sums[slot];
            for (int level = 0; level < 3; level++) {
                all[level] += counts[slot][level];
            }
        }
        JsonObject total = stats(sum, all);
        total.addProperty("regionLo", all[0] + "次");
        total.addProperty("regionNormal", all[1] + "次");
        total.addProperty("regionHi", all[2] + "次");
        JsonObject bloodSugars = new JsonObject();
        bloodSugars.add("values", values);
        bloodSugars.add("all", total);
        return bloodSugars;
    }

    /** counts: low, normal, high. */
    private static JsonObject stats(double sum, int[] counts) {
        int num = counts[0] + counts[1] + counts[2];
        JsonObject stats = new JsonObject();
        stats.addProperty("num", num);
        stats.addProperty("allValues", round(sum));
        stats.addProperty("average", num == 0 ? 0 : round(sum / num));
        stats.addProperty("isLo", counts[0]);
        stats.addProperty("isNormal", counts[1]);
        stats.addProperty("isHi", counts[2]);
        stats.addProperty("isLoPercent", percent(counts[0], num));
        stats.addProperty("isNormalPercent", percent(counts[1], num));
        stats.addProperty("isHiPercent", percent(counts[2], num));
        return stats;
    }

    /** The slot of a reading: its meal slot (period 5 midnight, 1 to 3 breakfast to dinner, 0 bedtime; mark 1 after the meal) or its time of day. */
    static int slot(JsonObject record) {
        String period = string(record, "period");
        int mark = "1".equals(string(record, "mark")) ? 1 : 0;
        if ("5".equals(period)) {
            return 0;
        } else if ("1".equals(period) || "2".equals(period) || "3".equals(period)) {
            return Integer.parseInt(period) * 2 + mark;
        } else if ("0".equals(period)) {
            return 8;
        }
        LocalDateTime time = LocalDateTime.parse(string(record, "time"), TIME);
        int minute = time.getHour() * 60 + time.getMinute();
        int slot = 0;
        while (slot + 1 < SLOT_STARTS.length && minute >= SLOT_STARTS[slot + 1]) {
            slot++;
        }
        return slot;
    }

    /** -1 low (below 3.9), 1 high (above 10.0 after a meal, 7.0 otherwise), 0 in range. */
    static int level(double value, int slot) {
        if (value < 3.9) {
            return -1;
        }
        boolean afterMeal = slot == 3 || slot == 5 || slot == 7;
        return value > (afterMeal ? 10.0 : 7.0) ? 1 : 0;
    }

    private static String color(int level) {
        return level < 0 ? LOW : level > 0 ? HIGH : NORMAL;
    }

    // ---------------------------------------------------------------- overview and charts

    /**
     * The latest blood sugar, blood pressure and weight, and the blood-sugar and blood-pressure
     * charts of the last {@code day} days; the index lists the latest weight and sport too.
     */
    private JsonElement overview(BackendStandIn.Request request, boolean index) {
        int userId = userId(request, "user_id");
        int days = days(request);
        JsonObject data = new JsonObject();
        JsonArray charts = new JsonArray();

        List<JsonObject> sugars = latestFirst(of("records", userId), "time");
        JsonObject sugarChart = bloodSugarStats(userId, days);
        String sugarText = "近" + days + "天";
        data.addProperty("is_blood_sugar", sugars.isEmpty() ? 0 : 1);
        if (!sugars.isEmpty()) {
            JsonObject latest = sugars.get(0);
            int slot = slot(latest);
            data.add("new_blood_sugar", latest.get("value"));
            data.addProperty("blood_sugar_color", color(level(latest.get("value").getAsDouble(), slot)));
            data.addProperty("meal_text", SLOT_NAMES[slot]);
            data.addProperty("blood_sugar_time", string(latest, "time").substring(11, 16));
            data.addProperty("blood_sugar_date", string(latest, "time").substring(0, 10));
            sugarText = index ? string(latest, "value") + "mmol/L " + SLOT_NAMES[slot] : sugarText;
        }
        charts.add(chart(1001, "血糖", sugarText, sugarChart));

        List<JsonObject> pressures = latestFirst(of("blood_pressures", userId), "measure_time");
        JsonObject pressureChart = new JsonObject();
        JsonArray xaxis = new JsonArray();
        JsonArray sys = new JsonArray();
        JsonArray dia = new JsonArray();
        int sysSum = 0;
        int diaSum = 0;
        int count = 0;
        for (int i = days - 1; i >= 0; i--) {
            LocalDate day = today(backend).minusDays(i);
            xaxis.add(day.format(DateTimeFormatter.ofPattern("MM-dd")));
            JsonObject reading = pressures.stream()
                    .filter(pressure -> string(pressure, "measure_time").startsWith(day.toString())).findFirst().orElse(null);
            sys.add(reading == null ? 0 : reading.get("sys").getAsInt());
            dia.add(reading == null ? 0 : reading.get("dia").getAsInt());
            if (reading != null) {
                sysSum += reading.get("sys").getAsInt();
                diaSum += reading.get("dia").getAsInt();
                count++;
            }
        }
        JsonArray value = new JsonArray();
        value.add(sys);
        value.add(dia);
        pressureChart.add("xaxis", xaxis);
        pressureChart.add("value", value);
        pressureChart.addProperty("average_text", count == 0 ? "暂无血压数据" : "平均血压" + sysSum / count + "/" + diaSum / count + "mmHg");
        String pressureText = "近" + days + "天";
        data.addProperty("is_blood_pressure", pressures.isEmpty() ? 0 : 1);
        if (!pressures.isEmpty()) {
            JsonObject latest = pressures.get(0);
            String text = latest.get("sys").getAsInt() + "/" + latest.get("dia").getAsInt();
            data.addProperty("new_blood_pressure", text);
            data.addProperty("blood_pressure_color", latest.get("sys").getAsInt() >= 140 || latest.get("dia").getAsInt() >= 90 ? HIGH : NORMAL);
            data.add("bpm", latest.get("heart_rate"));
            data.addProperty("blood_pressure_time", string(latest, "measure_time").substring(11, 16));
            data.add("blood_pressure_date", latest.get("measure_time"));
            data.add("blood_pressure_id", latest.get("id"));
            pressureText = index ? text + "mmHg" : pressureText;
        }
        charts.add(chart(1002, "血压", pressureText, pressureChart));

        List<JsonObject> weights = latestFirst(of("weights", userId), "record_time");
        data.addProperty("is_height", weights.isEmpty() ? 0 : 1);
        if (!weights.isEmpty()) {
            JsonObject latest = weights.get(0);
            data.add("height", latest.get("height"));
            data.add("weight", latest.get("weight"));
            data.addProperty("bmi", bmi(latest));
            if (index) {
                charts.add(chart(1003, "体重", string(latest, "weight") + "kg BMI " + bmi(latest), null));
            }
        }
        List<JsonObject> sports = latestFirst(of("sports", userId), "create_time");
        if (index && !sports.isEmpty()) {
            JsonObject latest = sports.get(0);
            charts.add(chart(1004, "运动", string(latest, "name") + " " + string(latest, "values") + string(latest, "unit"), null));
        }
        data.add("chart_datas", charts);
        return data;
    }

    private static JsonObject chart(int type, String title, String rightText, JsonObject data) {
        JsonObject chart = new JsonObject();
        chart.addProperty("type", type);
        chart.addProperty("title", title);
        chart.addProperty("right_text", rightText);
        chart.add("data", data);
        return chart;
    }

    // ---------------------------------------------------------------- record lists

    /** The user's blood pressures, the latest first, by page (from 1). */
    private JsonElement bloodPressures(BackendStandIn.Request request) {
        List<JsonObject> pressures = latestFirst(of("blood_pressures", userId(request, "user_id")), "measure_time");
        int page = Math.max(1, Integer.parseInt(request.params.getOrDefault("page", "1")));
        JsonArray items = new JsonArray();
        for (JsonObject pressure : pressures.subList(Math.min(pressures.size(), (page - 1) * PAGE), Math.min(pressures.size(), page * PAGE))) {
            JsonObject item = pressure.deepCopy();
            String time = string(pressure, "measure_time");
            item.addProperty("week", week(time));
            item.addProperty("time1", time.substring(0, 10));
            item.addProperty("time2", time.substring(5, 10));
            item.addProperty("time3", time.substring(11, 16));
            item.addProperty("is_show_mark", 0);
            items.add(item);
        }
        JsonObject list = new JsonObject();
        list.addProperty("total", pressures.size());
        list.addProperty("current_page", page);
        list.addProperty("last_page", Math.max(1, (pressures.size() + PAGE - 1) / PAGE));
        list.add("data", items);
        return list;
    }

    /** The user's weights, the latest first; a page after the first starts after the record {@code page_id}. */
    private JsonElement weights(BackendStandIn.Request request) {
        JsonArray items = new JsonArray();
        for (JsonObject weight : page(latestFirst(of("weights", userId(request, "user_id")), "record_time"), request, "id")) {
            JsonObject item = weight.deepCopy();
            item.addProperty("bmi", bmi(weight));
            item.addProperty("week", week(string(weight, "record_time")));
            item.addProperty("time", string(weight, "record_time").substring(11, 16));
            items.add(item);
        }
        return GroupRoutes.list(items);
    }

    /** The user's sport records, the latest first, each a day entry with its one exercise; paged as the weights. */
    private JsonElement sports(BackendStandIn.Request request) {
        JsonArray days = new JsonArray();
        for (JsonObject sport : page(latestFirst(of("sports", userId(request, "user_id")), "create_time"), request, "id")) {
            String time = string(sport, "create_time");
            JsonObject item = sport.deepCopy();
            item.addProperty("time", time.substring(11, 16));
            item.addProperty("day", time.substring(0, 10));
            item.addProperty("steps", "步".equals(string(sport, "unit")) ? string(sport, "values") : "0");
            item.addProperty("distance_text", string(sport, "distance") + "公里");
            item.addProperty("calorie_text", string(sport, "calorie") + "千卡");
            JsonArray config = new JsonArray();
            config.add(item);
            JsonObject day = new JsonObject();
            day.add("data_id", sport.get("id"));
            day.addProperty("create_time", time);
            day.addProperty("day", time.substring(0, 10));
            day.addProperty("week", week(time));
            day.add("config", config);
            days.add(day);
        }
        return GroupRoutes.list(days);
    }

    /** The user's doses grouped by the time they were taken, the latest first; a page after the first starts before {@code page_id}, a time. */
    private JsonElement doseRecords(BackendStandIn.Request request) {
        String before = request.params.getOrDefault("page_id", "0");
        Map<String, JsonArray> byTime = new LinkedHashMap<>();
        for (JsonObject dose : latestFirst(of("dose_records", userId(request, "user_id")), "record_at")) {
            String time = string(dose, "record_at");
            if ("0".equals(before) || time.compareTo(before) < 0) {
                JsonObject item = dose.deepCopy();
                if (!item.has("dose_text")) {
                    item.add("dose_text", dose.get("dose"));
                }
                byTime.computeIfAbsent(time, key -> new JsonArray()).add(item);
            }
        }
        JsonArray days = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byTime.entrySet()) {
            if (days.size() == PAGE) {
                break;
            }
            JsonObject day = new JsonObject();
            day.addProperty("record_at", entry.getKey());
            day.addProperty("week", week(entry.getKey()));
            day.add("dosage", entry.getValue().get(0).getAsJsonObject().get("dosage"));
            day.add("list", entry.getValue());
            days.add(day);
        }
        return GroupRoutes.list(days);
    }

    /** The patient's latest plan with its doctor; a patient without one gets an empty plan. */
    private JsonElement plan(BackendStandIn.Request request) {
        int patientId = userId(request, "patient_id");
        List<JsonObject> plans = latestFirst(of("plans", patientId), "plan_id");
        JsonObject plan = new JsonObject();
        if (!plans.isEmpty()) {
            plan = plans.get(0).deepCopy();
            JsonObject doctor = backend.userById(plan.get("doctor_id").getAsInt());
            JsonObject info = new JsonObject();
            info.add("doctor_name", doctor.get("name"));
            info.add("doctor_avatar", doctor.get("avatar"));
            info.add("doctor_yunxin_accid", doctor.get("yunxin_accid"));
            info.addProperty("doctor_hospital", doctor.has("doctor") ? string(doctor.getAsJsonObject("doctor"), "hospital_name") : "");
            plan.add("doctor_info", info);
        }
        return plan;
    }

    // ---------------------------------------------------------------- helpers

    private int userId(BackendStandIn.Request request, String field) {
        return backend.userById(Integer.parseInt(request.require(field))).get("id").getAsInt();
    }

    private static int days(BackendStandIn.Request request) {
        int days = Integer.parseInt(request.require("day"));
        if (days < 1) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "参数错误: day");
        }
        return days;
    }

    static LocalDate today(BackendStandIn backend) {
        String today = string(backend.store, "today");
        return today == null ? LocalDate.now() : LocalDate.parse(today);
    }

    /** The entries of the store's array {@code key} that belong to the user. */
    private List<JsonObject> of(String key, int userId) {
        List<JsonObject> entries = new ArrayList<>();
        JsonArray array = backend.store.getAsJsonArray(key);
        for (JsonElement element : array == null ? new JsonArray() : array) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has("user_id") && entry.get("user_id").getAsInt() == userId) {
                entries.add(entry);
            }
        }
        return entries;
    }

    private static List<JsonObject> latestFirst(List<JsonObject> entries, String field) {
        entries.sort(Comparator.comparing((JsonObject entry) -> string(entry, field)).reversed());
        return entries;
    }

    /** One page of {@code entries}: from the start when {@code page_id} is 0, else after the entry whose {@code idField} it is. */
    private static List<JsonObject> page(List<JsonObject> entries, BackendStandIn.Request request, String idField) {
        String after = request.params.getOrDefault("page_id", "0");
        int start = 0;
        for (int i = 0; i < entries.size() && !"0".equals(after); i++) {
            if (after.equals(string(entries.get(i), idField))) {
                start = i + 1;
            }
        }
        return entries.subList(Math.min(start, entries.size()), Math.min(start + PAGE, entries.size()));
    }

    private static String week(String time) {
        return WEEK[LocalDate.parse(time.substring(0, 10)).getDayOfWeek().getValue() - 1];
    }

    private static String bmi(JsonObject weight) {
        double height = weight.get("height").getAsDouble() / 100;
        return String.format(Locale.ROOT, "%.1f", weight.get("weight").getAsDouble() / (height * height));
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String percent(int count, int total) {
        return (total == 0 ? 0 : Math.round(count * 100f / total)) + "%";
    }

    private static String string(JsonObject object, String name) {
        return BackendStandIn.string(object, name);
    }
}
