/*
 * Lists the medicines of one category and opens the dose detail screen in save mode for the one
 * tapped. getBefore reads the category, the category lists and the user from the extras. initView
 * sets up a vertical list with an item listener, and initData fetches the medicines for the
 * category id. When the detail screen returns RESULT_OK, this screen forwards that result and
 * closes, so one successful save closes each screen on the way back.
 */
package com.solrinia.hsdoctor.activity.medicine;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jy.baselibrary.base.BaseActivity;
import com.jy.baselibrary.http.CRMBaseResponseList;
import com.tamsiree.rxkit.RxBarTool;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.adapter.MedicineSelectorAdapter;
import com.solrinia.hsdoctor.bean.MedicineBean;
import com.solrinia.hsdoctor.bean.MedicineCategories;
import com.solrinia.hsdoctor.bean.MedicineType;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;

import java.util.List;

/**
 * <p>Describe：选择药物界面
 */
public class MedicineSelectorActivity extends BaseActivity implements MedicineSelectorContract.View, MedicineSelectorAdapter.OnItemClickListener {
    private RecyclerView mRvMedicineList;
    private LinearLayoutManager layoutManager;
    private MedicineSelectorAdapter adapter;

    private UserInfo userInfo;
    private MedicineCategories medicineCategories;
    private MedicineType medicineType;

    @Override
    public void getBefore() {

        // With no extras a toast is shown and the screen finishes. initData still dereferences
        // medicineType, so the "medicine_type" extra is required.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            medicineType = (MedicineType) params.getSerializable("medicine_type");
            medicineCategories = (MedicineCategories) params.getSerializable("medicine_categories");
            userInfo = (UserInfo) params.getSerializable("user_info");
        } else {
            RxToast.showToastShort("数据异常");
            finish();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_medicine_selector;
    }

    @Override
    public void initView() {

        RxBarTool.setStatusBarColor(this, R.color.action_bar_color);
        RxBarTool.StatusBarLightMode(this);
        setTitle("选择药物");
        setLeftIcon(R.mipmap.ic_back);

        mRvMedicineList = findViewById(R.id.rv_medicine);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvMedicineList.setLayoutManager(layoutManager);
        adapter = new MedicineSelectorAdapter();
        mRvMedicineList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Requests the medicines for the category id. Only success is handled, so on failure the
        // list stays empty.
        Api.Companion.getMedicationRecordApi().getMedicine(medicineType.getId()).observe(this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<CRMBaseResponseList<MedicineBean>>>() {
            @Override
            public void onSuccess(ApiResponse<CRMBaseResponseList<MedicineBean>> response) {
                // The list is unwrapped from two layers: the ApiResponse first, then the list
                // response inside it.
                showMedicineList(response.getData().getData());
            }
        }));
    }

    @Override
    public void showMedicineList(List<MedicineBean> medicineBeans) {

        adapter.setDatas(medicineBeans);
    }

    @Override
    public void onItemClick(MedicineBean medicineBean) {

        // Passes the category, the category lists and the user on unchanged, together with the
        // picked medicine. The "save" mode makes the detail screen open as a form.
        Intent intent = new Intent(this, DoseRecordsInfoActivity.class);
        intent.putExtra("type", "save");
        intent.putExtra("medicine", medicineBean);
        intent.putExtra("medicine_type", medicineType);
        intent.putExtra("medicine_categories", medicineCategories);
        intent.putExtra("user_info", userInfo);
        // The request code must match the value checked in onActivityResult, or the result will
        // not be forwarded.
        startActivityForResult(intent, 8197);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as backing out, leaves this screen open so another medicine can
        // be picked.
        if (resultCode == RESULT_OK && requestCode == 8197) {
            // Forwards whatever data came back; the detail screen sets no data intent, so this is
            // null.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
