/*
 * Forwards dialer service tasks to the one registered DialerEventListener. A task is silently
 * dropped if no listener is registered or its kind has no branch in the when.
 */
package com.elvalio.itelmobiledialer.service.dialerService

import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener

object DialerServiceDelegate {
    private var dialerEventListener: DialerEventListener? = null

    fun delegateTask(tasks: DialerServiceTasks, vararg params: String) {
        when (tasks) {
            // Needs at least two params, in the order the listener takes them; fewer throws
            // ArrayIndexOutOfBoundsException. AddSubscriber needs at least one.
            DialerServiceTasks.DownloadProfilePicture -> dialerEventListener?.downloadProfilePicture(params[0], params[1])
            DialerServiceTasks.AddSubscriber -> dialerEventListener?.addSubscriber(params[0])
            else -> {}
        }
    }

    fun register(dialerEventListener: DialerEventListener) {
        DialerServiceDelegate.dialerEventListener = dialerEventListener
    }

    fun unregisterAll() {
        dialerEventListener = null
    }
}
