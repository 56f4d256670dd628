/*
 * Holds signing details: an ID card number and image references, where payouts go (Alipay or bank
 * account), a comment and a status code. Gson reads these from JSON, and Android passes them
 * between components as a Parcelable. writeToParcel and the Parcel constructor handle the same
 * twelve values in the same order, so they must change together. The two local file path fields
 * are not parcelled and have no JSON names. clone gives a field-for-field copy.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.solrinia.hsdoctor.constant.SigningStatus;

public class SigningInfoEntity implements Parcelable, Cloneable {
	public SigningInfoEntity() {
		super();
	}

	/**
	 * Reads fields in writeToParcel's order: eight strings, then the comment, then status,
	 * createdAt and updatedAt.
	 */
	public SigningInfoEntity(Parcel in) {
		super();
		this.idCardNo = in.readString();
		this.idCardBack = in.readString();
		this.idCardFront = in.readString();
		this.collectionMethod = in.readString();
		this.collectionUserName = in.readString();
		this.collectionBank = in.readString();
		this.collectionSubbranch = in.readString();
		this.collectionAccount = in.readString();
		this.comment = in.readString();
		this.status = in.readInt();
		this.createdAt = in.readLong();
		this.updatedAt = in.readLong();
	}

	@SerializedName("id_no")
	private String idCardNo;

	@SerializedName("id_back")
	private String idCardBack;

	@SerializedName("id_front")
	private String idCardFront;

	@SerializedName("collection_method")
	private String collectionMethod;

	@SerializedName("collection_name")
	private String collectionUserName;

	@SerializedName("collection_bank")
	private String collectionBank;

	@SerializedName("collection_subbranch")
	private String collectionSubbranch;

	@SerializedName("collection_account")
	private String collectionAccount;

	private String comment;

	/**
	 * Stored as the raw code. setStatus writes a SigningStatus's code, and getSigningStatus maps
	 * it back with SigningStatus.fromStatus.
	 */
	private int status;

	@SerializedName("created_at")
	private long createdAt;

	@SerializedName("updated_at")
	private long updatedAt;

	/**
	 * This path field and the next are not parcelled, so an entity rebuilt through CREATOR has
	 * both set to null.
	 */
	private String idCardFrontFPath;

	private String idCardBackFPath;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idCardNo);
		dest.writeString(idCardBack);
		dest.writeString(idCardFront);
		dest.writeString(collectionMethod);
		dest.writeString(collectionUserName);
		dest.writeString(collectionBank);
		dest.writeString(collectionSubbranch);
		dest.writeString(collectionAccount);
		dest.writeString(comment);
		dest.writeInt(status);
		dest.writeLong(createdAt);
		dest.writeLong(updatedAt);
	}

	/**
	 * TextUtils.equals accepts null, so when no method is set both isAlipay and isUnionpay return
	 * false.
	 */
	public boolean isAlipay() {
		return TextUtils.equals(collectionMethod, CollectionMethod.alipay);
	}
	
	/**
	 * The "bank" method counts as Unionpay here.
	 */
	public boolean isUnionpay(){
		return TextUtils.equals(collectionMethod, CollectionMethod.bank);
	}

	/**
	 * true selects "alipay" and false selects "bank", so after this call exactly one of isAlipay
	 * and isUnionpay is true.
	 */
	public void setCollectMethod(boolean isAlipay) {
		this.collectionMethod = isAlipay ? CollectionMethod.alipay
				: CollectionMethod.bank;
	}

	public String getCollectionMethod() {
		return collectionMethod;
	}

	public SigningStatus getSigningStatus() {
		return SigningStatus.fromStatus(status);
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public String getIdCardFront() {
		return idCardFront;
	}

	public void setIdCardFront(String idCardFront) {
		this.idCardFront = idCardFront;
	}

	public String getIdCardBack() {
		return idCardBack;
	}

	public void setIdCardBack(String idCardBack) {
		this.idCardBack = idCardBack;
	}

	public String getCollectionUserName() {
		return collectionUserName;
	}

	public void setCollectionUserName(String collectionUserName) {
		this.collectionUserName = collectionUserName;
	}

	public String getCollectionAccount() {
		return collectionAccount;
	}

	public void setCollectionAccount(String collectionAccount) {
		this.collectionAccount = collectionAccount;
	}

	public String getCollectionBank() {
		return collectionBank;
	}

	public void setCollectionBank(String collectionBank) {
		this.collectionBank = collectionBank;
	}

	public String getCollectionSubbranch() {
		return collectionSubbranch;
	}

	public void setCollectionSubbranch(String collectionSubbranch) {
		this.collectionSubbranch = collectionSubbranch;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public String getIdCardFrontFPath() {
		return idCardFrontFPath;
	}

	public void setIdCardFrontFPath(String idCardFrontFPath) {
		this.idCardFrontFPath = idCardFrontFPath;
	}

	public String getIdCardBackFPath() {
		return idCardBackFPath;
	}

	public void setIdCardBackFPath(String idCardBackFPath) {
		this.idCardBackFPath = idCardBackFPath;
	}

	/**
	 * Takes the enum rather than an int; passing null throws because getCode is called on it.
	 */
	public void setStatus(SigningStatus status) {
		this.status = status.getCode();
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Relies on Object.clone, which copies each field's value. The String references are shared
	 * but immutable, so the copy can be edited without changing the source.
	 */
	@Override
	public SigningInfoEntity clone() {
		SigningInfoEntity cloned = null;
		try {
			cloned = (SigningInfoEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this branch is not reached in normal use; if it
			// were, the method would return null.
			e.printStackTrace();
		}
		return cloned;
	}

	public static final Creator<SigningInfoEntity> CREATOR = new Creator<SigningInfoEntity>() {

		@Override
		public SigningInfoEntity[] newArray(int size) {
			return new SigningInfoEntity[size];
		}

		@Override
		public SigningInfoEntity createFromParcel(Parcel in) {
			return new SigningInfoEntity(in);
		}
	};

	/**
	 * 收款方式
	 */
	private class CollectionMethod {
		/** 支付宝 */
		public static final String alipay = "alipay";

		/** 银行卡 */
		public static final String bank = "bank";
	}

}
