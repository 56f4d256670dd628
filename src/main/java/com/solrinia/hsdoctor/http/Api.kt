/*
 * Hands out the app's Retrofit service interfaces through companion-object properties, so callers
 * write Api.loginApi and never build Retrofit themselves. Each property is a getter with no
 * backing field: every read calls RetrofitCreateLiveDataHelper.instance.create with a base URL and
 * the interface class, and nothing is cached in this class. Most services share
 * Constants.CRM_BASE_URL. The blood sugar bluetooth service and APPApi use their own bases.
 */
package com.solrinia.hsdoctor.http

import com.solrinia.hsdoctor.Constants
import com.solrinia.hsdoctor.chronic_disease.BloodSugarBleApi
import com.solrinia.hsdoctor.http.api.APPApi
import com.solrinia.hsdoctor.http.api.AppConfigApi
import com.solrinia.hsdoctor.http.api.ArticleApi
import com.solrinia.hsdoctor.http.api.BloodSugarApi
import com.solrinia.hsdoctor.http.api.FileManagerApi
import com.solrinia.hsdoctor.http.api.GroupApi
import com.solrinia.hsdoctor.http.api.HealthPlanApi
import com.solrinia.hsdoctor.http.api.InteractionApi
import com.solrinia.hsdoctor.http.api.LoginApi
import com.solrinia.hsdoctor.http.api.MedicationRecordApi
import com.solrinia.hsdoctor.http.api.UserApi
import com.solrinia.hsdoctor.network.levedata.RetrofitCreateLiveDataHelper

class Api {
    companion object{

        val loginApi: LoginApi
            get() = RetrofitCreateLiveDataHelper.instance.create(Constants.CRM_BASE_URL,LoginApi::class.java)

         val userApi: UserApi
            @JvmName("userApiProperty") get() = RetrofitCreateLiveDataHelper.instance.create(Constants.CRM_BASE_URL,UserApi::class.java)

        /**
         * Kotlin callers read the user, group and bluetooth services in the getter form too, so those
         * getters are functions as well; the properties keep other JVM names.
         */
        fun getUserApi() = userApi

         val groupApi: GroupApi
            @JvmName("groupApiProperty") get() = RetrofitCreateLiveDataHelper.instance.create(Constants.CRM_BASE_URL,GroupApi::class.java)

        fun getGroupApi() = groupApi

        val appConfigApi: AppConfigApi
            get() = RetrofitCreateLiveDataHelper.instance.create(Constants.CRM_BASE_URL,AppConfigApi::class.java)

        /**
         * Uses the Constants class from the common.constant package, written out in full because
         * the imported Constants already takes the short name. Its base comes from backendUrl on a
         * fixed string, not from CRM_BASE_URL.
         */
        val aPPApi: APPApi
            get() = RetrofitCreateLiveDataHelper.instance.create(com.solrinia.hsdoctor.common.constant.Constants.backendUrl("https://www.config-host.example/mobile/"),APPApi::class.java)

        val interactionApi: InteractionApi
            get() = RetrofitCreateLiveDataHelper.instance.create(Constants.CRM_BASE_URL,InteractionApi::class.java)

        /**
         * Only this service is created against Constants.BLUETOOTH_BASE_URL, so its paths resolve
         * there rather than against CRM_BASE_URL.
         */
        val bloodSugarBleApi: BloodSugarBleApi
            @JvmName("bloodSugarBleApiProperty") get() = RetrofitCreateLiveDataHelper.instance.create(Constants.BLUETOOTH_BASE_URL, BloodSugarBleApi::class.java)

        fun getBloodSugarBleApi() = bloodSugarBleApi

        val bloodSugarApi: BloodSugarApi
            get() = RetrofitCreateLiveDataHelper.instance.create(Constants.CRM_BASE_URL,BloodSugarApi::class.java)

        val articleApi: ArticleApi
            get() = RetrofitCreateLiveDataHelper.instance.create(Constants.CRM_BASE_URL,ArticleApi::class.java)

        val medicationRecordApi: MedicationRecordApi
            get() = RetrofitCreateLiveDataHelper.instance.create(Constants.CRM_BASE_URL,MedicationRecordApi::class.java)

        val fileManagerApi: FileManagerApi
            get() = RetrofitCreateLiveDataHelper.instance.create(Constants.CRM_BASE_URL,FileManagerApi::class.java)

        val healthPlanApi: HealthPlanApi
            get() = RetrofitCreateLiveDataHelper.instance.create(Constants.CRM_BASE_URL,HealthPlanApi::class.java)

    }
}
