package ie.welvitec.welvitec_android.util

import android.app.Application
import android.content.Context
import timber.log.Timber

/**
 * The Google Analytics and Facebook SDKs are not part of this build: their set-up is only logged,
 * and events go to the log through EventTrackerUtils.
 */
class WelvitecEventTracker {

    fun initGoogleAnalytics(context: Context, analyticsTokens: ArrayList<String>) {
        // Only the number of tokens is logged, never their values.
        Timber.i("Google Analytics not available, %d tokens ignored", analyticsTokens.size)
    }

    fun initFacebookAnalytics(application: Application, context: Context, facebookToken: String) {
        // The token itself is not written to the log.
        Timber.i("Facebook analytics not available, token ignored")
    }
}
