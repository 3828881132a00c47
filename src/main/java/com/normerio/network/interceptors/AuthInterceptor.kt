/*
 * Adds a fixed set of app headers to every OkHttp request: accept and JSON content type, app type,
 * brand, an id from the UUID provider, and a versioned user agent. All values are read once when
 * the interceptor is built, so later changes to the environment or id are not seen.
 */
package com.normerio.network.interceptors

import com.normerio.infrastructure.environment.EnvironmentRepository
import com.normerio.infrastructure.sharedprefs.uniqueId.UuidProvider
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(
    environmentRepository: EnvironmentRepository,
    uuidProvider: UuidProvider
) : Interceptor {

    private val xMavBrandHeader = environmentRepository.xMavBrandHeader
    private val versionName = environmentRepository.versionName
    private val deviceHeader = uuidProvider.getUuid()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // header() replaces any value already set under the same name, so these override whatever
        // the caller put on the request.
        request.header("accept", "*/*")
        request.header("Content-Type", "application/json")
        request.header("x-mav-app", "mobile")
        request.header("x-mav-brand", xMavBrandHeader)
        request.header("x-flow-id", deviceHeader)
        request.header("user-agent", "coastal-android-app/v$versionName")

        return chain.proceed(request.build())
    }
}
