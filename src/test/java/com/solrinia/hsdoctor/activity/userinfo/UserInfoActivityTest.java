/*
 * Tests the user-info screen for a logged-in sales user. The name is changed through an edit
 * dialog, the birthday through three number wheels, and the gender through a list popup. An empty
 * name is refused. A new avatar is picked in the gallery, cropped and uploaded, with the gallery
 * and crop activities driven by hand. Small helpers find views by type or by text and click popup
 * entries. A content provider registered under the MediaStore authority stands for the device's
 * photo library and returns one photo.
 */
package com.solrinia.hsdoctor.activity.userinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.manager.UserManager;
import com.soundcloud.android.crop.CropImageActivity;
import com.tamsiree.rxui.view.dialog.RxDialogEditSureCancel;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

/** The user-info screen of a user who is neither patient nor doctor, as 我的 opens it for them. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private BackendStandIn backend;
    private UserInfoActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("token-sales-3001");
        // setUp logs in before building the screen, so the screen loads this user's details.
        screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth-first, adding a parent before its children, so the views come back in
     * layout order; the birthday test relies on this for year, month and day.
     */
    private static void views(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    private static View withText(View root, String text) {
        View found = Screen.find(root, text);
        if (found == null) {
            // Fails with the missing text named, instead of a later NullPointerException.
            throw new AssertionError("no view shows " + text);
        }
        return found;
    }

    /** Taps an entry of the list popup that the screen has just opened. */
    private void choose(String entry) {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Gives the popup's content a size of 480 by 800 before searching and clicking it.
        popup.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 480, 800);
        ((View) withText(popup, entry).getParent()).performClick();
    }

    private RxDialogEditSureCancel renameTo(String name) {
        screen.findViewById(R.id.tv_user_name).performClick();
        // The rename dialog is the most recently shown dialog.
        RxDialogEditSureCancel dialog = (RxDialogEditSureCancel) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText(name);
        dialog.getSureView().performClick();
        return dialog;
    }

    @Test
    public void nameBirthdayAndGenderAreChangedAndShown() {
        assertEquals("销售赵六", text(R.id.tv_user_name));
        assertEquals("1990-01-01", text(R.id.tv_birthday));
        assertEquals("男", text(R.id.tv_gender));

        renameTo("赵六六");
        TestBackend.idleUntil(() -> "赵六六".equals(text(R.id.tv_user_name)));

        screen.findViewById(R.id.ll_birthday).performClick();
        List<View> wheels = new ArrayList<>();
        views(screen.getWindow().getDecorView(), NumberPicker.class, wheels);
        // The three wheels are year, month and day; 1991, 2 and 3 are shown as "1991-02-03", with
        // month and day padded to two digits.
        assertEquals(3, wheels.size());
        ((NumberPicker) wheels.get(0)).setValue(1991);
        ((NumberPicker) wheels.get(1)).setValue(2);
        ((NumberPicker) wheels.get(2)).setValue(3);
        withText(screen.getWindow().getDecorView(), "确定").performClick();
        TestBackend.idleUntil(() -> "1991-02-03".equals(text(R.id.tv_birthday)));

        screen.findViewById(R.id.ll_gender).performClick();
        choose("女");
        TestBackend.idleUntil(() -> "女".equals(text(R.id.tv_gender)));
        assertEquals("赵六六", UserManager.getInstance().getUserInfo().getUserName());
        // After choosing 女, the stored gender is 2.
        assertEquals(2, UserManager.getInstance().getUserInfo().getGender());
    }

    @Test
    public void anEmptyNameIsRefused() {
        RxDialogEditSureCancel dialog = renameTo("");

        // An empty name closes the dialog and shows a toast.
        assertFalse(dialog.isShowing());
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        // Lets pending work run, so that a rename request, had one been sent, would have changed
        // the name before it is checked.
        TestBackend.idleUntil(() -> true);
        assertEquals("销售赵六", text(R.id.tv_user_name));
    }

    /** The device's photo library: one photo. */
    public static class Photos extends ContentProvider {
        /**
         * Set by the avatar test before the provider is registered; every query returns it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection and selection, and always returns one row with only the
            // DATA column, holding path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anAvatarIsPickedCroppedAndUploaded() throws Exception {
        File photo = new File(screen.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 600 by 500 JPEG into the cache directory as the only photo in the library.
            Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photos.path = photo.getAbsolutePath();
        // Registers the provider under MediaStore's authority, so that the gallery's image query
        // reaches Photos.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Photos.class));

        screen.findViewById(R.id.civ_user_icon).performClick();
        choose("更换头像");
        // Choosing 更换头像 starts the gallery, which is then built from the intent the screen
        // started.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        GalleryPickActivity gallery = Robolectric.buildActivity(GalleryPickActivity.class, pick).setup().get();
        List<View> grids = new ArrayList<>();
        views(gallery.getWindow().getDecorView(), GridView.class, grids);
        GridView grid = (GridView) grids.get(0);
        // Clicks the grid item at position 1.
        grid.performItemClick(null, 1, 1);

        // The gallery starts the crop for result; the crop activity is built from that same
        // intent.
        ShadowActivity.IntentForResult crop = shadowOf(gallery).getNextStartedActivityForResult();
        ActivityController<CropImageActivity> cropping = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup();
        View done = cropping.get().findViewById(com.soundcloud.android.crop.R.id.btn_done);
        // "done" does nothing until the crop frame, made in the background, is on the picture
        TestBackend.idleUntil(() -> done.performClick() && cropping.get().isFinishing());
        // Robolectric does not deliver results between activities built by hand, so the crop's
        // code and intent are passed back to the gallery here.
        shadowOf(gallery).receiveResult(crop.intent, shadowOf(cropping.get()).getResultCode(), shadowOf(cropping.get()).getResultIntent());

        String prefix = backend.url() + "/upload/3001/";
        // String.valueOf turns a null avatar into "null", so the wait keeps polling instead of
        // throwing until the uploaded URL under /upload/3001/ is stored.
        TestBackend.idleUntil(() -> String.valueOf(UserManager.getInstance().getUserInfo().getAvatar()).startsWith(prefix));
        assertTrue(gallery.isFinishing());
        // The crop wrote its result to the uri given as EXTRA_OUTPUT; the uploaded bytes must
        // match that file exactly.
        File cropped = new File(Uri.parse(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()).getPath());
        try (InputStream served = new URL(UserManager.getInstance().getUserInfo().getAvatar()).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.readAllBytes());
        }
    }
}
