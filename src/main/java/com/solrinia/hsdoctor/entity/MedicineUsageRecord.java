/*
 * Record of one medicine use, holding medicine and category ids, names, type, dosage, dose and
 * record time. Gson fills it from JSON, and it travels as a Parcelable. It also keeps the swipe
 * view a slide list assigns to it, so that view can be found again from the item. The parcel
 * constructor and writeToParcel use the same eleven-field order, and the slide view stays out of
 * the parcel.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.solrinia.hsdoctor.view.ISlideView;
import com.solrinia.hsdoctor.view.SlideListViewCompat;

public class MedicineUsageRecord implements Parcelable, SlideListViewCompat.SlideViewProvider {

    public static final Parcelable.Creator<MedicineUsageRecord> CREATOR = new Creator<MedicineUsageRecord>() {

        @Override
        public MedicineUsageRecord[] newArray(int size) {
            return new MedicineUsageRecord[size];
        }

        @Override
        public MedicineUsageRecord createFromParcel(Parcel source) {
            return new MedicineUsageRecord(source);
        }

    };

    String id;

    @SerializedName("medicine_id")
    String medicineId;

    @SerializedName("cate_id")
    String cateId;

    @SerializedName("medicine_name")
    String name;

    String type;

    String dosage;

    @SerializedName("user_id")
    String userId;

    @SerializedName("doctor_id")
    String doctorId;

    int dose;

    @SerializedName("record_at")
    long recordAt;

    @SerializedName("cate_name")
    String cateName;

    /**
     * Typed Object but filled by setISlideView with an ISlideView, which getISlideView casts back.
     * It is not parcelled, so a copy rebuilt from a parcel has null here.
     */
    Object _slideView;

    public MedicineUsageRecord() {

    }

    /**
     * Reads in the exact order writeToParcel writes: eight strings, the dose int, the record time
     * long, then the category name.
     */
    public MedicineUsageRecord(Parcel in) {
        id = in.readString();
        medicineId = in.readString();
        cateId = in.readString();
        name = in.readString();
        type = in.readString();
        dosage = in.readString();
        userId = in.readString();
        doctorId = in.readString();
        dose = in.readInt();
        recordAt = in.readLong();
        cateName = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getDose() {
        return dose;
    }

    public void setDose(int dose) {
        this.dose = dose;
    }

    public long getRecordAt() {
        return recordAt;
    }

    public void setRecordAt(long recordAt) {
        this.recordAt = recordAt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    @Override
    public void setISlideView(ISlideView slideView) {
        this._slideView = slideView;
    }

    @Override
    public ISlideView getISlideView() {
        return (ISlideView) _slideView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(medicineId);
        dest.writeString(cateId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(dosage);
        dest.writeString(userId);
        dest.writeString(doctorId);
        dest.writeInt(dose);
        dest.writeLong(recordAt);
        dest.writeString(cateName);
    }

    /**
     * A null type gives false. Because this is a substring test, any type containing either
     * keyword matches, and a type containing the keywords of both methods makes both isOral and
     * isInsulin return true.
     */
    public boolean isOral() {
        return type != null && (type.contains("oral") || type.contains("口服"));
    }

    /**
     * Same substring rule as isOral, using the insulin keywords; a null type gives false.
     */
    public boolean isInsulin() {
        return type != null && (type.contains("insulin") || type.contains("胰岛素"));
    }

    /**
     * Copies the medicine's category id, dosage, medicine id, name and type. It keeps this
     * record's id, user, doctor, dose, record time and category name, so cateName is not updated
     * alongside cateId. A null medicine changes nothing.
     */
    public void setMedicine(Medicine medicine) {
        if (medicine != null) {
            setCateId(medicine.getCateId());
            setDosage(medicine.getDosage());
            setMedicineId(medicine.getMedicineId());
            setName(medicine.getName());
            setType(medicine.getType());
        }
    }
}
