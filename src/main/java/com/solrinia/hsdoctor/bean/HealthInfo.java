/*
 * Holds a user's health record as mapped from JSON. The getters for height, weight and
 * confirmation date never return null, and the two medication flags start at 2. Plain accessors
 * cover the remaining fields.
 */
package com.solrinia.hsdoctor.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jy.baselibrary.http.BaseResponse;

/**
 * 用户档案信息
 */

public class HealthInfo extends BaseResponse<HealthInfo> {

        public int id;

        public String height;

        public String weight;

        @SerializedName("confirm_date")
        public String confirmDate;

        @SerializedName("diabetes_type")
        public int diabetesType;

        /**
         * Starts at 2 so that, when Gson builds the object through its no-argument constructor and
         * the key "use_ri" is absent, the value reads as not used rather than 0.
         */
        @SerializedName("use_ri")
        public int useRi = 2; // 1:用了，2:没用

        /**
         * Same default of 2 as useRi, kept when "use_oral_drug" is missing.
         */
        @SerializedName("use_oral_drug")
        public int useOralDrug = 2; // 1:用了，2:没用

        @SerializedName("confirm_age")
        public String confirmAge;

        /**
         * TextUtils.isEmpty covers both null and "", so a missing height comes back as "" and can
         * be shown or concatenated directly; getWeight and getConfirmDate do the same.
         */
        public String getHeight() {
                return TextUtils.isEmpty(height) ? "" : height;
        }

        public String getWeight() {
                return TextUtils.isEmpty(weight) ? "" : weight;
        }

        public String getConfirmDate() {
                return TextUtils.isEmpty(confirmDate) ? "" : confirmDate;
        }

        public int getId() {
                return id;
        }

        public void setId(int id) {
                this.id = id;
        }

        public void setHeight(String height) {
                this.height = height;
        }

        public void setWeight(String weight) {
                this.weight = weight;
        }

        public void setConfirmDate(String confirmDate) {
                this.confirmDate = confirmDate;
        }

        public int getDiabetesType() {
                return diabetesType;
        }

        public void setDiabetesType(int diabetesType) {
                this.diabetesType = diabetesType;
        }

        public int getUseRi() {
                return useRi;
        }

        public void setUseRi(int useRi) {
                this.useRi = useRi;
        }

        public int getUseOralDrug() {
                return useOralDrug;
        }

        public void setUseOralDrug(int useOralDrug) {
                this.useOralDrug = useOralDrug;
        }

        /**
         * Unlike height, weight and confirmDate, this returns the raw field, which is null when
         * the key was absent.
         */
        public String getConfirmAge() {
                return confirmAge;
        }

        public void setConfirmAge(String confirmAge) {
                this.confirmAge = confirmAge;
        }
}
