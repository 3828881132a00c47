/*
 * Everything is read once in the constructor; AppModule takes selectedConfig's two base URLs for
 * the Retrofit clients.
 */
package com.normerio.infrastructure.environment

import android.content.Context
import com.normerio.R

/**
 * The brand, the app's version and the backend settings of res/values.
 */
class EnvironmentRepository(context: Context) {

    val xMavBrandHeader: String = context.getString(R.string.brand)
    /**
     * Reads the app's own package info; versionName is nullable in PackageInfo, hence String?.
     */
    val versionName: String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    val selectedConfig = Config(
        baseUrl = context.getString(R.string.base_url),
        oloBaseUrl = context.getString(R.string.olo_base_url),
        envKey = context.getString(R.string.olo_key),
    )

    data class Config(val baseUrl: String, val oloBaseUrl: String, val envKey: String)
}
