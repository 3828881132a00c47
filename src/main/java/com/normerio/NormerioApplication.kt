/*
 * Starts Koin once per process with the application context and appModule, before any inject() or
 * viewModel lookup can run.
 */
package com.normerio

import android.app.Application
import com.normerio.di.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class NormerioApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@NormerioApplication)
            modules(appModule)
        }
    }
}
