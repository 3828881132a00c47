/*
 * Koin wiring. The environment, device id, analytics and Moshi are singletons, and two Retrofit
 * interfaces are built from them. ApiClient uses oloBaseUrl with OloAuthInterceptor, and
 * MavApiClient uses baseUrl with AuthInterceptor. Both decode with the shared Moshi, and the view
 * models receive MavApiClient through get().
 */
package com.normerio.di

import accountdeletion.AccountDeletionViewModel
import com.normerio.infrastructure.environment.EnvironmentRepository
import com.normerio.infrastructure.sharedprefs.uniqueId.UuidProvider
import com.normerio.network.interceptors.AuthInterceptor
import com.normerio.network.interceptors.OloAuthInterceptor
import com.normerio.network.retrofit.ApiClient
import com.normerio.network.retrofit.MavApiClient
import com.normerio.network.retrofit.TimeModeAdapter
import com.normerio.services.analytics.AnalyticsManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import viewmodel.ContactInfoViewModel

val appModule = module {
    single { EnvironmentRepository(androidContext()) }
    single { UuidProvider(androidContext()) }
    single { AnalyticsManager() }
    // Moshi gives earlier-added adapters precedence, so TimeModeAdapter is consulted for its types
    // before the reflective KotlinJsonAdapterFactory.
    single { Moshi.Builder().add(TimeModeAdapter()).add(KotlinJsonAdapterFactory()).build() }
    single<ApiClient> {
        retrofit(get<EnvironmentRepository>().selectedConfig.oloBaseUrl, OloAuthInterceptor(get(), get()))
            .create(ApiClient::class.java)
    }
    single<MavApiClient> {
        retrofit(get<EnvironmentRepository>().selectedConfig.baseUrl, AuthInterceptor(get(), get()))
            .create(MavApiClient::class.java)
    }
    viewModel { AccountDeletionViewModel(get()) }
    viewModel { ContactInfoViewModel(get()) }
}

/**
 * Each call builds its own OkHttpClient holding one interceptor. Retrofit requires the base URL to
 * end with a slash and throws otherwise. The Scope receiver lets it fetch Moshi with get().
 */
private fun Scope.retrofit(baseUrl: String, interceptor: Interceptor): Retrofit = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(OkHttpClient.Builder().addInterceptor(interceptor).build())
    .addConverterFactory(MoshiConverterFactory.create(get()))
    .build()
