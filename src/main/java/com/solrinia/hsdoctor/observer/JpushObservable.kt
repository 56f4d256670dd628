/*
 * Process-wide registry that fans an incoming-notification signal out to every registered
 * JpushObserver, in registration order.
 */
package com.solrinia.hsdoctor.observer

class JpushObservable private constructor(){
    companion object {
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { JpushObservable() }

        fun getInstance(): JpushObservable = sInstance
    }

    var observers = mutableListOf<JpushObserver>()

    /**
     * Passing true adds the observer and false removes it, so one call can follow a component's
     * lifecycle.
     */
    fun observerBind(observer: JpushObserver, register: Boolean) {
        if (register) {
            registerObserver(observer)
        } else {
            removeObserver(observer)
        }
    }


    fun registerObserver(observer: JpushObserver) {
        // Duplicates are ignored, so each observer is called at most once per signal.
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    fun removeObserver(observer: JpushObserver) {
        if (observers.contains(observer)) {
            observers.remove(observer)
        }
    }

    fun incomingNotifity() {
        observers.forEach {
            it.incomingNotifity()
        }
    }
}
