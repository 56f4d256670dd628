/*
 * Response carrying system settings: unread message and cart item counts at the top level, and a
 * nested Basic object holding display switches and a phone string. All fields are reached through
 * plain getters and setters, and the counts are 0 when their keys are absent.
 */
package com.solrinia.hsdoctor.bean;

import com.google.gson.annotations.SerializedName;
import com.jy.baselibrary.base.BaseBean;
import com.jy.baselibrary.http.BaseResponse;

/**
 * 系统配置返回信息
 */

public class SystemConfigBean extends BaseResponse<SystemConfigBean> {
    @SerializedName("message_num")
    private int messageNum;
    @SerializedName("cart_item_num")
    private int cartItemNum;
    /**
     * Mapped from the key "basic" by field name; null if the response has no such object.
     */
    private Basic basic;

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    public int getCartItemNum() {
        return cartItemNum;
    }

    public void setCartItemNum(int cartItemNum) {
        this.cartItemNum = cartItemNum;
    }

    public Basic getBasic() {
        return basic;
    }

    public void setBasic(Basic basic) {
        this.basic = basic;
    }

    public static class Basic extends BaseBean {
        /**
         * ＝0不显示，＝1要显示
         */
        private int showChat;
        /**
         * These switches are plain int values with no boolean helper, so callers compare the
         * number themselves.
         */
        private int showVisitorModeLink;
        private int showWeChatLoginBtn;
        private int showBloodSugarHistoryTab;
        private String phone;

        public int getShowChat() {
            return showChat;
        }

        public void setShowChat(int showChat) {
            this.showChat = showChat;
        }

        public int getShowVisitorModeLink() {
            return showVisitorModeLink;
        }

        public void setShowVisitorModeLink(int showVisitorModeLink) {
            this.showVisitorModeLink = showVisitorModeLink;
        }

        public int getShowWeChatLoginBtn() {
            return showWeChatLoginBtn;
        }

        public void setShowWeChatLoginBtn(int showWeChatLoginBtn) {
            this.showWeChatLoginBtn = showWeChatLoginBtn;
        }

        public int getShowBloodSugarHistoryTab() {
            return showBloodSugarHistoryTab;
        }

        public void setShowBloodSugarHistoryTab(int showBloodSugarHistoryTab) {
            this.showBloodSugarHistoryTab = showBloodSugarHistoryTab;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
