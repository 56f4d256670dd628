/*
 * Carries the medicine catalogue from JSON: insulin and oral medicine entries as MedicineType
 * lists, plus string lists of insulin types, oral medicine types and doses. Each list is exposed
 * by a plain getter and setter with no default, so any of them is null when its key is missing.
 */
package com.solrinia.hsdoctor.bean;

import com.google.gson.annotations.SerializedName;
import com.jy.baselibrary.base.BaseBean;

import java.util.List;

/**
 * 药品分类信息
 */

public class MedicineCategories extends BaseBean {
    private List<MedicineType> insulin;

    @SerializedName("oral_medicine")
    private List<MedicineType> oralMedicine;

    @SerializedName("insulin_type")
    private List<String> insulinType;

    @SerializedName("oral_medicine_type")
    private List<String> oralMedicineType;

    private List<String> dose;

    public List<MedicineType> getInsulin() {
        return insulin;
    }

    public void setInsulin(List<MedicineType> insulin) {
        this.insulin = insulin;
    }

    public List<MedicineType> getOralMedicine() {
        return oralMedicine;
    }

    public void setOralMedicine(List<MedicineType> oralMedicine) {
        this.oralMedicine = oralMedicine;
    }

    public List<String> getInsulinType() {
        return insulinType;
    }

    public void setInsulinType(List<String> insulinType) {
        this.insulinType = insulinType;
    }

    public List<String> getOralMedicineType() {
        return oralMedicineType;
    }

    public void setOralMedicineType(List<String> oralMedicineType) {
        this.oralMedicineType = oralMedicineType;
    }

    public List<String> getDose() {
        return dose;
    }

    public void setDose(List<String> dose) {
        this.dose = dose;
    }
}
