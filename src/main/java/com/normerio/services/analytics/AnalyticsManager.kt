/*
 * Each event method writes one info line to the log under the Analytics tag.
 */
package com.normerio.services.analytics

import android.util.Log

/**
 * Records the app's analytics events. Braze has no API key here, so the events go to the log.
 */
class AnalyticsManager {

    fun signUpClick() {
        Log.i(TAG, "sign_up_click")
    }

    companion object {
        const val TAG = "Analytics"
    }
}
