/*
 * Shows a patient's health profile and, for a current user with role 2, that patient's medication
 * dose records. The UserInfo given to newInstance travels as a Serializable argument. initData
 * reads it back, fills height, weight, confirm date and two yes/no flags from its sign data, then
 * fetches records. Records arrive through getDoseRecords into showDoseRecords, which makes the
 * records section visible and hands the list to the adapter. Tapping a record opens it for
 * viewing, and the create button opens a medicine type picker whose OK result triggers a fresh
 * fetch.
 */
package com.solrinia.hsdoctor.fragment.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jy.baselibrary.base.BaseFragment;
import com.jy.baselibrary.http.CRMBaseResponseList;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.medicine.DoseRecordsInfoActivity;
import com.solrinia.hsdoctor.activity.medicine.MedicineTypeSelectorActivity;
import com.solrinia.hsdoctor.adapter.DoseRecordsListAdapter;
import com.solrinia.hsdoctor.bean.HealthInfo;
import com.solrinia.hsdoctor.bean.MedicineRecordBean;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;

import java.util.List;

public class HealthInfoFragment extends BaseFragment<HealthInfoPresenter> implements HealthInfoContract.View,
        DoseRecordsListAdapter.OnItemClickListener, View.OnClickListener {

    private TextView mTvHeight;
    private TextView mTvWeight;
    private TextView mTvConfirmDate;
    private TextView mTvUseRi;
    private TextView mTvUseOralDrug;


    private UserInfo userInfo;
    private LinearLayout mLayoutDoseRecords;
    private TextView mTvCreateDoseRecords;
    private DoseRecordsListAdapter adapter;
    private RecyclerView mDoseRecordsList;
    private LinearLayoutManager mLayoutManager;


    /**
     * Stores the whole UserInfo under "user_info"; initData reads it back from the same key.
     */
    public static HealthInfoFragment newInstance(UserInfo userInfo) {
        HealthInfoFragment fragment = new HealthInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_info", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View view) {
        mTvHeight = view.findViewById(R.id.tv_height);
        mTvWeight = view.findViewById(R.id.tv_weight);
        mTvConfirmDate = view.findViewById(R.id.tv_confirm_date);
        mTvUseRi = view.findViewById(R.id.tv_use_ri);
        mTvUseOralDrug = view.findViewById(R.id.tv_use_oral_drug);
        mLayoutDoseRecords = view.findViewById(R.id.layout_dose_records);
        mDoseRecordsList = view.findViewById(R.id.rv_dose_records);
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mDoseRecordsList.setLayoutManager(mLayoutManager);
        adapter = new DoseRecordsListAdapter();
        mDoseRecordsList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        mTvCreateDoseRecords = view.findViewById(R.id.tv_create_dose_records);
        mTvCreateDoseRecords.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // getArguments() must be non-null, so the fragment is expected to come from newInstance. A
        // null userInfo or a null sign leaves the text views untouched.
        UserInfo mSelectedUserInfo = (UserInfo) getArguments().getSerializable("user_info");
        userInfo = mSelectedUserInfo;

        if (null != userInfo && null != userInfo.getSign()) {
            HealthInfo healthInfo = userInfo.getSign();
            // TextUtils.isEmpty also treats null as empty, so a missing height shows as blank
            // text.
            mTvHeight.setText(TextUtils.isEmpty(healthInfo.getHeight()) ? "" : healthInfo.getHeight());
            mTvWeight.setText(TextUtils.isEmpty(healthInfo.getWeight()) ? "" : healthInfo.getWeight());
            mTvConfirmDate.setText(TextUtils.isEmpty(healthInfo.getConfirmDate()) ? "" : healthInfo.getConfirmDate());
            healthInfo.getDiabetesType();

            // Only the value 1 shows 是; any other value, e.g. 0 or 2, shows 否.
            mTvUseRi.setText(1 == healthInfo.getUseRi() ? "是" : "否");
            mTvUseOralDrug.setText(1 == healthInfo.getUseOralDrug() ? "是" : "否");
        }
        // On open, records are fetched only when the current user's role is 2; otherwise no
        // request is made here.
        if (UserManager.getInstance().getUserInfo().getRole() == 2) {
            getDoseRecords();
        }
    }

    @Override
    public void showDoseRecords(List<MedicineRecordBean> dataList) {
        mLayoutDoseRecords.setVisibility(View.VISIBLE);
        adapter.setDatas(dataList);
    }

    @Override
    public void onItemClick(MedicineRecordBean medicineRecordBean) {
        // Opens the record in "view" mode, passing the tapped record as the "dose_records" extra.
        Intent intent = new Intent(getContext(), DoseRecordsInfoActivity.class);
        intent.putExtra("type", "view");
        intent.putExtra("dose_records", medicineRecordBean);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the create button registers this listener, so each click opens the picker. Request
        // code 8197 pairs with onActivityResult.
        Intent intent = new Intent(getContext(), MedicineTypeSelectorActivity.class);
        intent.putExtra("user_info", userInfo);
        startActivityForResult(intent, 8197);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 8197 refetches; a cancelled picker leaves the list as it
        // was.
        if (resultCode == Activity.RESULT_OK && requestCode == 8197) {
            getDoseRecords();
        }
    }

    private void getDoseRecords() {
        // Needs the userInfo set by initData and reads its id field directly. The request is
        // observed with the fragment as owner.
        Api.Companion.getMedicationRecordApi()
                .getDoseRecords(userInfo.id)
                .observe(this, new BaseObserver<>(
                        new BaseObserverCallBack<ApiResponse<CRMBaseResponseList<MedicineRecordBean>>>() {
                            @Override
                            public void onSuccess(ApiResponse<CRMBaseResponseList<MedicineRecordBean>> response) {
                                showDoseRecords(response.getData().getData());
                            }
                        }));
    }

    @Override
    public boolean showActionBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_health_info;
    }
}
