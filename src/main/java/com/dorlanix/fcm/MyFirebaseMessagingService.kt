package com.dorlanix.fcm

import app.service.ServiceListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * Asks Firebase for the push token and hands it to the listener; null when none can be had.
         */
        @JvmStatic
        fun begin(listener: ServiceListener) {
            try {
                // The token comes later, on the task. A failed task answers null as well.
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    listener.onTokenReceived(if (task.isSuccessful) task.result else null)
                }
            } catch (e: IllegalStateException) {
                // Without an initialised Firebase app, getInstance throws this, so the listener
                // still gets an answer: null.
                listener.onTokenReceived(null)
            }
        }
    }
}
