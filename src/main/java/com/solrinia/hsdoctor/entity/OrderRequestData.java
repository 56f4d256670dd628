/*
 * Keeps the options a user chose for an order: address, coupon, delivery mode, whether an invoice
 * is wanted, and the invoice itself. It decides whether a newly chosen set differs from them.
 * requestDataChanged checks the parts in a fixed order and returns at the first difference. The
 * invoice contents are compared in a separate helper, and only when both sides want an invoice.
 */
package com.solrinia.hsdoctor.entity;

import android.text.TextUtils;

import com.solrinia.hsdoctor.entity.OrderData.OrderInvoice;

public class OrderRequestData {

    private static final String TAG = OrderRequestData.class.getSimpleName();

    private Address address;
    private String couponId;

    private String delivery;
    private boolean needInvoice;
    private OrderInvoice orderInvoice;

    public OrderRequestData(Address address, String couponId, String delivery, boolean needInvoice, OrderInvoice orderInvoice) {
        this.address = address;
        this.couponId = couponId;
        this.delivery = delivery;
        this.needInvoice = needInvoice;
        this.orderInvoice = orderInvoice;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public OrderInvoice getOrderInvoice() {
        return orderInvoice;
    }

    public void setOrderInvoice(OrderInvoice orderInvoice) {
        this.orderInvoice = orderInvoice;
    }

    public boolean isNeedInvoice() {
        return needInvoice;
    }

    public void setNeedInvoice(boolean needInvoice) {
        this.needInvoice = needInvoice;
    }

    /**
     * The needInvoice parameter shadows the field, so the bare name is the new value while
     * isNeedInvoice() reads the stored one. The address counts as changed only when both addresses
     * are non-null and either their ids differ or the new one has a later updatedAt. If either
     * address is null, the address is treated as unchanged. Coupon and delivery use null-safe
     * TextUtils.equals.
     */
    public boolean requestDataChanged(Address otherAddress, String otherCouponId, String otherDelivery, boolean needInvoice, OrderInvoice otherOrderInvoice) {
        if (getAddress() != null && otherAddress != null &&
                ((!TextUtils.equals(getAddress().getId(), otherAddress.getId())) ||
                        otherAddress.getUpdatedAt() > getAddress().getUpdatedAt())) {
            return true;
        }

        if (!TextUtils.equals(getCouponId(), otherCouponId)) {
            return true;
        }

        if (!TextUtils.equals(getDelivery(), otherDelivery)) {
            return true;
        }

        // Switching the invoice on or off counts as a change. If both want one, the contents
        // decide. If neither does, the invoice objects are ignored.
        if (needInvoice) {
            if (!isNeedInvoice()) {
                return true;
            }

            OrderInvoice oldInvoice = getOrderInvoice();

            if (isOrderInvoiceChanged(oldInvoice, otherOrderInvoice)) {
                return true;
            }
        } else {
            if (isNeedInvoice()) {
                return true;
            }
        }

        return false;
    }

    /**
     * One null invoice against a non-null one counts as changed, while two nulls count as
     * unchanged. After that the common fields are compared in order: kind, title, content, memo.
     */
    private boolean isOrderInvoiceChanged(OrderInvoice oldInvoice, OrderInvoice otherOrderInvoice) {
        if ((oldInvoice == null && otherOrderInvoice != null) || (oldInvoice != null && otherOrderInvoice == null)) {
            return true;
        }

        if (oldInvoice == null && otherOrderInvoice == null) {
            return false;
        }

        if (!TextUtils.equals(oldInvoice.getKind(), otherOrderInvoice.getKind())) {
            return true;
        }

        if (!TextUtils.equals(oldInvoice.getTitle(), otherOrderInvoice.getTitle())) {
            return true;
        }

        if (!TextUtils.equals(oldInvoice.getContent(), otherOrderInvoice.getContent())) {
            return true;
        }

        if (!TextUtils.equals(oldInvoice.getMemo(), otherOrderInvoice.getMemo())) {
            return true;
        }

        // Kinds are equal by this point, so checking the stored kind alone means both invoices are
        // special. Only then are the six sp fields compared.
        if (TextUtils.equals(oldInvoice.getKind(), OrderInvoice.KIND_SPECIAL)) {
            if (!TextUtils.equals(oldInvoice.getSpAccount(), otherOrderInvoice.getSpAccount())) {
                return true;
            }

            if (!TextUtils.equals(oldInvoice.getSpAddress(), otherOrderInvoice.getSpAddress())) {
                return true;
            }

            if (!TextUtils.equals(oldInvoice.getSpBank(), otherOrderInvoice.getSpBank())) {
                return true;
            }

            if (!TextUtils.equals(oldInvoice.getSpIdentity(), otherOrderInvoice.getSpIdentity())) {
                return true;
            }

            if (!TextUtils.equals(oldInvoice.getSpMobile(), otherOrderInvoice.getSpMobile())) {
                return true;
            }

            if (!TextUtils.equals(oldInvoice.getSpName(), otherOrderInvoice.getSpName())) {
                return true;
            }
        }
        return false;
    }
}
