package com.normerio.services.analytics

import android.content.Context
import android.util.Log

/**
 * Records the app's analytics events. Braze has no API key here, so the events go to the log.
 */
class AnalyticsManager(private val context: Context) {

    fun signUpClick() {
        Log.i(TAG, "sign_up_click ${context.packageName}")
    }

    companion object {
        const val TAG = "Analytics"
    }
}
