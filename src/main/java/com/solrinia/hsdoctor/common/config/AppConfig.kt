/*
 * Holds one mutable log switch, shared process-wide through the companion object.
 */
package com.solrinia.hsdoctor.common.config

class AppConfig {

    companion object {

        var showLog = true
    }



}
