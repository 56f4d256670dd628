/*
 * A medicine read by Gson, with getters only. medicine_id and cate_id come from snake_case keys;
 * name, type and dosage come from keys of the same name.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A medicine of a category; MedicineUsageRecord copies these fields from it.
 */
public class Medicine {

    @SerializedName("medicine_id")
    private String medicineId;

    @SerializedName("cate_id")
    private String cateId;

    private String name;

    private String type;

    private String dosage;

    public String getMedicineId() {
        return medicineId;
    }

    public String getCateId() {
        return cateId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDosage() {
        return dosage;
    }
}
