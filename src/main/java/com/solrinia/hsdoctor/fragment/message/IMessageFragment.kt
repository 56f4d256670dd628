/*
 * Declares one operation, scrollToTop, that message fragments must implement.
 */
package com.solrinia.hsdoctor.fragment.message

interface IMessageFragment {
    fun scrollToTop()
}
