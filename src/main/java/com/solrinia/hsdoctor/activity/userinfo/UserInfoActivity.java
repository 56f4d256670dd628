/*
 * Shows the logged-in user's profile and lets them edit name, birthday, gender and avatar. Every
 * edit ends in updateUserInfo. It posts a map of the changed field to the user API, stores the
 * returned UserInfo in UserManager, and calls updateSuccess, which reloads mUserInfo and redraws
 * through refresh. An avatar change first goes through GalleryPick, set up in setEventListener;
 * its callback uploads the chosen file and then sends the server path as "avatar". The QR code row
 * shows only for roles 1 and 2, and each role opens a different QR page.
 */
package com.solrinia.hsdoctor.activity.userinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jy.baselibrary.base.BaseActivity;
import com.jy.baselibrary.utils.FileUtils;
import com.jy.baselibrary.widget.popup.PopupWindowListSelector;
import com.tamsiree.rxkit.RxBarTool;
import com.tamsiree.rxkit.view.RxToast;
import com.tamsiree.rxui.view.dialog.RxDialogEditSureCancel;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.health.KTHealthActivity;
import com.solrinia.hsdoctor.activity.qrcode.KtDoctorQRCodeActivity;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.module.user.UserHeadUploadInfo;
import com.solrinia.hsdoctor.common.provider.UserProvider;
import com.solrinia.hsdoctor.flutter.PageRouter;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.loader.GlideImageLoader;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;
import com.solrinia.hsdoctor.weiget.dialog.ImagePreviewDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoActivity extends BaseActivity implements UserInfoContract.View, View.OnClickListener {
    private LinearLayout mLlBirthday;
    private TextView mTvBirthday;
    private LinearLayout mLlGender;
    private TextView mTvGender;
    private CircleImageView mCivUserIcon;
    private TextView mTvUserName;
    private TextView mTvPhone;
    /**
     * Snapshot taken from UserManager; it is replaced after each successful update so the screen
     * shows what the server returned.
     */
    private UserInfo mUserInfo;

    private LinearLayout mLlQRCode;   //二维码


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void getBefore() {
        // Loaded in getBefore because initView reads role from it without a null check.
        mUserInfo = UserManager.getInstance().getUserInfo();
    }

    @Override
    public void initView() {
        RxBarTool.transparencyBar(this);
        setActionBarBackground(android.R.color.transparent);
        setBackground(R.mipmap.bg_user_info_head);
        setTitleColor(android.R.color.white);
        setTitle(getString(R.string.txt_title_user_info));
        setLeftIcon(R.mipmap.ic_back);
        mCivUserIcon = (CircleImageView) findViewById(R.id.civ_user_icon);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mLlBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mLlGender = (LinearLayout) findViewById(R.id.ll_gender);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);

        /** 二维码，判断角色，判断是否显示二维码入口 **/
        mLlQRCode = (LinearLayout) findViewById(R.id.ll_qrcode);
        // Any role other than 1 or 2 hides the entry, and the ll_qrcode case in onClick also acts
        // only for these two roles.
        mLlQRCode.setVisibility(mUserInfo.role == 1 || mUserInfo.role == 2 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setEventListener() {
        mLlBirthday.setOnClickListener(this);
        mLlGender.setOnClickListener(this);
        mCivUserIcon.setOnClickListener(this);
        mTvUserName.setOnClickListener(this);
        mLlQRCode.setOnClickListener(this);

        // Single-image selection with camera and cropping enabled, with results going to
        // handlerCallBack. The config is stored on the GalleryPick singleton, so this must run
        // before showSelectPic opens the gallery.
        GalleryConfig config = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())
                .iHandlerCallBack(handlerCallBack)
                .provider("com.solrinia.hsdoctor.provider")
                .multiSelect(false)
                .crop(true)             // 快速开启拍照裁剪
                .crop(true, 1, 1, 400, 400)
                .isShowCamera(true)
                .filePath(FileUtils.generateHead(getApplication()))
                .build();
        GalleryPick.getInstance().setGalleryConfig(config);
    }

    @Override
    public void initData() {
        refresh();
    }


    /**
     * Does nothing when mUserInfo is null; gender 1 shows "男" (male) and any other value shows "女"
     * (female).
     */
    private void refresh() {
        if (mUserInfo != null) {
            mTvUserName.setText(mUserInfo.getUserName());
            mTvBirthday.setText(mUserInfo.getBirthday());
            mTvGender.setText(mUserInfo.getGender() == 1 ? "男" : "女");
            mTvPhone.setText(mUserInfo.getPhone());
            setUserHead(mUserInfo.getAvatar());
        }
    }

    /**
     * Uses the male default image for gender 1 and the female one otherwise. With a URL, Glide
     * shows that default while loading, on error and for a null model. With an empty URL, it loads
     * the default image directly.
     */
    private void setUserHead(String userIcon) {
        int resource = R.mipmap.ic_default_head_man;
        if (!TextUtils.isEmpty(userIcon)) {
            if (mUserInfo.getGender() != 1) {
                resource = R.mipmap.ic_default_head_woman;
            }
            Glide.with(this).load(userIcon)
                    .error(resource)
                    .placeholder(resource)
                    .fallback(resource).into(mCivUserIcon);
        } else {
            if (mUserInfo.getGender() != 1) {
                resource = R.mipmap.ic_default_head_woman;
            }
            Glide.with(this).load(resource).into(mCivUserIcon);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_birthday:
                showBirthdaySelector();
                break;
            case R.id.ll_gender:
                showGreen();
                break;
            case R.id.civ_user_icon:
                showSelectPic();
                break;
            case R.id.ll_qrcode:   //点击二维码
                // Role 1 opens the Flutter page "shop:userQRCodePage". Its arguments are the
                // UserProvider user id and a fixed role "3", wrapped under the key "param". Role 2
                // opens the native doctor QR screen with this user's id as doctor_id.
                if(mUserInfo.role == 1){
                    Map<String, String> param = new HashMap<>();
                    param.put("userId", "" + UserProvider.Companion.getInstance().getUserId());
                    param.put("role","3");

                    Map params = new HashMap();
                    params.put("param", param);
                    PageRouter.open(UserInfoActivity.this, "shop:userQRCodePage", params, 0);
                }else if(mUserInfo.role == 2){
                    Intent intent = new Intent(this, KtDoctorQRCodeActivity.class);
                    intent.putExtra("doctor_id", mUserInfo.getId());
                startActivity(intent);
                }
                break;
            case R.id.tv_user_name:
                // Role 2 users cannot rename themselves here; the tap returns without opening a
                // dialog.
                if (mUserInfo.getRole() == 2) {
                    return;
                }
                final RxDialogEditSureCancel dialogEditSureCancel = new RxDialogEditSureCancel(UserInfoActivity.this);
                dialogEditSureCancel.setTitle("请输入名称");
                dialogEditSureCancel.getEditText().setText(mUserInfo.getUserName());
                // The dialog closes before the name is checked, so an empty name or one over 10
                // chars only shows a toast, and the user must tap again. A 12-character name shows
                // the "no more than 10" toast and sends nothing; a 4-character name is sent as
                // "username".
                dialogEditSureCancel.getSureView().setOnClickListener(view1 -> {
                    dialogEditSureCancel.dismiss();
                    String str = dialogEditSureCancel.getEditText().getText().toString();
                    if (TextUtils.isEmpty(str)) {
                        RxToast.showToastShort("名称不能为空");
                    } else if (str.length() > 10) {
                        RxToast.showToastShort("名称不能超过10个字");
                    } else {
                        Map<String,Object> param = new HashMap<>();
                        param.put("username",str);
                        updateUserInfo(param);
                    }
                });
                dialogEditSureCancel.getCancelView().setOnClickListener(view1 -> dialogEditSureCancel.dismiss());
                dialogEditSureCancel.show();
                break;
        }
    }

    /**
     * Opens the picker on the stored birthday if there is one, else on today. The stored text must
     * be three dash-separated numbers. "1990-05-20" sets year 1990, month index 4 and day 20,
     * because Calendar months start at 0.
     */
    private void showBirthdaySelector() {
        String birthday = mUserInfo.getBirthday();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(birthday)) {
            String[] split = birthday.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]) - 1;
            int day = Integer.parseInt(split[2]);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }
        TimePickerView timePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the year, month and day columns are shown, and the pick is sent in the same
                // yyyy-MM-dd form that the parser above reads.
                String time = new SimpleDateFormat("yyyy-MM-dd").format(date);
                Map<String, Object> param = new HashMap<>();
                param.put("birthday", time);
                updateUserInfo(param);
            }
        })
                .setDate(calendar)
                .setTitleText("请选择生日")
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .build();
        timePickerView.show();
    }

    /**
     * KTHealthActivity.DiabetesType serves only as a type-and-label pair here. Type 1 or 2 is sent
     * as the "gender" string, matching refresh, which reads 1 as male.
     */
    private void showGreen() {
        final Map params = new HashMap();
        PopupWindowListSelector<KTHealthActivity.DiabetesType> popupWindowListSelector = new PopupWindowListSelector<KTHealthActivity.DiabetesType>(this) {
            @Override
            public String showText(KTHealthActivity.DiabetesType diabetesType) {
                return diabetesType.getName();
            }

            @Override
            protected String title() {
                return "性别";
            }

            @Override
            public void onItemSelected(KTHealthActivity.DiabetesType diabetesType) {
                params.put("gender", String.valueOf(diabetesType.getType()));
                updateUserInfo(params);
            }

            @Override
            public boolean showRightIcon() {
                return false;
            }

            @Override
            public int textGravity() {
                return Gravity.CENTER;
            }
        };
        List<KTHealthActivity.DiabetesType> list = new ArrayList<>();
        list.add(new KTHealthActivity.DiabetesType(1, "男"));
        list.add(new KTHealthActivity.DiabetesType(2, "女"));
        popupWindowListSelector.setItems(list);
        popupWindowListSelector.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Type 1 previews the current avatar. Type 2 opens GalleryPick with the config from
     * setEventListener, and the picked image arrives in handlerCallBack.
     */
    private void showSelectPic() {
        PopupWindowListSelector<KTHealthActivity.DiabetesType> popupWindowListSelector = new PopupWindowListSelector<KTHealthActivity.DiabetesType>(this) {
            @Override
            public String showText(KTHealthActivity.DiabetesType diabetesType) {
                return diabetesType.getName();
            }

            @Override
            protected String title() {
                return "";
            }

            @Override
            public void onItemSelected(KTHealthActivity.DiabetesType diabetesType) {
                if (1 == diabetesType.getType()) {
                    ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(UserInfoActivity.this, mUserInfo.getAvatar());
                    imagePreviewDialog.show();
                } else {
                    GalleryPick.getInstance().open(UserInfoActivity.this);
                }
            }

            @Override
            public boolean showRightIcon() {
                return false;
            }

            @Override
            public int textGravity() {
                return Gravity.CENTER;
            }
        };
        List<KTHealthActivity.DiabetesType> list = new ArrayList<>();
        list.add(new KTHealthActivity.DiabetesType(1, "查看头像"));
        list.add(new KTHealthActivity.DiabetesType(2, "更换头像"));
        popupWindowListSelector.setItems(list);
        popupWindowListSelector.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void updateSuccess() {
        // Reads the user again from UserManager instead of the response. updateUserInfo refreshes
        // UserManager before calling this, so that order matters.
        mUserInfo = UserManager.getInstance().getUserInfo();
        refresh();
    }

    //上传头像文件
    private IHandlerCallBack handlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        // Only the first path is used, which matches multiSelect(false). The file goes as
        // multipart part "file" with a URL-encoded file name. When the upload succeeds, its server
        // path is saved as "avatar" through updateUserInfo. Any exception while building the
        // request is printed, and the avatar stays as it was.
        @Override
        public void onSuccess(List<String> photoList) {
            try {
                String path = photoList.get(0);
                File file = new File(path);
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "utf-8"), requestFile);

                Api.Companion.getFileManagerApi().upload(body)
                        .observe(UserInfoActivity.this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<UserHeadUploadInfo>>() {
                            @Override
                            public void onSuccess(ApiResponse<UserHeadUploadInfo> response) {
                                Map<String,Object> param = new HashMap<>();
                                param.put("avatar",response.getData().getPath());
                                updateUserInfo(param);
                            }
                        }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError() {

        }
    };


    /**
     * Shared by every edit path; params holds only the changed field, for example {"birthday":
     * "1990-05-20"}. Only onSuccess is handled here, so after a failed request refresh is not
     * called and the old values stay on screen.
     */
    private void updateUserInfo(Map<String,Object>params){
       Api.Companion.getUserApi().setUserInfo(params)
               .observe(UserInfoActivity.this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<UserInfo>>() {
                   @Override
                   public void onSuccess(ApiResponse<UserInfo> response) {
                       UserManager.getInstance().refresh(response.getData());
                       updateSuccess();
                   }
               }));
    }
}
