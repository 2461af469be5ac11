/*
 * Drives the wallet screen: it loads the user's payment accounts, deletes them and records which
 * one is chosen, reporting each outcome through LiveData fields the screen observes. Loading
 * flattens the server response and keeps cash accounts only when cash is accepted and other
 * accounts only when cards are accepted. It then sorts and maps them, publishes the list and may
 * ask to show the data notice. Deleting also drops the locally stored choice when it matches the
 * deleted account, and it reloads the list afterwards. Choosing an account stores it in shared
 * preferences and may close the screen.
 */
package ie.welvitec.welvitec_android.features.wallet.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.uber.autodispose.autoDisposable

import ie.welvitec.welvitec_android.common.BaseViewModel
import ie.welvitec.welvitec_android.common.network.SchedulerProvider
import ie.welvitec.welvitec_android.data.api.PaymentRestServiceRx
import ie.welvitec.welvitec_android.livedata.Event
import ie.welvitec.welvitec_android.livedata.toEvent
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import ie.welvitec.welvitec_android.util.SharedPreferenceManager

/**
 * The two accepted flags filter the loaded list, and closeOnTap decides whether picking an account
 * ends the screen; errors from each request go to this view model as the error handler.
 */
class WalletViewModel constructor(
    private val isCashAccepted: Boolean,
    private val isCardAccepted: Boolean,
    private val closeOnTap: Boolean,
    private val paymentRestService: PaymentRestServiceRx,
    private val schedulerProvider: SchedulerProvider,
    private val sharedPreferences: SharedPreferenceManager,
    private val gson: Gson,
    appSettings: AppSettings
) : BaseViewModel(appSettings) {
    /**
     * Holds the last loaded list, which deleteCard reads to decide whether the wallet would be
     * left empty.
     */
    private val _onLoadPaymentAccountSuccess = MutableLiveData<List<PaymentAccountServerModel>>()
    private val _onDeleteDefaultPaymentMethod = MutableLiveData<Event<Boolean>>()
    private val _onAddNewCardTapped = MutableLiveData<Event<Boolean>>()
    private val _onCloseScreen = MutableLiveData<Event<Boolean>>()
    private val _onChangePaymentOrderSuccess = MutableLiveData<Event<PaymentAccountServerModel>>()
    private val _onShowAboutMyData = MutableLiveData<Event<Boolean>>()

    val onLoadPaymentAccountSuccess: LiveData<List<PaymentAccountServerModel>>
        get() = _onLoadPaymentAccountSuccess

    val onDeleteDefaultPaymentMethod: LiveData<Event<Boolean>>
        get() = _onDeleteDefaultPaymentMethod

    val onAddNewCardTapped: LiveData<Event<Boolean>>
        get() = _onAddNewCardTapped

    val onCloseScreen: LiveData<Event<Boolean>>
        get() = _onCloseScreen

    val onShowAboutMyData: LiveData<Event<Boolean>>
        get() = _onShowAboutMyData

    val onChangePaymentOrderSuccess: LiveData<Event<PaymentAccountServerModel>>
        get() = _onChangePaymentOrderSuccess

    /**
     * Results are observed on the UI scheduler, which LiveData's value setter requires.
     */
    fun getPaymentAccounts() {
        paymentRestService.paymentAccountsDeprecated
            .observeOn(schedulerProvider.ui())
            .subscribeOn(schedulerProvider.io())
            .flatMapIterable(PaymentAccountsFlattener())
            .filter {
                // Matching is by substring of the type name, so any type containing that text
                // counts as cash and everything else counts as a card.
                if (it.paymentAccountType.contains("CashPaymentAccount")) {
                    isCashAccepted
                } else {
                    isCardAccepted
                }
            }
            .toSortedList(PaymentAccountsComparator())
            .map(PaymentAccountsListMapper())
            .autoDisposable(this)
            .subscribe(
                {
                    // Each successful load, including the one after a delete, may emit the data
                    // notice again.
                    _onLoadPaymentAccountSuccess.value = it
                    showAboutMyDataIfNeeded()
                },
                this
            )
    }

    fun deleteCard(card: PaymentAccountServerModel) {
        paymentRestService.deletePaymentAccount(card.paymentAccountId)
            .observeOn(schedulerProvider.ui())
            .subscribeOn(schedulerProvider.io())
            .doOnNext { deleteStoredPaymentMethodIfNeeded(card) }
            .doFinally { getPaymentAccounts() }
            .autoDisposable(this)
            .subscribe(
                {
                    // This runs before the reload from doFinally has delivered, so the list still
                    // holds the deleted card; the wallet is empty when it held nothing else.
                    if (
                        card.isDefaultPaymentMethod
                        || _onLoadPaymentAccountSuccess.value?.all { it.paymentAccountId == card.paymentAccountId } == true
                    ) {
                        _onDeleteDefaultPaymentMethod.value = true.toEvent()
                    }
                },
                this
            )
    }

    fun onAddNewCardClicked() {
        _onAddNewCardTapped.value = true.toEvent()
    }

    fun changePaymentOrder(paymentAccountServerModel: PaymentAccountServerModel) {
        savePaymentMethodLocally(paymentAccountServerModel)
    }

    private fun showAboutMyDataIfNeeded() {
        val appConfig = appSettings.appConfig
        // A missing config counts as not compliant, so no notice is shown.
        if (appConfig != null && appConfig.isGDPRCompliant) {
            _onShowAboutMyData.value = true.toEvent()
        }
    }

    private fun savePaymentMethodLocally(item: PaymentAccountServerModel) {
        sharedPreferences.savePaymentMethod(item, gson)
        _onChangePaymentOrderSuccess.value = item.toEvent()

        // The success event is set before the close event, so observers receive the chosen account
        // first.
        if (closeOnTap) {
            _onCloseScreen.value = true.toEvent()
        }
    }

    private fun retrieveStoredPaymentMethod(): PaymentAccountServerModel? {
        return sharedPreferences.retrievePaymentMethod(gson)
    }

    private fun deleteStoredPaymentMethodIfNeeded(model: PaymentAccountServerModel) {
        retrieveStoredPaymentMethod()?.let { paymentMethod ->
            if (paymentMethod.paymentAccountId == model.paymentAccountId) {
                removeStoredPaymentMethod()
            }
        }
    }

    private fun removeStoredPaymentMethod() {
        sharedPreferences.removeStoredPaymentMethod()
    }
}
