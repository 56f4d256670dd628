/*
 * Exercises the customer-service chat in CustomServiceActivity and CustomServiceFragment against
 * ServiceDesk, whose conversation for USER on CHANNEL the tests read and drive. The tests cover
 * text, picture and video sends, desk replies, failed sends and resends, evaluation requests, and
 * the limits on text length and file size. setUp logs patient 1001 in, resets the desk and
 * initialises CustomServiceHelper; openActivity then returns only once the message list has a row.
 * tearDown closes hosted screens and resets the desk again, so no messages carry into the next
 * test.
 */
package com.solrinia.hsdoctor.fragment.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.chat.ServiceDesk;
import com.hyphenate.helpdesk.easeui.widget.MessageList;
import com.jy.customservice.CustomServiceHelper;
import com.jy.customservice.R;
import com.jy.customservice.dialog.FeedbackEvalDialog;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.main.CustomServiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;

import standin.backend.BackendStandIn;

/** Customer service on the desk stand-in, as patient 1001 (13800000001) chats with the app's channel. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {

    /**
     * This is the chat user id the desk files this patient's messages under, and messages(USER,
     * CHANNEL) reads them back.
     */
    private static final String USER = "1427013800000001";
    private static final String CHANNEL = "kefuchannelimid_515411";

    private BackendStandIn backend;
    /**
     * setUp and tearDown reset this desk, so each test starts from its reset state.
     */
    private final ServiceDesk desk = ServiceDesk.get();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("token-patient-1001");
        desk.reset();
        // as MainActivity does when it starts
        CustomServiceHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        desk.reset();
        TestBackend.stop(backend);
    }

    private ActivityController<CustomServiceActivity> openActivity() {
        ActivityController<CustomServiceActivity> controller = Robolectric.buildActivity(CustomServiceActivity.class).setup();
        // A first row means the desk's greeting has arrived. Every test builds on it, so the
        // user's own messages start at index 1.
        TestBackend.idleUntil(() -> list(controller.get()).getListView().getCount() > 0);
        return controller;
    }

    private static MessageList list(Activity activity) {
        // The list id comes from the chat library's resources, not the app's R.
        return activity.findViewById(com.hyphenate.helpdesk.R.id.message_list);
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
    }

    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Message message) {
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    @Test
    public void chatsFromTheActivityAndShowsTheHistoryWhenOpenedAgain() {
        ActivityController<CustomServiceActivity> controller = openActivity();
        CustomServiceActivity activity = controller.get();
        // The activity hides the left action-bar button, which the tab in the last test uses to
        // open the question list.
        assertEquals(View.GONE, activity.findViewById(R.id.jy_actionbar_left).getVisibility());
        MessageList list = list(activity);
        // the desk greets a user new to the channel; the row shows the app's welcome text
        View welcome = list.getListView().getAdapter().getView(0, null, list.getListView());
        TextView welcomeText = welcome.findViewById(com.hyphenate.helpdesk.R.id.tv_chatcontent);
        assertTrue(welcomeText.getText().toString().startsWith("您好，欢迎使用"));

        type(activity, "血糖仪怎么校准？");
        activity.findViewById(R.id.tv_send).performClick();
        // There are two desk messages: the greeting at index 0 and the question at 1.
        TestBackend.idleUntil(() -> desk.messages(USER, CHANNEL).size() == 2);
        assertEquals("血糖仪怎么校准？", text(desk.messages(USER, CHANNEL).get(1)));
        // The input is cleared once the text is sent.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_input)).getText().toString());

        desk.reply(USER, CHANNEL, "请按说明书第三页操作");
        // The reply is the third row, after the greeting and the question.
        TestBackend.idleUntil(() -> list.getListView().getCount() == 3);
        assertEquals("请按说明书第三页操作", text(list.getItem(2)));

        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver returns these bytes for the uri that the picker will hand back.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        // Storage permission is granted before the tap, and the tap is then expected to start a
        // document picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        TestBackend.idleUntil(() -> desk.messages(USER, CHANNEL).size() == 4);
        Message sent = desk.messages(USER, CHANNEL).get(3);
        assertTrue(sent.getBody() instanceof EMImageMessageBody);
        // The desk keeps uploads under the message id, and the stored file must equal the picked
        // bytes.
        assertArrayEquals(picture, desk.file(sent.messageId()));

        // The first screen is destroyed and the chat client logged out. The second opening must
        // then show what the desk kept: four rows, the same question and the same picture message
        // id.
        controller.pause().stop().destroy();
        // signed out, as the settings page does, then the page opens again
        ChatClient.getInstance().logout(true, null);
        MessageList again = list(openActivity().get());
        TestBackend.idleUntil(() -> again.getListView().getCount() == 4);
        assertEquals("血糖仪怎么校准？", text(again.getItem(1)));
        assertEquals(sent.messageId(), again.getItem(3).messageId());
    }

    @Test
    public void aMessageThatFailedIsResentOnConfirm() {
        CustomServiceActivity activity = openActivity().get();
        MessageList list = list(activity);
        // With the desk unreachable, the send fails and the row's status turns to FAIL.
        desk.setReachable(false);
        type(activity, "在吗");
        activity.findViewById(R.id.tv_send).performClick();
        TestBackend.idleUntil(() -> list.getListView().getCount() == 2 && list.getItem(1).status() == Message.Status.FAIL);

        ViewGroup row = (ViewGroup) list.getListView().getAdapter().getView(1, null, list.getListView());
        // The resend control is the row's first child, and it is shown for the failed message.
        TextView resend = (TextView) row.getChildAt(0);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The desk is made reachable before confirming, so the resend can succeed.
        desk.setReachable(true);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A count of 2 also shows that the failed first try never reached the desk.
        TestBackend.idleUntil(() -> desk.messages(USER, CHANNEL).size() == 2);
        assertEquals("在吗", text(desk.messages(USER, CHANNEL).get(1)));
        TestBackend.idleUntil(() -> list.getItem(1).status() == Message.Status.SUCCESS);
    }

    @Test
    public void theAgentsEvaluationRequestOpensTheRatingThatReachesTheDesk() {
        openActivity();
        // The id of the returned request message later keys the stored evaluation.
        Message request = desk.requestEvaluation(USER, CHANNEL);
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FeedbackEvalDialog);
        FeedbackEvalDialog dialog = (FeedbackEvalDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((RatingBar) dialog.findViewById(R.id.rb_eval)).setRating(3);
        ((EditText) dialog.findViewById(R.id.et_note)).setText("回复很快");
        dialog.findViewById(R.id.btn_submit).performClick();
        // Submitting closes the dialog at once; the 评论成功 toast comes later, so the next line waits
        // for it.
        assertFalse(dialog.isShowing());
        TestBackend.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        ServiceDesk.Evaluation evaluation = desk.evaluation(request.messageId());
        assertEquals(3, evaluation.score);
        assertEquals("回复很快", evaluation.note);
    }

    @Test
    public void refusesAnEmptyAndAnOverlongText() {
        CustomServiceActivity activity = openActivity().get();
        View send = activity.findViewById(R.id.tv_send);
        // Send is enabled only while the input holds text, and it is disabled again when the input
        // is cleared.
        assertFalse(send.isEnabled());
        type(activity, "a");
        assertTrue(send.isEnabled());
        type(activity, "");
        assertFalse(send.isEnabled());

        type(activity, "长".repeat(1501));
        send.performClick();
        // The refusal toast appears after 200 ms of main-looper time.
        idleFor(200);
        assertEquals("字数超过限制", ShadowToast.getTextOfLatestToast());
        // Only the greeting is on the desk, so the long text was never sent.
        assertEquals(1, desk.messages(USER, CHANNEL).size());
    }

    private static void pickVideo(Activity activity, File video) {
        // This is the same picker flow as for pictures, with a file uri as the result.
        activity.findViewById(R.id.iv_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    @Test
    public void sendsAVideoAndRefusesOneOverTenMegabytes() throws Exception {
        CustomServiceActivity activity = openActivity().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a clip the stand-in compressor can't read, so the original is sent; the host's media
        // services know its length and middle frame
        File clip = new File(activity.getCacheDir(), "video_clip.mp4");
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(clip.toPath(), bytes);
        // The shadows report a 3000 ms length and a 320x240 frame at 1_500_000 microseconds, which
        // is 1.5 s, the middle of the clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(clip)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1_500_000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        pickVideo(activity, clip);
        TestBackend.idleUntil(() -> desk.messages(USER, CHANNEL).size() == 2);
        Message sent = desk.messages(USER, CHANNEL).get(1);
        // The duration in the sent body is the 3000 ms registered above.
        assertEquals(3000, ((EMVideoMessageBody) sent.getBody()).getDuration());
        assertArrayEquals(bytes, desk.file(sent.messageId()));

        File big = new File(activity.getCacheDir(), "video_big.mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 11 * 1024 * 1024 is 11534336 bytes, just over the 10M limit that the toast names.
            file.setLength(11 * 1024 * 1024);
        }
        pickVideo(activity, big);
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("文件不能大于10M", ShadowToast.getTextOfLatestToast());
        // The desk still holds only the greeting and the first video.
        assertEquals(2, desk.messages(USER, CHANNEL).size());
    }

    @Test
    public void theTabChatsAndItsLeftButtonOpensTheQuestionList() {
        // Hosted as a tab, the chat shows one row, the desk's greeting, matched by its message id.
        AppCompatActivity host = Screen.host(CustomServiceFragment.newInstance());
        MessageList list = list(host);
        TestBackend.idleUntil(() -> list.getListView().getCount() == 1);
        List<Message> chat = desk.messages(USER, CHANNEL);
        assertEquals(chat.get(0).messageId(), list.getItem(0).messageId());

        host.findViewById(R.id.jy_actionbar_left).performClick();
        // Screen.flutterPage reads the route out of the started intent.
        assertEquals("shop:questionList", Screen.flutterPage(shadowOf(host).getNextStartedActivityForResult().intent));
    }
}
