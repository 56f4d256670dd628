/*
 * Shows one medication record, either read-only for an existing record or as a form for a new one,
 * chosen by the "type" extra ("view" or "save"). getBefore reads the extras, initView binds the
 * widgets and builds a fade-in animation, setEventListener wires clicks only in save mode, and
 * initData fills the fields from the stored record or from the chosen medicine. In save mode the
 * user picks a dosage method from a popup list and a date from a picker and types the dose. save()
 * then posts the record as JSON, and saveSuccessful() returns RESULT_OK and closes the screen.
 * initData and setEventListener need getBefore to have filled the fields and initView to have
 * bound the views.
 */
package com.solrinia.hsdoctor.activity.medicine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.jy.baselibrary.base.BaseActivity;
import com.jy.baselibrary.http.CRMBaseResponseList;
import com.solrinia.hsdoctor.common.utils.Convert;
import com.jy.baselibrary.widget.popup.PopupWindowListSelector;
import com.tamsiree.rxkit.RxBarTool;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.bean.MedicineBean;
import com.solrinia.hsdoctor.bean.MedicineCategories;
import com.solrinia.hsdoctor.bean.MedicineRecordBean;
import com.solrinia.hsdoctor.bean.MedicineType;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * <p>Describe：用药详情
 */
public class DoseRecordsInfoActivity extends BaseActivity implements View.OnClickListener, DoseRecordsInfoContract.View {

    /**
     * Mode string from the extras: "view" shows an existing record and "save" builds a new one.
     * Any other non-empty value leaves the fields blank and wires no listeners.
     */
    private String type;

    private TextView mTvType;
    private TextView mTvMedicineName;
    private TextView mTvDosage;
    /**
     * Holds the dose text that save() sends. It is disabled in view mode so the shown record
     * cannot be edited.
     */
    private EditText mEtDose;
    private TextView mTvUnit;
    private TextView mTvRecordAt;

    private LinearLayout mLlType;
    private LinearLayout mLlMedicineName;
    private LinearLayout mLlDosage;
    private LinearLayout mLlDose;
    private LinearLayout mLlRecordAt;

    private Button mBtnSave;

    private UserInfo userInfo;

    /**
     * Supplies the option lists for the dosage popup (oral or insulin) and for the dose popup.
     */
    private MedicineCategories medicineCategories;
    /**
     * The category whose id and name are copied into a newly saved record.
     */
    private MedicineType medicineType;
    /**
     * The medicine picked on the previous screen; only set in save mode, where initData,
     * showDosage and save all read it.
     */
    private MedicineBean medicineBean;
    /**
     * The record shown in view mode, read from the "dose_records" extra.
     */
    private MedicineRecordBean medicineRecordBean;

    /**
     * A one-second fade from transparent to opaque, shared by every view revealed in save mode.
     */
    private AlphaAnimation showAnimation;

