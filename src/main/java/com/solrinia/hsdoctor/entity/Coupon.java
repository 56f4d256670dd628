/*
 * Holds one coupon with its validity times, consumer, options and a chosen option, and passes it
 * between components as a Parcelable. The Parcel constructor and writeToParcel handle the fields
 * declared here in the same order. The option list is written as a list and the single option as a
 * nested Parcelable. The public FILTER constants name the unused and used states.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.solrinia.hsdoctor.util.CollectionUtils;

import java.util.List;

public class Coupon extends ErrorResponse implements Parcelable {

    public static final String FILTER_UNUSED = "unused";

    public static final String FILTER_USED = "used";

    private static final String KIND_DOCTOR = "doctor";
    
    private static final String KIND_SHARE = "share";

    private static final String KIND_EXCHANGE = "exchange";

    private String id;

    /**
     * 消费患者名字
     */
    @SerializedName("consumer_name")
    private String consumer;

    private String memo;

    private String kind;

    @SerializedName("start_at")
    private long startAt;

    @SerializedName("expire_at")
    private long expireAt;

    @SerializedName("consume_at")
    private long consumeAt;

    private List<CouponOption> options;
    
    /**
     * A single option held apart from the list; it is parcelled separately and may be null, which
     * writeParcelable accepts.
     */
    private CouponOption couponOption;

    /**
     * Must read in the same order writeToParcel writes: id, consumer, memo, kind, the three times,
     * options, couponOption. readArrayList and readParcelable use CouponOption's class loader to
     * rebuild those elements.
     */
    public Coupon(Parcel source) {
        id = source.readString();
        consumer = source.readString();
        memo = source.readString();
        kind = source.readString();
        startAt = source.readLong();
        expireAt = source.readLong();
        consumeAt = source.readLong();

        options = source.readArrayList(CouponOption.class.getClassLoader());
        couponOption = source.readParcelable(CouponOption.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsumer() {
        return consumer;
    }

    public void setConsumer(String consumer) {
        this.consumer = consumer;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public long getConsumeAt() {
        return consumeAt;
    }

    public void setConsumeAt(long consumeAt) {
        this.consumeAt = consumeAt;
    }
    
    public List<CouponOption> getOptions() {
        return options;
    }

    
    public void setOptions(List<CouponOption> options) {
        this.options = options;
    }

    public CouponOption getCouponOption() {
        return couponOption;
    }

    public void setCouponOption(CouponOption couponOption) {
        this.couponOption = couponOption;
    }

    /**
     * TextUtils.equals treats a null kind as unequal to exchange, so a coupon with no kind is not
     * an exchange code.
     */
    public boolean isExchangeCode() {
        return TextUtils.equals(kind, KIND_EXCHANGE);
    }
    /**
     * Takes the first option as the default, and returns null when CollectionUtils reports the
     * list empty.
     */
    public CouponOption getDefaultCouponOption(){
        return !CollectionUtils.isEmpty(options) ? options.get(0) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(consumer);
        dest.writeString(memo);
        dest.writeString(kind);
        dest.writeLong(startAt);
        dest.writeLong(expireAt);
        dest.writeLong(consumeAt);
        // writeList stores each CouponOption as a Parcelable, which the constructor's
        // readArrayList reads back into a new list.
        dest.writeList(options);
        dest.writeParcelable(couponOption, flags);
    }

    public static final Parcelable.Creator<Coupon> CREATOR = new Creator<Coupon>() {

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }

        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }
    };

}
