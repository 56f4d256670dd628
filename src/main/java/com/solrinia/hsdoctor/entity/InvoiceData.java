/*
 * Invoice record that extends OrderData.OrderInvoice with its own id, user, address, amount,
 * creation time, two postage values, postage channel and product list. Gson fills these through
 * the serialized names. As a Parcelable it writes the parent's fields first and then its own in a
 * fixed order, which the parcel constructor reads back one for one. A new field has to go in at
 * the same position in both places.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoiceData extends OrderData.OrderInvoice implements Parcelable {

    public static final Parcelable.Creator<InvoiceData> CREATOR = new Parcelable.Creator<InvoiceData>() {

        @Override
        public InvoiceData[] newArray(int size) {
            return new InvoiceData[size];
        }

        @Override
        public InvoiceData createFromParcel(Parcel source) {
            return new InvoiceData(source);
        }
    };

    private String id;

    @SerializedName("user_id")
    private String userId;

    private String address;

    private float amount;

    /**
     * The JSON key created_at differs from the field name; Gson follows the annotation, so
     * renaming the field leaves the key unchanged.
     */
    @SerializedName("created_at")
    private long createAt;

    private float postage;

    @SerializedName("postage_real")
    private float postageReal;

    @SerializedName("postage_channel")
    private String postageChannel;

    /**
     * Gson fills this list from the items key. In a parcel it travels through writeList and
     * readArrayList, so every element must be a type that Parcel.writeValue can write, such as a
     * Parcelable or Serializable.
     */
    @SerializedName("items")
    private List<OrderData.OrderProduct> invoiceProducts;

    /**
     * Reads the parent's fields through super before its own, matching writeToParcel.
     */
    public InvoiceData(Parcel source) {
        super(source);

        id = source.readString();
        userId = source.readString();
        address = source.readString();
        amount = source.readFloat();
        createAt = source.readLong();
        postage = source.readFloat();
        postageReal = source.readFloat();
        postageChannel = source.readString();
        // Rebuilds the elements with OrderProduct's class loader. The result is always an
        // ArrayList whatever List type was written, and a null list written by writeList comes
        // back as null.
        invoiceProducts = source.readArrayList(OrderData.OrderProduct.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public float getPostage() {
        return postage;
    }

    public void setPostage(float postage) {
        this.postage = postage;
    }

    public float getPostageReal() {
        return postageReal;
    }

    public void setPostageReal(float postageReal) {
        this.postageReal = postageReal;
    }

    public String getPostageChannel() {
        return postageChannel;
    }

    public void setPostageChannel(String postageChannel) {
        this.postageChannel = postageChannel;
    }

    public List<OrderData.OrderProduct> getInvoiceProducts() {
        return invoiceProducts;
    }

    public void setInvoiceProducts(List<OrderData.OrderProduct> invoiceProducts) {
        this.invoiceProducts = invoiceProducts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(address);
        dest.writeFloat(amount);
        dest.writeLong(createAt);
        dest.writeFloat(postage);
        dest.writeFloat(postageReal);
        dest.writeString(postageChannel);
        // Must stay last to match the read in the parcel constructor.
        dest.writeList(invoiceProducts);
    }
}
