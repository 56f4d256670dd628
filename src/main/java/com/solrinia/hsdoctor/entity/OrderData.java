/*
 * Models an order that is read from JSON through Gson field names and passed between Android
 * components as a Parcelable. It carries amounts, a status and sub-status code, timestamps,
 * product lines, shipping detail and an invoice. The nested OrderProduct, OrderAddress and
 * OrderInvoice types model those parts. Every Parcelable here pairs a Parcel constructor with
 * writeToParcel, and the two must read and write the same fields in the same order. Each static
 * CREATOR routes unparcelling to its constructor.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderData extends ErrorResponse implements Parcelable {

    /**
     * String values for the delivery mode held in the delivery field.
     */
    public static final String DELIVERY_EXPRESS = "express";
    public static final String DELIVERY_F2FDB = "f2fdb";


    /**
     * Codes for the status field. getStatusByAction can produce CANCELED, COMPLETE and
     * PAYMENT_VERIFYING.
     */
    public static final int STATE_CANCELED = 0;
    public static final int STATE_WAITING_PAYMENT = 1;
    public static final int STATE_PAYMENT_COMPLETE = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_PAYMENT_VERIFYING = 4;
    public static final int STATE_CLOSED = 5;

    /**
     * Codes 0 and 1 here overlap numerically with STATE_CANCELED and STATE_WAITING_PAYMENT. A code
     * must therefore be read against the field it came from.
     */
    public static final class PayStatus {
        public static final int STATE_WAITING_DELIVERY = 0;
        public static final int STATE_WAITING_RECEIVE = 1;
    }

    private String id;
    private float subtotal;

    /**
     * The JSON key "shipping" fills the field spelled shpping, and its getter and setter keep that
     * spelling.
     */
    @SerializedName("shipping")
    private float shpping;
    private float tax;
    private float discount;
    private float total;
    private int status;

    @SerializedName("sub_status")
    private int subStatus;

    @SerializedName("created_at")
    private long createTime;

    @SerializedName("updated_at")
    private long updateTime;

    @SerializedName("products")
    private List<OrderProduct> orderProductList;

    @SerializedName("detail")
    private OrderAddress orderAddress;

    @SerializedName("invoice")
    private OrderInvoice orderInvoice;

    private String delivery;

    public OrderData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means putting it
     * at the same position in both methods; otherwise every later value is read from the wrong
     * slot.
     */
    public OrderData(Parcel parcel) {
        id = parcel.readString();
        subtotal = parcel.readFloat();
        shpping = parcel.readFloat();
        tax = parcel.readFloat();
        discount = parcel.readFloat();
        total = parcel.readFloat();
        status = parcel.readInt();
        subStatus = parcel.readInt();
        createTime = parcel.readLong();
        updateTime = parcel.readLong();
        // Uses OrderProduct's class loader so the Parcelable elements written by writeList can be
        // rebuilt as OrderProduct.
        orderProductList = parcel.readArrayList(OrderProduct.class.getClassLoader());
        orderAddress = parcel.readParcelable(OrderAddress.class.getClassLoader());
        orderInvoice = parcel.readParcelable(OrderInvoice.class.getClassLoader());
        delivery = parcel.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(float subtotal) {
        this.subtotal = subtotal;
    }

    public float getShpping() {
        return shpping;
    }

    public void setShpping(float shpping) {
        this.shpping = shpping;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the status the order would have after the action, without changing the field.
     * Example: "cancel" gives 0 and "finish" gives 3. Any other string, or null, returns the
     * current status unchanged.
     */
    public int getStatusByAction(String action) {
        int newStatus = status;
        if ("cancel".equals(action)) {
            newStatus = STATE_CANCELED;
        } else if ("finish".equals(action)) {
            newStatus = STATE_COMPLETE;
        } else if ("pay_valid".equals(action)) {
            newStatus = STATE_PAYMENT_VERIFYING;
        }
        return newStatus;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<OrderProduct> getOrderProductList() {
        return orderProductList;
    }

    public void setOrderProductList(List<OrderProduct> orderProductList) {
        this.orderProductList = orderProductList;
    }

    public OrderAddress getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(OrderAddress orderAddress) {
        this.orderAddress = orderAddress;
    }

    public OrderInvoice getOrderInvoice() {
        return orderInvoice;
    }

    public void setOrderInvoice(OrderInvoice orderInvoice) {
        this.orderInvoice = orderInvoice;
    }

    /**
     * Counts product lines, not units, and returns 0 when the list is null.
     */
    public int getProductCount() {
        return orderProductList != null ? orderProductList.size() : 0;
    }

    /**
     * Sums getQuantity over all lines. Example: lines with quantities 2 and 3 give 5, while
     * getProductCount gives 2. A null list gives 0.
     */
    public int getTotalQuantity() {
        int totalQuantity = 0;
        if (orderProductList != null) {
            for (OrderProduct product : orderProductList) {
                totalQuantity += product.getQuantity();
            }
        }
        return totalQuantity;
    }

    /**
     * Joins product ids with each one followed by ", ", skipping null entries. Example: ids a and
     * b give "a, b, ", trailing separator included. A null list gives "".
     */
    public String getPayBody() {
        StringBuilder builder = new StringBuilder();
        if (orderProductList == null) {
            return builder.toString();
        }
        for (OrderProduct orderProduct : orderProductList) {
            if (orderProduct != null) {
                builder.append(orderProduct.getId()).append(", ");
            }
        }
        return builder.toString();
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror OrderData(Parcel): id, five amounts, status, sub-status, two
     * timestamps, products, address, invoice, then delivery.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeFloat(subtotal);
        dest.writeFloat(shpping);
        dest.writeFloat(tax);
        dest.writeFloat(discount);
        dest.writeFloat(total);
        dest.writeInt(status);
        dest.writeInt(subStatus);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeList(orderProductList);
        dest.writeParcelable(orderAddress, flags);
        dest.writeParcelable(orderInvoice, flags);
        dest.writeString(delivery);
    }

    /**
     * The Android Parcelable lookup uses this field to rebuild orders and arrays of them.
     */
    public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
        @Override
        public OrderData createFromParcel(Parcel source) {
            return new OrderData(source);
        }

        @Override
        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };


    /**
     * One product line of an order. It adds a per-line status, the product id and a real total to
     * Product, and parcels Product's own fields before its three.
     */
    public static class OrderProduct extends Product implements Parcelable {

        /**
         * Per-line codes for status. The values 7 and 8 are not defined here.
         */
        public static final int STATE_NORMAL = 0;
        public static final int STATE_APPLY = 1;
        public static final int STATE_REJECT = 2;
        public static final int STATE_ACCEPT = 3;
        public static final int STATE_WAITING = 4;
        public static final int STATE_COMPLETE = 5;
        public static final int STATE_NOT_REFUND = 6;
        public static final int STATE_CANCEL = 9;

        private int status;

        @SerializedName("product_id")
        private String productId;
        @SerializedName("real_total")
        private float realTotal;

        /**
         * super(parcel) consumes Product's fields first, matching super.writeToParcel. Only after
         * that come productId, status and realTotal.
         */
        public OrderProduct(Parcel parcel) {
            super(parcel);
            productId = parcel.readString();
            status = parcel.readInt();
            realTotal = parcel.readFloat();
        }

        public OrderProduct() {
        }

        /**
         * total is stored as the price and saleTotal as the original price. The status is set
         * directly on this line's field.
         */
        public OrderProduct(String id, int quantity, float total, float saleTotal, int status, long createdAt) {
            setId(id);
            setPrice(total);
            setOriginalPrice(saleTotal);
            this.status = status;
            setCreatedAt(createdAt);
        }


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public float getRealTotal() {
            return realTotal;
        }

        public void setRealTotal(float realTotal) {
            this.realTotal = realTotal;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Product's part goes first so the parcel constructor's super(parcel) reads it back
            // before this class's fields.
            super.writeToParcel(dest, flags);

            dest.writeString(productId);
            dest.writeInt(status);
            dest.writeFloat(realTotal);
        }

        public static final Creator<OrderProduct> CREATOR = new Creator<OrderProduct>() {
            @Override
            public OrderProduct createFromParcel(Parcel source) {
                return new OrderProduct(source);
            }

            @Override
            public OrderProduct[] newArray(int size) {
                return new OrderProduct[size];
            }
        };
    }

    /**
     * Shipping detail from the "detail" key. It extends Address with a tracking number and a
     * shipper.
     */
    public static class OrderAddress extends Address {

        @SerializedName("ship_no")
        private String shipNo;
        private String shipper;

        public String getShipNo() {
            return shipNo;
        }

        public void setShipNo(String shipNo) {
            this.shipNo = shipNo;
        }

        public String getShipper() {
            return shipper;
        }

        public void setShipper(String shipper) {
            this.shipper = shipper;
        }

        /**
         * True only when the inherited name is neither null nor empty.
         */
        public boolean existContact() {
            return !TextUtils.isEmpty(getName());
        }

        /**
         * True only when shipNo is neither null nor empty.
         */
        public boolean existExpress() {
            return !TextUtils.isEmpty(shipNo);
        }

    }

    /**
     * Invoice data for an order. kind selects normal or special. The sp-prefixed fields hold the
     * extra details that OrderRequestData compares only for special invoices.
     */
    public static class OrderInvoice implements Parcelable {

        public static final String KIND_NORMAL = "normal";
        public static final String KIND_SPECIAL = "special";

        /**
         * Codes for the invoice status field.
         */
        public static final int STATE_NO_POST = 0;
        public static final int STATE_POSTED = 1;
        public static final int STATE_REJECTED = 2;

        private String title;
        private String content;
        private int status;
        private String memo;
        private String kind;

        @SerializedName("sp_name")
        private String spName;
        @SerializedName("sp_mobile")
        private String spMobile;
        @SerializedName("sp_bank")
        private String spBank;
        @SerializedName("sp_account")
        private String spAccount;
        @SerializedName("sp_identity")
        private String spIdentity;
        @SerializedName("sp_address")
        private String spAddress;

        public OrderInvoice() {
        }

        /**
         * Parcel order is title, content, memo, kind, then the six sp fields, then status last.
         * This differs from the declaration order, and writeToParcel must follow it exactly.
         */
        public OrderInvoice(Parcel parcel) {
            title = parcel.readString();
            content = parcel.readString();
            memo = parcel.readString();
            kind = parcel.readString();

            spName = parcel.readString();
            spMobile = parcel.readString();
            spBank = parcel.readString();
            spAccount = parcel.readString();
            spIdentity = parcel.readString();
            spAddress = parcel.readString();

            status = parcel.readInt();
        }

        /**
         * Argument order follows the parcel order, not the field declaration order.
         */
        public OrderInvoice(String title, String content, String memo, String kind, String spName, String spMobile, String spBank, String spAccount, String spIdentity, String spAddress, int status) {
            this.title = title;
            this.content = content;
            this.memo = memo;
            this.kind = kind;

            this.spName = spName;
            this.spMobile = spMobile;
            this.spBank = spBank;
            this.spAccount = spAccount;
            this.spIdentity = spIdentity;
            this.spAddress = spAddress;

            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public String getSpName() {
            return spName;
        }

        public void setSpName(String spName) {
            this.spName = spName;
        }

        public String getSpMobile() {
            return spMobile;
        }

        public void setSpMobile(String spMobile) {
            this.spMobile = spMobile;
        }

        public String getSpBank() {
            return spBank;
        }

        public void setSpBank(String spBank) {
            this.spBank = spBank;
        }

        public String getSpAccount() {
            return spAccount;
        }

        public void setSpAccount(String spAccount) {
            this.spAccount = spAccount;
        }

        public String getSpIdentity() {
            return spIdentity;
        }

        public void setSpIdentity(String spIdentity) {
            this.spIdentity = spIdentity;
        }

        public String getSpAddress() {
            return spAddress;
        }

        public void setSpAddress(String spAddress) {
            this.spAddress = spAddress;
        }

        /**
         * Uses null-safe TextUtils.equals, so a null kind gives false.
         */
        public boolean isSpeacial() {
            return TextUtils.equals(kind, KIND_SPECIAL);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with OrderInvoice(Parcel): four text fields, six sp fields, then
            // status.
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(memo);
            dest.writeString(kind);

            dest.writeString(spName);
            dest.writeString(spMobile);
            dest.writeString(spBank);
            dest.writeString(spAccount);
            dest.writeString(spIdentity);
            dest.writeString(spAddress);

            dest.writeInt(status);
        }

        public static final Creator<OrderInvoice> CREATOR = new Creator<OrderInvoice>() {
            @Override
            public OrderInvoice createFromParcel(Parcel source) {
                return new OrderInvoice(source);
            }

            @Override
            public OrderInvoice[] newArray(int size) {
                return new OrderInvoice[size];
            }
        };
    }

}
