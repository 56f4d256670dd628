// Stand-in for the app's REST backend: the config host's daily splash ad, from the store's "splash_ad", and the update package.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * The ad file lists ads by date and the app shows the one dated today: the store's ad is the one
 * running, so it is listed under the day it is asked for.
 */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(BackendStandIn backend) {
        // APPApi.getSplashAd
        backend.routes.put("GET /mobile/appconfig/splash/app_splash_ad_config.json", request -> {
            JsonObject ad = backend.store.getAsJsonObject("splash_ad").deepCopy();
            ad.addProperty("date", LocalDate.now().toString());
            JsonArray list = new JsonArray();
            list.add(ad);
            JsonObject file = new JsonObject();
            file.add("ad_list", list);
            return file;
        });
        // the package that the version files' url names: a placeholder, as the installer is the device's
        backend.files.put("/mobile/download/urdoctor.apk",
                "urdoctor.apk: a placeholder for the update package\n".repeat(200).getBytes(StandardCharsets.UTF_8));
    }
}
