// Stand-in for the app's REST backend: the expert lecture (article) endpoints, over the store's "articles".
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Articles newest first; a page holds the ones after the cursor id ("0": from the start).
 */
final class ArticleRoutes {
    static final int PAGE_SIZE = 10;

    private ArticleRoutes() {
    }

    static void register(BackendStandIn backend) {
        // ArticleApi.articleList and ArticleApi.search: a keyword keeps the articles whose title or text holds it
        backend.routes.put("GET /Twedit/list", request -> {
            long cursor = Long.parseLong(request.require("id"));
            String keyword = request.params.get("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : backend.store.getAsJsonArray("articles")) {
                JsonObject article = element.getAsJsonObject();
                if (keyword == null || BackendStandIn.string(article, "title").contains(keyword)
                        || BackendStandIn.string(article, "content").contains(keyword)) {
                    found.add(article);
                }
            }
            found.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            JsonArray list = new JsonArray();
            for (JsonObject article : found) {
                if (list.size() < PAGE_SIZE && (cursor == 0 || article.get("id").getAsLong() < cursor)) {
                    JsonObject item = new JsonObject();
                    for (String name : new String[]{"id", "title", "image", "pushtime", "readnumber"}) {
                        item.add(name, article.get(name));
                    }
                    list.add(item);
                }
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("total", found.size());
            return page;
        });
        // Constants.TWEDIT_CONTENT: the article's page, which the article screen's WebView loads; a read counts
        backend.pages.put("GET /Twedit/content", request -> {
            JsonObject article = byId(backend, request.require("id"));
            article.addProperty("readnumber", article.get("readnumber").getAsInt() + 1);
            return "<html><head><meta charset=\"utf-8\"><title>" + escape(BackendStandIn.string(article, "title"))
                    + "</title></head><body><h3>" + escape(BackendStandIn.string(article, "title")) + "</h3><p>"
                    + escape(BackendStandIn.string(article, "pushtime")) + "</p><p>"
                    + escape(BackendStandIn.string(article, "content")) + "</p></body></html>";
        });
    }

    private static JsonObject byId(BackendStandIn backend, String id) {
        for (JsonElement element : backend.store.getAsJsonArray("articles")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "文章不存在");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
