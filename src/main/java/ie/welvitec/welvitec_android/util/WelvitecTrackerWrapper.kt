/*
 * Forwards analytics setup to WelvitecEventTracker with the stored context, skipping each call
 * when its token or token list is null; Facebook setup also passes the application object.
 */
package ie.welvitec.welvitec_android.util

import android.content.Context
import ie.welvitec.welvitec_android.WelvitecApplication

class WelvitecTrackerWrapper(private val context: Context, private val tracker: WelvitecEventTracker) {

    fun initialiseGoogleAnalytics(analyticsTokens: ArrayList<String>?) {
        analyticsTokens ?: return
        tracker.initGoogleAnalytics(context, analyticsTokens)
    }

    fun initialiseFacebookAnalytics(facebookToken: String?) {
        facebookToken ?: return

        val application = WelvitecApplication.getApplication()
        tracker.initFacebookAnalytics(application, context, facebookToken)
    }

}
