/*
 * Reads a doctor reference from a scanned barcode or a typed code and returns it to the caller as
 * an id plus a type. init, the two bind methods and handleResult are overrides of the capture base
 * activity. Scanned text with a query string is split into key=value pairs: doctors_id returns
 * type "1" and doctor_id returns type "3", while a typed code returns type "2". Text without "?"
 * goes instead to a scanner-result page along with the current user id.
 */
package com.solrinia.hsdoctor.activity.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.orhanobut.logger.Logger;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.common.provider.UserProvider;
import com.solrinia.hsdoctor.flutter.PageRouter;

import java.util.HashMap;
import java.util.Map;

import me.yourbay.barcoder.CapActivity;
import me.yourbay.barcoder.barcode.ViewfinderView;

/**
 * 扫码进群
 *
 */
public class JoinGroupActivity extends CapActivity implements View.OnClickListener {
    private EditText  mEtDoctorCode;
    private TextView  mTvJoinGroup;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature 方法必须在 super.onCreate 之前被调用 , 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void init() {
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_join_group);
        mEtDoctorCode = (EditText) findViewById(R.id.et_doctor_code);
        mTvJoinGroup = (TextView) findViewById(R.id.tv_join_group);
        mTvJoinGroup.setOnClickListener(this);
        // The back button's id comes from the im module's R class, not this app's.
        View ivBack = findViewById(com.jy.im.R.id.iv_back);
        ivBack.setOnClickListener(v -> finish());
    }

    @Override
    public ViewfinderView bindViewfinderView() {
        return (ViewfinderView) findViewById(R.id.viewfinder_view);
    }

    @Override
    public SurfaceView bindSurfaceView() {
        return (SurfaceView) findViewById(R.id.preview_view);
    }

    @Override
    public void handleResult(Result result, Bitmap barcode) {
        // A result without a bitmap is ignored, so the screen neither returns nor finishes in that
        // case.
        if (null != barcode) {
            ((ImageView) findViewById(R.id.barcode_image_view)).setImageBitmap(barcode);
            returnResult(result.getText());
        }
    }

    private void returnResult(String content) {
        Logger.t("扫码进群").d(content);
        // Text with no query part cannot be parsed for ids; for example, "ABC123" opens the result
        // page with content "ABC123" and closes this screen.
        if (TextUtils.isEmpty(content) || !content.contains("?")) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", "" + UserProvider.Companion.getInstance().getUserId());
            map.put("content", content);
            Map<String, Object> params = new HashMap<>();
            params.put("param", map);
            PageRouter.open(this, "shop:scannerResultPage", params, 0);
            finish();
            return;
        }
        // Spaces are stripped and only the text after the first "?" is kept. For example,
        // "x?a=1&doctor_id=7" splits into "a=1" and "doctor_id=7", which returns "7" with type
        // "3".
        content = content.replace(" ", "");
        int index = content.indexOf("?");
        content = content.substring(index + 1, content.length());
        String[] split = content.split("&");
        for (String contentValue : split) {
            String[] split1 = contentValue.split("=");
            // 参数可能没有 "=" 和值
            String value = split1.length > 1 ? split1[1] : "";
            // Pairs are checked in order, so the first one with either key decides the result.
            if ("doctors_id".equals(split1[0])) {
                // 解析doctorId
                returnResult(value, "1");
                return;
            } else if ("doctor_id".equals(split1[0])) {
                returnResult(value, "3");
                return;
            }
        }
        // Reached only when no pair has either key, and the screen closes without setting a
        // result.
        RxToast.showToastShort("无效二维码");
        finish();
    }

    private void returnResult(String bizId, String bizType) {
        // The caller reads the "id" and "type" extras together with RESULT_OK.
        Intent rlt = new Intent();
        rlt.putExtra("id", bizId);
        rlt.putExtra("type", bizType);
        setResult(RESULT_OK, rlt);
        finish();
    }

    @Override
    public void onClick(View v) {
        String doctorCode = mEtDoctorCode.getText().toString();
        // An empty code shows a toast and leaves the screen open for another try.
        if (TextUtils.isEmpty(doctorCode)) {
            RxToast.showToastShort("医生码不能为空！");
        } else {
            returnResult(doctorCode, "2");
        }
    }

    @Override
    protected void onOpenCameraFailed() {
        RxToast.showToastShort("无法使用拍照功能，请检查并打开摄像头权限。");
    }
}
