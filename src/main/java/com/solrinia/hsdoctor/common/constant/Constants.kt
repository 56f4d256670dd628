/*
 * Collects the app's string keys, broadcast action names and backend base URLs. Key and Action
 * keep their constants in companion objects, so callers reach them as Constants.Key.X or
 * Constants.Action.X. The base URLs are getters that pass through backendUrl on every read, so a
 * system property set while the app runs takes effect on the next access.
 */
package com.solrinia.hsdoctor.common.constant

open class Constants {



    /**
     * Each key must be spelled the same where an entry is written and where it is read, so
     * renaming a string here breaks the match between the two sides.
     */
    class Key{
        companion object {
        const val KEY_ACCESS_TOKEN = "key_access_token"

        const val KEY_USER_INFO = "key_user_info"

        const val KEY_SELECTED_HOSPITAL_ID = "key_selected_hospital_id"

        const val KEY_SELECTED_HOSPITAL_NAME = "key_selected_hospital_name"

        const val KEY_SELECTED_DEPARTMENT_ID = "key_selected_department_id"

        const val KEY_SELECTED_DEPARTMENT_NAME = "key_selected_department_name"

        const val KEY_CURRENT_HOSPITAL_ID = "key_current_hospital_id"

        const val KEY_CURRENT_HOSPITAL_NAME = "key_current_hospital_name"

        const val KEY_CURRENT_DEPARTMENT_ID = "key_current_department_id"

        const val KEY_CURRENT_DEPARTMENT_NAME = "key_current_department_name"

        const val KEY_KEFU_ICON_LEFT = "key_kefu_icon_left"

        const val KEY_KEFU_ICON_TOP = "key_kefu_icon_top"

        const val KEY_CREATE_RECORD_SELECTED_INDEX = "key_create_record_selected_index"

        /**************************************患者管理信息页面*****************************************/

        // 亲友团ID
        const val KEY_MEMBER_INFO_PAGE_SHARE_ID = "key_member_info_page_share_id"
        //角色ID
        const val KEY_MEMBER_INFO_PAGE_USER_ID = "key_member_info_page_user_id"
        //角色类型
        const val KEY_MEMBER_INFO_PAGE_USER_ROLE = "key_member_info_page_user_role"
        //yunxin ID
        const val KEY_MEMBER_INFO_PAGE_YUNXIN_ID = "key_member_info_page_yunxin_id"
        //留言 ID
        const val KEY_MEMBER_INFO_PAGE_COMMENT_ID = "key_member_info_page_comment_id"
        //来源聊天的会话ID(群ID或者其他)
        const val KEY_MEMBER_INFO_PAGE_FROM_SESSION_ID = "key_member_info_page_from_session_id"
        //来源聊天的会话类型
        const val KEY_MEMBER_INFO_PAGE_FROM_SESSION_TYPE = "key_member_info_page_from_session_type"
        //用于 intent 传递当前用户ID
        const val KEY_MEMBER_INFO_PAGE_CURRENT_USER_ID = "key_member_info_page_current_user_id"
        //用于 intent 传递当前用户角色信息
        const val KEY_MEMBER_INFO_PAGE_CURRENT_USER_ROLE = "key_member_info_page_current_user_role"
        //用于 intent 传递当前用户 yunxinID
        const val KEY_MEMBER_INFO_PAGE_CURRENT_YUNXIN_ID = "key_member_info_page_current_yunxin_id"
        }


    }
    /**
     * Every action carries the app's package prefix, which keeps it apart from other apps' action
     * names. Sender and receiver must use the identical string.
     */
    class Action {
        companion object {

        const val ACTION_STEP_COUNTER_CHANGE = "com.solrinia.hsdoctor.step_counter_change"

        const val ACCOUNT_STATUS_CHANGE = "com.solrinia.hsdoctor.account_status_change"

        const val ACTION_REFRESH_BLOOD_SUGAR_LIST = "com.solrinia.hsdoctor.refresh_blood_sugar_list"

        const val ACTION_REFRESH_MAIN_GROUP_LIST = "com.solrinia.hsdoctor.refresh_main_group_list"

        /**
         * 跳转到其他人群
         */
        const val ACTION_JUMP_2_GROUP_CHAT_PAGE = "com.solrinia.hsdoctor.jump_2_group_chat_page"


        const val ACTION_REFRESH_SPORT_LIST = "com.solrinia.hsdoctor.refresh_sport_list"

        const val ACTION_REFRESH_MEDICATION_RECORD_LIST = "com.solrinia.hsdoctor.refresh_medication_record_list"

        const val ACTION_REFRESH_BLOOD_PRESSURE_LIST = "com.solrinia.hsdoctor.refresh_blood_pressure_list"


        const val ACTION_REFRESH_WEIGHT_LIST = "com.solrinia.hsdoctor.refresh_weight_list"

        const val ACTION_RELATIVES_SELECTED_CALL_BACK = "com.solrinia.hsdoctor.relatives_selected_call_back"

        const val ACTION_SEND_BLOOD_SUGAR_COMMENT_2_GROUP = "com.solrinia.hsdoctor.send_blood_sugar_comment_2_group"

        }

    }

    companion object {

        /**
         * Being a getter rather than a stored value, this checks the override property again on
         * every access.
         */
        val BLOOD_BASE_URL get() = backendUrl("https://blood-sugar.example/")

        val CRM_BASE_URL get() = backendUrl("https://shop-api.example/")

        /**
         * Every base URL of the app goes through here. When the system property
         * "hs.backend.url" (e.g. "http://127.0.0.1:8080") is set, it replaces the scheme, host and
         * port of the URL and keeps its path; otherwise the URL is returned as given.
         */
        @JvmStatic
        fun backendUrl(url: String): String {
            // Both null and an empty value leave url unchanged.
            val backend = System.getProperty("hs.backend.url")
            if (backend.isNullOrEmpty()) {
                return url
            }
            val path = url.substring(url.indexOf('/', url.indexOf("//") + 2))
            return backend.trimEnd('/') + path
        }
    }

}
