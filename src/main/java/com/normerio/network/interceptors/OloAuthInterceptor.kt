/*
 * Adds an OloKey authorization header, JSON accept, a device id and a versioned user agent to each
 * OkHttp request. As in AuthInterceptor, every value is captured once at construction, so a later
 * change of selected config does not change the key sent.
 */
package com.normerio.network.interceptors

import com.normerio.infrastructure.environment.EnvironmentRepository
import com.normerio.infrastructure.sharedprefs.uniqueId.UuidProvider
import okhttp3.Interceptor
import okhttp3.Response

class OloAuthInterceptor(
    environmentRepository: EnvironmentRepository,
    uuidProvider: UuidProvider
) : Interceptor {

    /**
     * The scheme prefix and the key are joined here once rather than on each request.
     */
    private val keyHeader = "OloKey " + environmentRepository.selectedConfig.envKey
    private val versionName = environmentRepository.versionName
    private val deviceHeader = uuidProvider.getUuid()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.header("Authorization", keyHeader)
        request.header("Accept", "application/json")
        request.header("X-Device-Id", deviceHeader)
        request.header("User-Agent", "coastal-android-app/v$versionName")
        return chain.proceed(request.build())
    }
}
