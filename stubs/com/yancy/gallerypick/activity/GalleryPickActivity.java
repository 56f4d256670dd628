// Stand-in for GalleryPick's picker screen (com.yancy.gallerypick): a grid of the device's photos, with a camera cell and android-crop cropping.
package com.yancy.gallerypick.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.soundcloud.android.crop.Crop;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryPickActivity extends Activity {
    private static final int REQUEST_CAMERA = 100;

    private GalleryConfig config;
    private IHandlerCallBack callBack;
    private final List<String> photos = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private TextView confirmView;
    private File cameraFile;
    private File cropFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = GalleryPick.getInstance().getGalleryConfig();
        if (config == null || config.getIHandlerCallBack() == null) {
            finish();
            return;
        }
        callBack = config.getIHandlerCallBack();
        callBack.onStart();
        try {
            loadPhotos();
        } catch (SecurityException e) {
            callBack.onError();
            callBack.onFinish();
            finish();
            return;
        }
        setContentView(buildView());
    }

    private void loadPhotos() {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    photos.add(path);
                }
            }
        }
    }

    private View buildView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF333333);
        TextView back = barText("返回");
        back.setOnClickListener(v -> cancel());
        TextView title = barText("选择图片");
        title.setGravity(Gravity.CENTER);
        confirmView = barText("完成");
        confirmView.setVisibility(config.isMultiSelect() ? View.VISIBLE : View.INVISIBLE);
        confirmView.setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                deliver(new ArrayList<>(selected));
            }
        });
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirmView);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new PhotoAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            int index = config.isShowCamera() ? position - 1 : position;
            if (index < 0) {
                openCamera();
            } else if (config.isMultiSelect()) {
                String path = photos.get(index);
                // The selection has no upper bound here, while the library stops at the maximum
                // count set in the config for multi-select.
                if (!selected.remove(path)) {
                    selected.add(path);
                }
                confirmView.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            } else {
                picked(photos.get(index));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private TextView barText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** The configured folder; a path naming an image file stands for its folder. */
    private File outputDir() {
        File dir = config.getFilePath() == null ? getExternalCacheDir() : new File(config.getFilePath());
        if (dir != null && dir.getName().matches("(?i).+\\.(jpe?g|png)")) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            dir = getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    private void openCamera() {
        cameraFile = new File(outputDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = FileProvider.getUriForFile(this, config.getProvider(), cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            callBack.onError();
        }
    }

    private void picked(String path) {
        if (!config.isCrop()) {
            deliver(Collections.singletonList(path));
            return;
        }
        cropFile = new File(outputDir(), "CROP_" + System.currentTimeMillis() + ".jpg");
        Crop crop = new Crop(Uri.fromFile(new File(path))).output(Uri.fromFile(cropFile));
        if (config.getAspectRatioX() > 0 && config.getAspectRatioY() > 0) {
            // Crop takes whole numbers, so the float ratio is rounded (1.5 by 1 becomes 2 by 1),
            // unlike the library, which uses the configured ratio as given.
            crop.withAspect(Math.round(config.getAspectRatioX()), Math.round(config.getAspectRatioY()));
        }
        if (config.getMaxWidth() > 0 && config.getMaxHeight() > 0) {
            crop.withMaxSize(config.getMaxWidth(), config.getMaxHeight());
        }
        crop.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK && cameraFile != null && cameraFile.length() > 0) {
                if (config.isMultiSelect()) {
                    selected.add(cameraFile.getAbsolutePath());
                    deliver(new ArrayList<>(selected));
                } else {
                    picked(cameraFile.getAbsolutePath());
                }
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                deliver(Collections.singletonList(cropFile.getAbsolutePath()));
            } else if (resultCode == Crop.RESULT_ERROR) {
                callBack.onError();
            }
        }
    }

    private void deliver(List<String> paths) {
        callBack.onSuccess(paths);
        callBack.onFinish();
        finish();
    }

    private void cancel() {
        callBack.onCancel();
        callBack.onFinish();
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private class PhotoAdapter extends BaseAdapter {
        private final int size = getResources().getDisplayMetrics().widthPixels / 3;

        @Override
        public int getCount() {
            return photos.size() + (config.isShowCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return config.isShowCamera() && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                TextView camera = convertView instanceof TextView ? (TextView) convertView : new TextView(GalleryPickActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundColor(0xFF555555);
                camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
                return camera;
            }
            GalleryImageView imageView = convertView instanceof GalleryImageView
                    ? (GalleryImageView) convertView : new GalleryImageView(GalleryPickActivity.this);
            String path = photos.get(config.isShowCamera() ? position - 1 : position);
            imageView.setAlpha(selected.contains(path) ? 0.5f : 1f);
            if (config.getImageLoader() != null) {
                config.getImageLoader().displayImage(GalleryPickActivity.this, GalleryPickActivity.this, path, imageView, size, size);
            }
            return imageView;
        }
    }
}
