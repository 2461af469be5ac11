/*
 * Starts Koin with the app's module when the process starts, and keeps the application in a static
 * field for getContext and getApplication.
 */
package ie.welvitec.welvitec_android

import android.app.Application
import android.content.Context
import ie.welvitec.welvitec_android.di.appModule
import org.koin.core.context.startKoin

/**
 * Holds the process-wide context and starts Koin with the app's module.
 */
class WelvitecApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        startKoin {
            modules(appModule)
        }
    }

    companion object {
        /**
         * Reading this lateinit field before onCreate has set it throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: WelvitecApplication

        @JvmStatic
        fun getContext(): Context = instance.applicationContext

        @JvmStatic
        fun getApplication(): WelvitecApplication = instance
    }
}
