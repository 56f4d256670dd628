/*
 * One host activity for many unrelated pages, each chosen by an integer stored under
 * "fragment_id". The static open methods build an intent with createIntent or createIntentWithData
 * and hand it to launch; createFragment turns the id back into a fragment. Payloads travel either
 * as a JSON string under "fragment_data" or as typed extras such as "user_id", so each launcher
 * and its matching case must agree on the id, the keys and the format. Only positive request codes
 * produce a result for the caller.
 */
package com.solrinia.hsdoctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hyphenate.chat.Message;
import com.solrinia.core.c.BaseFragment;
import com.solrinia.core.e.JsonUtils;
import com.solrinia.hsdoctor.b.b.MeterRecord;
import com.solrinia.hsdoctor.entity.ImageChatWrapper;
import com.solrinia.hsdoctor.entity.SigningInfoEntity;
import com.solrinia.hsdoctor.g.ArticleFragment;
import com.solrinia.hsdoctor.g.ArticleWebFragment;
import com.solrinia.hsdoctor.g.AuthFragment;
import com.solrinia.hsdoctor.g.AboutFragment;
import com.solrinia.hsdoctor.g.ChatFragment;
import com.solrinia.hsdoctor.g.ConsultationFragment;
import com.solrinia.hsdoctor.g.ContactFragment;
import com.solrinia.hsdoctor.g.DataFragment;
import com.solrinia.hsdoctor.g.DoctorListFragment;
import com.solrinia.hsdoctor.g.GroupFragment;
import com.solrinia.hsdoctor.g.GroupMessageFragment;
import com.solrinia.hsdoctor.g.HomeFragment;
import com.solrinia.hsdoctor.g.ImagePickerFragment;
import com.solrinia.hsdoctor.g.ImagePreviewFragment;
import com.solrinia.hsdoctor.g.MediaPreviewFragment;
import com.solrinia.hsdoctor.g.MessageListFragment;
import com.solrinia.hsdoctor.g.MeterFragment;
import com.solrinia.hsdoctor.g.MyFragment;
import com.solrinia.hsdoctor.g.NoticeFragment;
import com.solrinia.hsdoctor.g.OrderDetailFragment;
import com.solrinia.hsdoctor.g.OrderFragment;
import com.solrinia.hsdoctor.g.PatientListFragment;
import com.solrinia.hsdoctor.g.ProfileFragment;
import com.solrinia.hsdoctor.g.RecordListFragment;
import com.solrinia.hsdoctor.g.ReportFragment;
import com.solrinia.hsdoctor.g.ResultWebFragment;
import com.solrinia.hsdoctor.g.ReviewFragment;
import com.solrinia.hsdoctor.g.SearchFragment;
import com.solrinia.hsdoctor.g.SelectorFragment;
import com.solrinia.hsdoctor.g.SettingsFragment;
import com.solrinia.hsdoctor.g.SigningFragment;
import com.solrinia.hsdoctor.g.StatFragment;
import com.solrinia.hsdoctor.g.TodoFragment;
import com.solrinia.hsdoctor.g.UserNoteFragment;
import com.solrinia.hsdoctor.g.UserProfileFragment;
import com.solrinia.hsdoctor.g.UserRecordFragment;
import com.solrinia.hsdoctor.g.UserWebFragment;
import com.solrinia.hsdoctor.g.WebPageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoreSelectActivity extends FragmentHostActivity {

    /**
     * An empty or null data string is not stored, so createFragment then reads null from
     * "fragment_data".
     */
    private static Intent createIntentWithData(Activity activity, int FragmentId, String data) {

        Intent intent = createIntent(activity, FragmentId);
        if (!TextUtils.isEmpty(data)) {
            intent.putExtra("fragment_data", data);
        }
        return intent;
    }

    private static Intent createIntent(Context context, int fragmentId) {
        return new Intent(context, MoreSelectActivity.class).putExtra(
                "fragment_id", fragmentId);
    }

    /**
     * Chooses by request code: openPage8 passes 10093 and gets startActivityForResult, while
     * openPage7 passes 0 and gets a plain startActivity; any value of 0 or below means no result.
     */
    private static void launch(Activity context, Intent intent, int requestCode) {
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Packs both ints into a JSON map with keys "id" and "data", which case 1 reads back with
     * JsonUtils.getValue.
     */
    public static void openDataFragment(Activity activity, int id, int data) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("id", id);
        map.put("data", data);
        launch(activity, createIntentWithData(activity, 1, JsonUtils.toJson(map)),
                10092);
    }

    /**
     * Passes null data, so no "fragment_data" extra is added; the page opens for result code
     * 10108.
     */
    public static void openListPage(Activity activity) {
        launch(activity, createIntentWithData(activity, 6, null),
                10108);
    }

    public static void openPage7(Activity activity) {
        launch(activity, createIntent(activity, 7), 0);
    }

    public static void openPage20(Activity activity) {
        launch(activity, createIntent(activity, 20), 0);
    }

    public static void openPage8(Activity activity) {
        launch(activity, createIntent(activity, 8), 10093);
    }

    /**
     * Page 4 builds a WebPageFragment; openWebPageAlt sends the same url and title map to page 23,
     * which builds an ArticleWebFragment instead.
     */
    public static void openWebPage(Activity activity, String url, String title) {
        HashMap<String, String> params = buildParams(url, title);
        launch(activity,
                createIntentWithData(activity, 4,
                        JsonUtils.toJson(params)), 0);
    }

    public static void openWebPageAlt(Activity activity, String url, String title) {
        HashMap<String, String> params = buildParams(url, title);
        Intent intent = createIntentWithData(activity, 23,
                JsonUtils.toJson(params));
        launch(activity, intent, 0);
    }

    /**
     * Takes a Context rather than an Activity, so it starts without a result and adds
     * FLAG_ACTIVITY_NEW_TASK so a non-activity context can launch it. A meterStatus of 0 or below
     * is not stored, and case 5 then falls back to 1; updateAvatar travels under "launch_home" and
     * arrives as launchedFromHome.
     */
    public static void openMeterPage(Context context, int meterStatus, boolean updateAvatar,
            MeterRecord record) {

        Intent intent = createIntent(context, 5);

        if (meterStatus > 0) {
            intent.putExtra("meter_status", meterStatus);
        }
        intent.putExtra("launch_home", updateAvatar);

        intent.putExtra("record", record);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openOrderPage(Context context, String orderId) {

        Intent intent = createIntent(context, 21);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    /**
     * The keyword is stored raw rather than as JSON, and case 10 hands that string straight to
     * SearchFragment; an empty keyword arrives as null.
     */
    public static void openPage10(Activity activity, String keyword) {
        launch(activity, createIntentWithData(activity, 10, keyword), 0);
    }

    public static void openPage11(Activity activity) {
        launch(activity, createIntent(activity, 11), 0);
    }

    public static void openPage13(Activity activity) {
        launch(activity, createIntent(activity, 13), 0);
    }

    public static void openPage22(Activity activity) {
        launch(activity, createIntent(activity, 22), 0);
    }

    /**
     * Case 25 falls back to 9 when "max_count" is missing.
     */
    public static void openMaxCountPicker(Activity activity, int maxCount, int requestCode) {
        Intent intent = createIntent(activity, 25);
        intent.putExtra("max_count", maxCount);
        launch(activity, intent, requestCode);
    }

    public static void openPage26(Activity activity) {
        launch(activity, createIntent(activity, 26), 0);
    }

    public static void openMediaPreview(Activity activity, int position, ArrayList<Message> media) {
        Intent intent = createIntent(activity, 27);
        intent.putExtra("extra_position", position);
        intent.putParcelableArrayListExtra("extra_media", media);
        launch(activity, intent, 0);
    }

    /**
     * Page 19 gets the url, title and result map and builds a ReviewFragment; the caller chooses
     * the request code.
     */
    public static void openWebPageForResult(Activity activity, String url, String title,
            String result, int requestCode) {
        HashMap<String, String> params = buildParams(url, title);
        params.put("result", result);
        launch(activity,
                createIntentWithData(activity, 19,
                        JsonUtils.toJson(params)), requestCode);
    }

    /**
     * Same map as the review page but sent to page 35, a ResultWebFragment, with no result
     * requested.
     */
    public static void openWebPageResult(Activity activity, String url, String title, String result) {
        HashMap<String, String> params = buildParams(url, title);
        params.put("result", result);
        launch(activity, createIntentWithData(activity, 35, JsonUtils
                .toJson(params)), 0);
    }

    /**
     * Page 24 adds "user_id" to the url, title and result map.
     */
    public static void openUserWebPage(Activity activity, String userId, String url, String title,
            String result, int request) {
        HashMap<String, String> params = buildParams(url, title);
        params.put("result", result);
        params.put("user_id", userId);
        launch(activity, createIntentWithData(activity, 24,
                JsonUtils.toJson(params)), request);
    }

    /**
     * Page 44 adds both "user_id" and "group_id", which case 44 reads back for GroupFragment.
     */
    public static void openGroupWebPage(Activity activity, String groupId, String userId,
            String url, String title, String result, int request) {
        HashMap<String, String> params = buildParams(url, title);
        params.put("result", result);
        params.put("user_id", userId);
        params.put("group_id", groupId);
        launch(activity, createIntentWithData(activity, 44,
                JsonUtils.toJson(params)), request);
    }

    /**
     * ScanActivity calls this with request code 1001 and reads "zxing_result" from the returned
     * data.
     */
    public static void openPage28(Activity activity, int request) {
        launch(activity, createIntent(activity, 28), request);
    }

    /**
     * Pages 29, 36, 32 and 31 each take the user id as a separate "user_id" extra rather than as
     * JSON.
     */
    public static void openUserPage29(Activity activity, String userId) {
        Intent intent = createIntent(activity, 29);
        intent.putExtra("user_id", userId);
        launch(activity, intent, 0);
    }

    public static void openUserPage36(Activity activity, String userId) {
        Intent intent = createIntent(activity, 36);
        intent.putExtra("user_id", userId);
        launch(activity, intent, 0);
    }

    public static void openUserPage32(Activity activity, String userId) {
        Intent intent = createIntent(activity, 32);
        intent.putExtra("user_id", userId);
        launch(activity, intent, 0);
    }

    public static void openUserPage31(Activity activity, String userId) {
        Intent intent = createIntent(activity, 31);
        intent.putExtra("user_id", userId);
        launch(activity, intent, 0);
    }

    public static void openPage30(Activity activity) {
        launch(activity, createIntent(activity, 30), 0);
    }

    public static void openPage33(Activity activity) {
        launch(activity, createIntent(activity, 33), 0);
    }

    public static void openGroupUserPage(Activity activity, String groupId, String userId) {
        Intent intent = createIntent(activity, 34);
        intent.putExtra("user_id", userId);
        intent.putExtra("group_id", groupId);
        launch(activity, intent, 0);
    }

    /**
     * Forwards to openArticle with no group or image, which in turn calls openArticleDetail with
     * collect set to false.
     */
    public static void openArticleSimple(Activity activity, String url, String title) {
        openArticle(activity, url, title, null, null);
    }

    public static void openArticle(Activity activity, String url, String title, String groupId,
            String imageUrl) {
        openArticleDetail(activity, url, title, groupId, imageUrl, false);
    }

    public static void openArticleDetail(Activity activity, String url, String title,
            String groupId, String imageUrl, boolean collect) {

        // Every article field is its own extra; case 37 reads them back and sets the image URL
        // after the fragment is built.
        Intent arg = createIntent(activity, 37);
        arg.putExtra("article_url", url);
        arg.putExtra("article_title", title);
        arg.putExtra("group_id", groupId);
        arg.putExtra("image", imageUrl);
        arg.putExtra("article_collect", collect);
        launch(activity, arg, 0);

    }

    /**
     * Uses the same extra keys as openMediaPreview but page 39, whose list holds ImageChatWrapper
     * items instead of Message items.
     */
    public static void openImagePreview(Activity activity, int position,
            ArrayList<ImageChatWrapper> media) {
        Intent intent = createIntent(activity, 39);
        intent.putExtra("extra_position", position);
        intent.putParcelableArrayListExtra("extra_media", media);
        launch(activity, intent, 0);
    }

    public static void openPage38(Activity activity) {
        launch(activity, createIntent(activity, 38), 0);
    }

    public static void openPage43(Activity activity) {
        launch(activity, createIntent(activity, 43), 0);
    }

    public static void openPage41(Activity activity, int requestCode) {
        launch(activity, createIntent(activity, 41), requestCode);
    }

    /**
     * Any id without a case, such as 0 or 12, returns null. "fragment_data" is read once up front
     * as a String and parsed only by the cases that expect JSON.
     */
    @Override
    protected BaseFragment createFragment(int id) {

        BaseFragment fragment = null;

        Intent intent = getIntent();
        String data = intent.getStringExtra("fragment_data");
        switch (id) {

            case 1:
                fragment = DataFragment.newInstance(JsonUtils.getValue(data, "id"),
                        JsonUtils.getValue(data, "data"));
                break;
            case 2:
                fragment = ProfileFragment.newInstance();
                break;
            case 3:
                fragment = StatFragment.newInstance();
                break;
            // params is declared here, but Java scopes it to the whole switch block, so cases 19,
            // 24 and 35 reuse it; each of them assigns it before use because this declaration does
            // not run on their paths.
            case 4:
            case 23:
                HashMap<String, String> params = JsonUtils.fromJson(data, HashMap.class);
                if (id == 4) {
                    fragment = WebPageFragment.newInstance(params.get("url"), params.get("title"));
                } else {
                    fragment = ArticleWebFragment
                            .newInstance(params.get("url"), params.get("title"));
                }
                break;
            case 5:
                // Missing extras become status 1, not launched from home, and a null record.
                int meterStatus = intent.getIntExtra("meter_status", 1);
                boolean launchedFromHome = intent.getBooleanExtra("launch_home", false);
                MeterRecord record = intent.getParcelableExtra("record");
                fragment = MeterFragment.newInstance(meterStatus, launchedFromHome, record);
                break;

            // Cases 2, 3, 9, 14, 40 and 42 have no matching launcher in this class.
            case 6:
                fragment = PatientListFragment.newInstance();
                break;

            case 7:
                fragment = DoctorListFragment.newInstance();
                break;

            case 8:
                fragment = ContactFragment.newInstance();
                break;

            case 9:
                fragment = MyFragment.newInstance();
                break;

            case 20:
                fragment = OrderFragment.newInstance();
                break;

            case 21:
                String orderId = intent.getStringExtra("order_id");
                fragment = OrderDetailFragment.newInstance(orderId);
                break;

            case 10:
                fragment = SearchFragment.newInstance(data);
                break;

            case 11:
                fragment = HomeFragment.newInstance();
                break;

            case 22:
                fragment = ChatFragment.newInstance();
                break;

            case 13:
                fragment = ReportFragment.newInstance();
                break;

            case 14:
                fragment = MessageListFragment.newInstance();
                break;

            case 25:
                int maxCount = intent.getIntExtra("max_count", 9);
                fragment = ImagePickerFragment.newInstance(maxCount);
                break;

            case 26:
                fragment = NoticeFragment.newInstance();
                break;

            case 27:
                int model = intent.getIntExtra("extra_position", 0);
                ArrayList<Message> media = intent.getParcelableArrayListExtra("extra_media");
                fragment = MediaPreviewFragment.newInstance(model, media);
                break;

            case 19:
                params = JsonUtils.fromJson(data, HashMap.class);
                fragment = ReviewFragment.newInstance(params.get("url"), params.get("title"),
                        params.get("result"));
                break;

            case 24:
                params = JsonUtils.fromJson(data, HashMap.class);
                fragment = UserWebFragment.newInstance(params.get("user_id"), params.get("url"),
                        params.get("title"), params.get("result"));
                break;

            case 39:
                int position = intent.getIntExtra("extra_position", 0);
                ArrayList<ImageChatWrapper> urls = intent.getParcelableArrayListExtra("extra_media");
                fragment = ImagePreviewFragment.newInstance(position, urls);
                break;
            case 28:
                fragment = SettingsFragment.newInstance();
                break;

            case 29:
                String userId = intent.getStringExtra("user_id");
                fragment = new UserProfileFragment(userId);
                break;

            case 30:
                fragment = new AuthFragment();
                break;

            case 31:
                userId = intent.getStringExtra("user_id");
                fragment = new UserNoteFragment(userId);
                break;

            case 32:
                userId = intent.getStringExtra("user_id");
                fragment = new UserRecordFragment(userId);
                break;

            case 33:
                fragment = new AboutFragment();
                break;

            case 34:
                userId = intent.getStringExtra("user_id");
                String groupId = intent.getStringExtra("group_id");
                fragment = GroupMessageFragment.newInstance(groupId, userId);
                break;

            case 35:
                params = JsonUtils.fromJson(data, HashMap.class);
                fragment = ResultWebFragment.newInstance(params.get("url"), params.get("title"),
                        params.get("result"));
                break;

            case 36:
                userId = intent.getStringExtra("user_id");
                fragment = new UserProfileFragment(userId, true);
                break;

            case 37:
                String articleUrl = intent.getStringExtra("article_url");
                String articleTitle = intent.getStringExtra("article_title");
                String imageUrl = intent.getStringExtra("image");
                ArticleFragment fragmentArticle = ArticleFragment.newInstance(articleUrl,
                        articleTitle, intent.getStringExtra("group_id"),
                        intent.getBooleanExtra("article_collect", false));
                fragmentArticle.setImageUrl(imageUrl);
                fragment = fragmentArticle;
                break;

            case 38:
                fragment = new TodoFragment();
                break;

            case 40:
                fragment = new RecordListFragment();
                break;

            case 41:
                fragment = new SelectorFragment();
                break;

            case 42:
                // Reads "fragment_data" as a Parcelable SigningInfoEntity rather than the String
                // the other cases use, so a caller for page 42 must put that object under this
                // key.
                SigningInfoEntity info = getIntent().getParcelableExtra("fragment_data");
                fragment = new SigningFragment(info);
                break;
            case 43:
                fragment = new ConsultationFragment();
                break;

            case 44:
                HashMap<String, String> groupParams = JsonUtils.fromJson(data, HashMap.class);
                String group = groupParams.get("group_id");
                String user = groupParams.get("user_id");
                fragment = new GroupFragment(group, user, groupParams.get("url"),
                        groupParams.get("title"), groupParams.get("result"));
                break;

        }
        return fragment;
    }

    /**
     * Builds the "title" and "url" keys that all web page cases read back.
     */
    private static HashMap<String, String> buildParams(String url, String title) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        params.put("url", url);
        return params;
    }
}
