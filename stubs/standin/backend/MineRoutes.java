// Stand-in for the app's REST backend, the "mine" area: per-user counts of Sys/config, the daily sign-in, avatar upload, the doctor's QR card and joining a group by its code.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import javax.imageio.ImageIO;

final class MineRoutes {

    private MineRoutes() {
    }

    static void register(BackendStandIn backend) {
        JsonObject store = backend.store;
        // AppConfigApi: the system config, with the unread messages and cart items of the token's user (none without one)
        backend.routes.put("GET /Sys/config", request -> {
            JsonObject config = store.getAsJsonObject("system_config").deepCopy();
            JsonElement id = request.token == null ? null : store.getAsJsonObject("tokens").get(request.token);
            int messages = 0;
            int cartItems = 0;
            for (JsonElement message : id == null ? new JsonArray() : store.getAsJsonArray("messages")) {
                if (message.getAsJsonObject().get("user_id").equals(id) && !message.getAsJsonObject().get("read").getAsBoolean()) {
                    messages++;
                }
            }
            for (JsonElement item : id == null ? new JsonArray() : store.getAsJsonArray("cart_items")) {
                if (item.getAsJsonObject().get("user_id").equals(id)) {
                    cartItems++;
                }
            }
            config.addProperty("message_num", messages);
            config.addProperty("cart_item_num", cartItems);
            return config;
        });
        // UserApi: the sign-in calendar and signing in today
        backend.routes.put("POST /Act/signList", request -> signList(store, backend.user(request)));
        backend.routes.put("POST /Act/signIn", request -> {
            JsonObject user = backend.user(request);
            JsonArray signed = signedDays(store, user);
            String today = LocalDate.now().toString();
            if (signed.contains(new JsonPrimitive(today))) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "今天已经签到过了");
            }
            signed.add(today);
            JsonObject list = signList(store, user);
            JsonObject reward = list.getAsJsonObject("rule");
            if (!user.has("asset") || !user.get("asset").isJsonObject()) {
                user.add("asset", new JsonObject());
            }
            JsonObject asset = user.getAsJsonObject("asset");
            asset.addProperty("coin_remain", number(asset, "coin_remain") + reward.get("coin_val").getAsInt());
            if (reward.get("coupon_val").getAsInt() > 0) {
                asset.addProperty("coupon_num", number(asset, "coupon_num") + 1);
            }
            return list;
        });
        // FileManagerApi: the uploaded file is kept and served at the path answered
        backend.routes.put("POST /Sys/upload", request -> {
            JsonObject user = backend.user(request);
            String type = request.contentType == null ? "" : request.contentType;
            int b = type.indexOf("boundary=");
            String body = new String(request.body, StandardCharsets.ISO_8859_1);
            String boundary = b < 0 ? null : "--" + type.substring(b + "boundary=".length()).replace("\"", "");
            int part = boundary == null ? -1 : body.indexOf("name=\"file\"");
            int start = part < 0 ? -1 : body.indexOf("\r\n\r\n", part);
            int end = start < 0 ? -1 : body.indexOf("\r\n" + boundary, start);
            if (end <= start + 4) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "请选择要上传的文件");
            }
            int nameStart = body.indexOf("filename=\"", part);
            String name = nameStart < 0 || nameStart > start ? "file"
                    : URLDecoder.decode(body.substring(nameStart + 10, body.indexOf('"', nameStart + 10)), StandardCharsets.UTF_8);
            String path = "/upload/" + user.get("id").getAsInt() + "/" + backend.files.size() + "_" + name.replaceAll("[^\\w.-]", "_");
            backend.files.put(path, body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
            JsonObject info = new JsonObject();
            info.addProperty("path", backend.url() + path);
            return info;
        });
        // GroupApi: joining a doctor's first group by a code scanned from the doctor's card (types 1 and 3: the
        // doctor's id) or typed (type 2: the doctor code); one who isn't a patient keeps their role there
        backend.routes.put("POST /Group/addIntoGroup", request -> {
            JsonObject user = backend.user(request);
            String type = request.require("type");
            String code = request.require("doctor_id");
            for (JsonElement element : store.getAsJsonArray("users")) {
                JsonObject doctor = element.getAsJsonObject();
                boolean named = type.equals("2")
                        ? doctor.has("doctor") && code.equals(BackendStandIn.string(doctor.getAsJsonObject("doctor"), "code"))
                        : code.equals(doctor.get("id").getAsString());
                if (!named || doctor.get("role").getAsInt() != 2) {
                    continue;
                }
                for (JsonElement g : store.getAsJsonArray("groups")) {
                    JsonObject group = g.getAsJsonObject();
                    if (!doctor.get("id").getAsString().equals(BackendStandIn.string(group, "doctor_id"))) {
                        continue;
                    }
                    if (group.getAsJsonArray("members").contains(user.get("id"))) {
                        throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "您已在该群中");
                    }
                    GroupRoutes.join(backend, group, user);
                    if (user.get("role").getAsInt() != 1) {
                        group.getAsJsonObject("auth_roles").addProperty(user.get("id").getAsString(), user.get("role").getAsString());
                    }
                    return null;
                }
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "该医生还没有群");
            }
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "无效的医生码");
        });
        // GroupApi: a doctor's QR card, its image made from the link that joins the doctor's group
        backend.routes.put("POST /Group/getQrcodeUrl", request -> {
            JsonObject doctor = backend.userById(Integer.parseInt(request.require("doctor_id")));
            if (!doctor.has("doctor") || !doctor.getAsJsonObject("doctor").has("code")) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "该用户不是医生");
            }
            String id = doctor.get("id").getAsString();
            String path = "/qrcode/" + id + ".png";
            backend.files.put(path, qrPng(backend.url() + "/Group/join?doctor_id=" + id));
            JsonObject card = new JsonObject();
            for (JsonElement group : store.getAsJsonArray("groups")) {
                if (id.equals(BackendStandIn.string(group.getAsJsonObject(), "doctor_id"))) {
                    card.add("group_name", group.getAsJsonObject().get("name"));
                    break;
                }
            }
            card.add("user_name", doctor.get("username"));
            card.add("hospital_name", doctor.getAsJsonObject("doctor").get("hospital_name"));
            card.add("qr_code", doctor.getAsJsonObject("doctor").get("code"));
            card.addProperty("qr_image_url", backend.url() + path);
            card.add("avatar", doctor.get("avatar"));
            JsonObject answer = new JsonObject();
            answer.add("data", card);
            return answer;
        });
    }

    private static JsonArray signedDays(JsonObject store, JsonObject user) {
        JsonObject signed = store.getAsJsonObject("sign_in").getAsJsonObject("signed");
        String id = user.get("id").getAsString();
        if (!signed.has(id)) {
            signed.add(id, new JsonArray());
        }
        return signed.getAsJsonArray(id);
    }

    /**
     * A cycle of as many days as the seeded rules, counted along the run of consecutive days signed
     * up to today: days signed are 1, today signed 2, today still to sign 3, the days to come 4.
     * "rule" is today's reward, with the run's length as "num".
     */
    private static JsonObject signList(JsonObject store, JsonObject user) {
        JsonObject signIn = store.getAsJsonObject("sign_in");
        JsonArray rules = signIn.getAsJsonArray("rules");
        JsonArray signed = signedDays(store, user);
        LocalDate today = LocalDate.now();
        boolean signedToday = signed.contains(new JsonPrimitive(today.toString()));
        int run = 0;
        while (signed.contains(new JsonPrimitive(today.minusDays(run + 1).toString()))) {
            run++;
        }
        int todayIndex = run % rules.size();
        JsonArray days = new JsonArray();
        for (int i = 0; i < rules.size(); i++) {
            JsonObject rule = rules.get(i).getAsJsonObject();
            int status = i < todayIndex ? 1 : i > todayIndex ? 4 : signedToday ? 2 : 3;
            JsonObject day = new JsonObject();
            day.addProperty("title", "第" + (i + 1) + "天");
            day.addProperty("status", status);
            day.addProperty("status_text", status == 4 ? "未签到" : status == 3 ? "签到" : "已签到");
            day.add("coin_val", rule.get("coin_val"));
            day.add("coupon_val", rule.get("coupon_val"));
            days.add(day);
        }
        JsonObject rule = rules.get(todayIndex).getAsJsonObject().deepCopy();
        rule.addProperty("num", run + (signedToday ? 1 : 0));
        JsonObject list = new JsonObject();
        list.add("title", signIn.get("title"));
        list.add("days", days);
        list.add("rule", rule);
        list.addProperty("today", today.toString());
        return list;
    }

    private static int number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static byte[] qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
