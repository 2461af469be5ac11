/*
 * Sends the signed-in user's identity and profile fields to Mixpanel. The client is obtained once
 * at construction from the application context and the token in the app config, with an empty
 * token when no config is loaded. Both public methods first identify by device id and track a
 * login event. They then identify the people profile by the same id and set phone, name and email,
 * either from account details or as empty strings.
 */
package ie.welvitec.welvitec_android.util

import com.mixpanel.android.mpmetrics.MixpanelAPI
import ie.welvitec.welvitec_android.WelvitecApplication
import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO
import ie.welvitec.welvitec_android.model.AppSettings
import org.json.JSONObject
import timber.log.Timber

class WelvitecMixPanel {
    private val mixPanel: MixpanelAPI

    init {
        mixPanel = getMixPanel()
    }

    /**
     * Populate the mixpanel with user details, from the given [AccountDetailDTO].
     * Populate with base values details as well
     *
     * @see populateMixPanelWithBaseValues
     */
    fun populateMixPanelWithAccountDetailsData(accountDetails: AccountDetailDTO) {
        try {

            // Base values run first, so the login event is tracked after identify; any exception
            // from this chain is logged and swallowed.
            populateMixPanelWithBaseValues()

            val people = mixPanel.people
            val customerIdentifier = AppSettings.getInstance().deviceId
            people.identify(customerIdentifier)

            val mixPanelProperties = JSONObject()
            addAccountDetailsToProperties(mixPanelProperties,accountDetails)

            people.set(mixPanelProperties)
        } catch (e: Exception) {
            Timber.e(e, "error populating Mix Panel")
        }

    }

    private fun addAccountDetailsToProperties(mixPanelProperties: JSONObject, accountDetails: AccountDetailDTO) {
        mixPanelProperties.put("phone", accountDetails.phoneNumber)
        mixPanelProperties.put("name", accountDetails.customerName)
        // Only email gets an empty fallback; a null phone or name passed to JSONObject.put removes
        // that key instead of storing a null.
        mixPanelProperties.put("email", accountDetails.emailAddress ?: "")
    }

    /**
     * Populate the mixpanel with base values:
     *
     * 1. Device ID
     * 2. Tracks login event
     *
     */
    private fun populateMixPanelWithBaseValues() {
        val customerIdentifier = AppSettings.getInstance().deviceId
        mixPanel.identify(customerIdentifier)
        mixPanel.track("Login success")
    }

    /**
     * Runs the same sequence as the account variant but overwrites the three profile fields with
     * empty strings.
     */
    fun populateMixPanelWithEmptyProperties() {
        try {
            populateMixPanelWithBaseValues()

            val people = mixPanel.people
            val customerIdentifier = AppSettings.getInstance().deviceId
            people.identify(customerIdentifier)

            val mixPanelProperties = JSONObject()
            addEmptyDetailsToProperties(mixPanelProperties)

            people.set(mixPanelProperties)
        } catch (e: Exception) {
            Timber.e(e, "error populating Mix Panel")
        }

    }

    private fun addEmptyDetailsToProperties(mixPanelProperties: JSONObject) {
        mixPanelProperties.put("phone", "")
        mixPanelProperties.put("name", "")
        mixPanelProperties.put("email", "")
    }


    private fun getMixPanel(): MixpanelAPI {
        return MixpanelAPI.getInstance(WelvitecApplication.getContext(), AppSettings.getInstance().getAppConfig()?.mixpanelToken ?: "")

    }
}