    @Override
    public void getBefore() {

        // getExtras returns null when the intent carries no extras, which the else branch handles.
        Bundle params = getIntent().getExtras();
        if (params != null) {

            type = params.getString("type");
            // A missing or empty mode stops here, before any other extra is read.
            if (TextUtils.isEmpty(type)) {
                RxToast.showToastShort("参数错误");
                finish();
                return;
            }
            // All extras are read whatever the mode, and absent keys give null. View mode needs
            // "dose_records"; save mode needs "medicine", "medicine_type", "medicine_categories"
            // and "user_info", because initData and save dereference them.
            medicineType = (MedicineType) params.getSerializable("medicine_type");
            medicineRecordBean = (MedicineRecordBean) params.getSerializable("dose_records");
            medicineBean = (MedicineBean) params.getSerializable("medicine");
            medicineCategories = (MedicineCategories) params.getSerializable("medicine_categories");
            userInfo = (UserInfo) params.getSerializable("user_info");
        } else {

            RxToast.showToastShort("参数错误");
            finish();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_dose_records;
    }

    @Override
    public void initView() {

        RxBarTool.setStatusBarColor(this, R.color.action_bar_color);
        RxBarTool.StatusBarLightMode(this);
        setTitle("用药详情");
        setLeftIcon(R.mipmap.ic_back);

        mTvType = findViewById(R.id.tv_type);
        mTvMedicineName = findViewById(R.id.tv_medicine_name);
        mTvDosage = findViewById(R.id.tv_dosage);
        mTvRecordAt = findViewById(R.id.tv_record_at);

        mEtDose = findViewById(R.id.tv_dose);
        mTvUnit = findViewById(R.id.tv_unit);

        mLlType = findViewById(R.id.ll_type);
        mLlMedicineName = findViewById(R.id.ll_medicine_name);
        mLlDosage = findViewById(R.id.ll_dosage);
        mLlDose = findViewById(R.id.ll_dose);
        mLlRecordAt = findViewById(R.id.ll_record_at);

        mBtnSave = findViewById(R.id.btn_save);

        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(1000);
        showAnimation.setRepeatCount(0);
    }

    @Override
    public void setEventListener() {
        // Only save mode gets click listeners, so in view mode the rows and the button do not
        // react.
        if ("save".equals(type)) {
            mLlDosage.setOnClickListener(this);
            mLlDose.setOnClickListener(this);
            mLlRecordAt.setOnClickListener(this);
            mLlRecordAt.setOnClickListener(this);
            mBtnSave.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {

        if ("view".equals(type)) {
            String medicineType = "";
            // "oral_medicine" gives the oral-medicine label and "insulin" the insulin label. Any
            // other type leaves the label empty.
            if ("oral_medicine".equals(medicineRecordBean.getType())) {
                medicineType = "口服药";
            } else if ("insulin".equals(medicineRecordBean.getType())) {
                medicineType = "胰岛素";
            }
            mTvType.setText(medicineType);
            String unit = "";
            // The unit follows the same type test: "oral_medicine" gives mg per dose, "insulin"
            // gives units per dose, and anything else shows no unit.
            if ("oral_medicine".equals(medicineRecordBean.getType())) {
                unit = "mg/次";
            } else if ("insulin".equals(medicineRecordBean.getType())) {
                unit = "单位/次";
            }
            mTvUnit.setText(unit);
            mTvMedicineName.setText(medicineRecordBean.getMedicineName());
            mTvDosage.setText(medicineRecordBean.getDosage());
            mEtDose.setText(medicineRecordBean.getDose());
            mEtDose.setEnabled(false);

            // A stored value of the form "day time" keeps only the part before the first space. A
            // value with no space is shown whole, and an empty value leaves the field untouched.
            String recordAt = medicineRecordBean.getRecordAt();
            if (!TextUtils.isEmpty(recordAt)) {
                mTvRecordAt.setText(recordAt.split(" ")[0]);
            }

        } else if ("save".equals(type)) {
            String medicineType = "";
            // Same type-to-label mapping as view mode, but taken from the chosen medicine rather
            // than from a stored record.
            if ("oral_medicine".equals(medicineBean.getType())) {
                medicineType = "口服药";
            } else if ("insulin".equals(medicineBean.getType())) {
                medicineType = "胰岛素";
            }
            mTvType.setText(medicineType);
            mTvMedicineName.setText(medicineBean.getName());

            String unit = "";
            if ("oral_medicine".equals(medicineBean.getType())) {
                unit = "mg/次";
            } else if ("insulin".equals(medicineBean.getType())) {
                unit = "单位/次";
            }
            mTvUnit.setText(unit);

            // Fades in and shows the third child of each row. This relies on the layout giving
            // each row at least three children; otherwise getChildAt returns null and the call
            // throws.
            mLlDosage.getChildAt(2).startAnimation(showAnimation);
            mLlDosage.getChildAt(2).setVisibility(View.VISIBLE);
            mLlDose.getChildAt(2).startAnimation(showAnimation);
            mLlDose.getChildAt(2).setVisibility(View.VISIBLE);
            mLlRecordAt.getChildAt(2).startAnimation(showAnimation);
            mLlRecordAt.getChildAt(2).setVisibility(View.VISIBLE);
            // The save button is revealed with the same animation, so it only appears in save
            // mode.
            mBtnSave.startAnimation(showAnimation);
            mBtnSave.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_save:
                save();
                break;
            case R.id.ll_dosage:
                showDosage();
                break;
            case R.id.ll_record_at:
                showDateSelector();
                break;
        }
    }

    /**
     * Opens a popup list of dosage methods and writes the picked text into mTvDosage, which save()
     * requires to be non-empty.
     */
    private void showDosage() {

        PopupWindowListSelector<String> popupWindowListSelector = new PopupWindowListSelector<String>(this) {
            @Override
            protected String title() {
                return "用药方式";
            }

            @Override
            public String showText(String data) {
                return data;
            }

            @Override
            public boolean showRightIcon() {
                return false;
            }

            @Override
            public int textGravity() {
                return Gravity.CENTER;
            }

            @Override
            public void onItemSelected(String data) {
                mTvDosage.setText(data);
            }
        };
        // The oral list is used when the medicine type is "oral_medicine"; any other type, not
        // only "insulin", gets the insulin list.
        popupWindowListSelector.setItems("oral_medicine".equals(medicineBean.getType()) ? medicineCategories.getOralMedicineType() : medicineCategories.getInsulinType());
        popupWindowListSelector.showAtLocation(mLlDose, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens a popup listing medicineCategories.getDose() and replaces the text in mEtDose with the
     * picked value.
     */
    private void showDose() {

        PopupWindowListSelector<String> popupWindowListSelector = new PopupWindowListSelector<String>(this) {
            @Override
            protected String title() {
                return "用药剂量";
            }

            @Override
            public String showText(String data) {
                return data;
            }

            @Override
            public boolean showRightIcon() {
                return false;
            }

            @Override
            public int textGravity() {
                return Gravity.CENTER;
            }

            @Override
            public void onItemSelected(String data) {
                mEtDose.setText(data);
            }
        };
        popupWindowListSelector.setItems(medicineCategories.getDose());
        popupWindowListSelector.showAtLocation(mLlDose, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 保存数据
     */
    private void save() {

        // All three values are read as displayed text, so the date is the "yyyy-MM-dd" string set
        // by the picker.
        String dosage = mTvDosage.getText().toString();
        String dose = mEtDose.getText().toString();
        String recordAt = mTvRecordAt.getText().toString();

        // Checks run in the order method, dose, date. The first empty one shows a toast and
        // returns before any request is built.
        if (TextUtils.isEmpty(dosage)) {
            RxToast.showToastShort("请选择用药方式");
            return;
        }
        if (TextUtils.isEmpty(dose)) {
            RxToast.showToastShort("请输入用药剂量");
            return;
        }
        if (TextUtils.isEmpty(recordAt)) {
            RxToast.showToastShort("请选择用药日期");
            return;
        }

        // A fresh record is built here; the local name hides the field, which is left unchanged.
        MedicineRecordBean medicineRecordBean = new MedicineRecordBean();
        // The user id comes from the "user_info" extra and the doctor id from the signed-in user
        // in UserManager. Appending "" turns each id into a string.
        medicineRecordBean.setUserId(userInfo.getId()+"");
        medicineRecordBean.setDoctorId(UserManager.getInstance().getUserInfo().getId()+"");
        medicineRecordBean.setCateId(medicineType.getId());
        medicineRecordBean.setCateName(medicineType.getName());
        medicineRecordBean.setMedicineId(medicineBean.getId());
        medicineRecordBean.setMedicineName(medicineBean.getName());
        medicineRecordBean.setType(medicineBean.getType());
        medicineRecordBean.setDosage(dosage);
        medicineRecordBean.setDose(dose);
        medicineRecordBean.setRecordAt(recordAt);

        // The record is serialised to JSON and sent with a UTF-8 JSON content type.
        okhttp3.RequestBody body = RequestBody.create(Convert.toJson(medicineRecordBean), MediaType.parse("application/json;charset=UTF-8"));


        // The observer is tied to this activity's lifecycle. Only success is handled here, so on
        // failure the screen stays open.
        Api.Companion.getMedicationRecordApi().addDoseRecords(body).observe(this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<CRMBaseResponseList<Object>>>() {
            @Override
            public void onSuccess(ApiResponse<CRMBaseResponseList<Object>> o) {
                saveSuccessful();
            }
        }));
    }

    /**
     * 时间选择器
     */
    private void showDateSelector() {

        // The picker opens on the current date and time.
        final Calendar endCal = Calendar.getInstance();
        // The type flags enable only year, month and day, which matches the date-only format used
        // when a date is picked.
        TimePickerView timePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A picked date becomes "yyyy-MM-dd", formatted with the default locale.
                String result = new SimpleDateFormat("yyyy-MM-dd").format(date);
                mTvRecordAt.setText(result);
            }
        }).setDate(endCal).setTitleText("请选择用药日期").setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false).build();

        timePickerView.show();
    }

    @Override
    public void saveSuccessful() {
        // Returns RESULT_OK with no data intent; the selector screens forward it up the chain.
        setResult(RESULT_OK);
        finish();
    }
}
