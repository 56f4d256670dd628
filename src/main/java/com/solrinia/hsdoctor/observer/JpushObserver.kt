/*
 * Receiver of the signal that JpushObservable.incomingNotifity broadcasts.
 */
package com.solrinia.hsdoctor.observer

interface JpushObserver {
    fun incomingNotifity()
}
