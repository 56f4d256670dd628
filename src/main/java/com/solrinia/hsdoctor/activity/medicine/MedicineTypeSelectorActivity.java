/*
 * First step of adding a medication record: loads the medicine categories and shows either the
 * oral or the insulin list, chosen by a radio group. initData fetches the categories once, stores
 * them and applies the current radio selection at once. Each later radio change calls update with
 * that same stored object. Tapping a category opens MedicineSelectorActivity with that category,
 * the whole category object and the user. A RESULT_OK coming back is forwarded and this screen
 * closes.
 */
package com.solrinia.hsdoctor.activity.medicine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jy.baselibrary.base.BaseActivity;
import com.jy.baselibrary.http.CRMBaseResponse;
import com.tamsiree.rxkit.RxBarTool;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.adapter.MedicineTypeSelectorAdapter;
import com.solrinia.hsdoctor.bean.MedicineCategories;
import com.solrinia.hsdoctor.bean.MedicineType;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;

/**
 * <p>Describe：选择药物分类
 */
public class MedicineTypeSelectorActivity extends BaseActivity implements MedicineTypeSelectorContract.View, RadioGroup.OnCheckedChangeListener, MedicineTypeSelectorAdapter.OnItemClickListener {
    private RecyclerView mRvMedicineType;
    private RadioGroup mRgMedicineType;
    private LinearLayoutManager layoutManager;
    private MedicineTypeSelectorAdapter adapter;

    private UserInfo userInfo;
    /**
     * Null until the category request succeeds; update ignores radio changes made before then.
     */
    private MedicineCategories medicineCategories;

    /**
     * The two list modes that update switches on; onCheckedChanged maps the radio choice to one of
     * them.
     */
    enum DoseType {
        ORAL_MEDICINE("oral_medicine", 0),
        INSULIN("insulin", 1);
        private String tag;
        private int index;

        DoseType(String tag, int index) {
            this.tag = tag;
            this.index = index;
        }
    }

    @Override
    public void getBefore() {

        // With no extras a toast is shown but the screen stays open. userInfo then stays null and
        // is passed on as null.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            userInfo = (UserInfo) params.getSerializable("user_info");
        } else {
            RxToast.showToastShort("参数错误");

        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_medicine_type_selector;
    }

    @Override
    public void initView() {
        RxBarTool.setStatusBarColor(this, R.color.action_bar_color);
        RxBarTool.StatusBarLightMode(this);
        setTitle("添加用药");
        setLeftIcon(R.mipmap.ic_back);

        mRgMedicineType = findViewById(R.id.rg_medicine_type);
        mRvMedicineType = findViewById(R.id.rv_medicine_type);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvMedicineType.setLayoutManager(layoutManager);
        adapter = new MedicineTypeSelectorAdapter();
        mRvMedicineType.setAdapter(adapter);
    }

    @Override
    public void setEventListener() {

        // Listeners are set after initView has created the radio group and the adapter.
        mRgMedicineType.setOnCheckedChangeListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {

        // Requests all categories once. Only success is handled, so on failure the list stays
        // empty.
        Api.Companion.getMedicationRecordApi().getMedicineCategories().observe(this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<CRMBaseResponse<MedicineCategories>>>() {
            @Override
            public void onSuccess(ApiResponse<CRMBaseResponse<MedicineCategories>> response) {
                showMedicineCategoreise(response.getData().getData());
            }
        }));


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Any checked id other than rb_oral_medicine selects insulin. This includes -1, which
        // getCheckedRadioButtonId returns when no button is checked.
        update(checkedId == R.id.rb_oral_medicine ? DoseType.ORAL_MEDICINE : DoseType.INSULIN);
    }

    @Override
    public void showMedicineCategoreise(MedicineCategories medicineCategories) {
        // Stored for update and passed on to the next screens when a category is tapped.
        this.medicineCategories = medicineCategories;
        // Reapplies the current radio choice so a list appears without the user touching the
        // radios.
        onCheckedChanged(mRgMedicineType, mRgMedicineType.getCheckedRadioButtonId());
    }

    private void update(DoseType doseType) {

        // Skips changes made before the categories have loaded.
        if (medicineCategories == null) {
            return;
        }
        switch (doseType) {
            case ORAL_MEDICINE:
                medicineCategories.getOralMedicine();
                // Replaces the adapter's items with the oral-medicine categories.
                adapter.setDatas(medicineCategories.getOralMedicine());
                break;
            case INSULIN:
                adapter.setDatas(medicineCategories.getInsulin());
                break;
        }
    }

    @Override
    public void onItemClick(MedicineType medicineType) {

        // The tapped category decides which medicines the next screen fetches.
        Intent intent = new Intent(this, MedicineSelectorActivity.class);
        intent.putExtra("medicine_type", medicineType);
        intent.putExtra("medicine_categories", medicineCategories);
        intent.putExtra("user_info", userInfo);
        // The request code must match the value checked in onActivityResult.
        startActivityForResult(intent, 8197);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK for this request closes the screen. Backing out of the next screen
        // keeps it open so another category can be chosen.
        if (resultCode == RESULT_OK && requestCode == 8197) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
