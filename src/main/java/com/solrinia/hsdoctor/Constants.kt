package com.solrinia.hsdoctor

/**
 * The app-level constants; the base URLs are the ones set in common's Constants, so one setting
 * moves every service.
 */
class Constants {

    /**
     * biz_type of the custom notifications a group receives.
     */
    enum class BizCode(val code: Int) {
        BIZ_CODE_INTERACTION_STATUS(20001),
        BIZ_CODE_INTERACTION_MEMBER_JOIN(20002),
        BIZ_CODE_INTERACTION_REWARD(20003),
        BIZ_CODE_INTERACTION_STAR(20004),
        BIZ_CODE_BLOOD(30001)
    }

    /**
     * The two base URLs are getters, read again on every use. TWEDIT_CONTENT is built once, when
     * the companion first loads, from the URL at that moment.
     */
    companion object {
        val CRM_BASE_URL: String
            get() = com.solrinia.hsdoctor.common.constant.Constants.CRM_BASE_URL

        val BLUETOOTH_BASE_URL: String
            get() = com.solrinia.hsdoctor.common.constant.Constants.BLOOD_BASE_URL

        /**
         * Web page of an article (the lists come from Twedit/list); the article id fills the
         * placeholder.
         */
        @JvmField
        val TWEDIT_CONTENT = CRM_BASE_URL + "Twedit/content?id=%s"
    }
}
