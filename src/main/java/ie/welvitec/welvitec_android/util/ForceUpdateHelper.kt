/*
 * Compares the installed version name with the minimum and recommended versions from the app
 * config and asks for an update through a dialog. A build below the minimum gets a blocking dialog
 * whose only choices are opening the store link or finishing the activity. Otherwise, a build
 * below the recommended version gets a prompt it can dismiss, shown once per recommended version
 * and tracked in private shared preferences. The store link comes from the same config and opens
 * through an ACTION_VIEW intent.
 */
package ie.welvitec.welvitec_android.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.afollestad.materialdialogs.MaterialDialog
import ie.welvitec.welvitec_android.BaseActivity
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO

object ForceUpdateHelper {
    private const val KEY_SKIP_UPDATE_VERSION = "skip_update_version"
    private const val UPDATE_SHARED_PREFERENCES = "update_preferences"

    fun checkUpdateNeed(context: BaseActivity, appConfig: AppConfigDTO) {
        // Without a force-update section, no check runs.
        val updateConfig = appConfig.forceUpdate ?: return

        val isOldVersion = isOlderVersion(context, updateConfig.minimumVersion)

        // A missing or empty message suppresses the mandatory dialog even for an old build, and
        // the flow then falls through to the recommended check.
        if (isOldVersion && !updateConfig.minimumVersionMessage.isNullOrEmpty()) {
            MaterialDialog.Builder(context)
                    .content(updateConfig.minimumVersionMessage)
                    .cancelable(false)
                    .positiveText(context.getString(R.string.Update))
                    .negativeText(context.getString(R.string.Close_app))
                    .onNegative { _, _ -> context.finish() }
                    .onPositive { _, _ ->
                        openGooglePlayForUpdate(context, appConfig)
                    }.show()
            // Returning here keeps the recommended prompt from stacking on top of the mandatory
            // one.
            return
        }

        val isRecommendedVersion = updateConfig.recommendedVersion != null
                && isOlderVersion(context, updateConfig.recommendedVersion!!)

        if (isRecommendedVersion) {
            val lastSkipVersion = updateConfig.recommendedVersion
            if (lastSkipVersion != null) {
                // True when this exact recommended version was already stored as dismissed.
                val shouldSkip = skipRecommendedVersion(context, lastSkipVersion)
                if (!shouldSkip && !updateConfig.recommendedVersionMessage.isNullOrEmpty()) {
                    MaterialDialog.Builder(context)
                            .content(updateConfig.recommendedVersionMessage)
                            .cancelable(true)
                            .positiveText(context.getString(R.string.Update))
                            .onPositive { _, _ ->
                                openGooglePlayForUpdate(context, appConfig)
                            }
                            .negativeText(context.getString(R.string.Close))
                            .dismissListener(object : DialogInterface.OnDismissListener {
                                // Storing the version on dismissal hides the prompt for that
                                // version from then on; a later recommended version differs from
                                // the stored one, so it is shown again.
                                override fun onDismiss(dialogInterface: DialogInterface) {
                                    storeLastRecommendedVersion(context, lastSkipVersion)
                                }
                            }).show()
                }
            }
        }
    }


    /**
     * Compares dot-separated numeric parts left to right and stops at the first difference. App
     * 1.6.12 against 1.7 gives 1=1, then 7>6, so true; app 2.0 against 1.9 stops at 1<2 with
     * false. A null version is never older.
     */
    private fun isOlderVersion(context: Context, lastVersion: String?): Boolean {
        var isOldVersion = false
        if (lastVersion != null) {
            // The installed build's version name, e.g. "1.6.12". Parts missing from the shorter
            // string are ignored, so "1.6" against "1.6.12" is not older; a non-numeric part
            // throws NumberFormatException.
            val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName.split(".")
            val lastVersionSeparated = lastVersion.split(".")
            for (i in appVersion.indices) {
                if (lastVersionSeparated.size <= i) {
                    break
                }
                val lastPart = lastVersionSeparated[i].toInt()
                val appPart = appVersion[i].toInt()
                if (lastPart > appPart) {
                    isOldVersion = true
                    break
                }
                // a lower leading component means the app is already newer
                if (lastPart < appPart) {
                    break
                }
            }
        }
        return isOldVersion
    }

    internal fun storeLastRecommendedVersion(context: Context, version: String) {
        context.getSharedPreferences(UPDATE_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(KEY_SKIP_UPDATE_VERSION, version).apply()
    }

    private fun skipRecommendedVersion(context: Context, recommendedVersion: String?): Boolean {
        val sharedPreferences = context.getSharedPreferences(UPDATE_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        val versionToSkip: String? = sharedPreferences.getString(KEY_SKIP_UPDATE_VERSION, "")
        return recommendedVersion == versionToSkip
    }

    /**
     * Does nothing without a store link; a failure to start the activity, such as no app able to
     * view the link, is only logged.
     */
    internal fun openGooglePlayForUpdate(context: Context, appConfig: AppConfigDTO) {
        val url = appConfig.playStoreUrl

        if (url.isNullOrEmpty()) {
            return
        }

        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
