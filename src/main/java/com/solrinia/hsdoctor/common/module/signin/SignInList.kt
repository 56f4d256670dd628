/*
 * Serializable sign-in summary whose nullable fields all stay null until they are filled.
 */
package com.solrinia.hsdoctor.common.module.signin

import java.io.Serializable

class SignInList : Serializable {

    var title : String? = null
    var days : List<SignInDay>? = null
    var rule : SignInRule? = null
    var today : String? = null




}
