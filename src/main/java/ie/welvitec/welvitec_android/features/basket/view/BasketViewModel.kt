package ie.welvitec.welvitec_android.features.basket.view

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.uber.autodispose.autoDisposable
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.common.BaseViewModel
import ie.welvitec.welvitec_android.common.network.SchedulerProvider
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails
import ie.welvitec.welvitec_android.data.api.PaymentRestServiceRx
import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository
import ie.welvitec.welvitec_android.features.basket.domain.model.ApplyCodeToOrder
import ie.welvitec.welvitec_android.features.basket.domain.model.BasketItemPrices
import ie.welvitec.welvitec_android.features.basket.domain.model.OrderBasketData
import ie.welvitec.welvitec_android.features.basket.domain.usecases.CheckCurrentMenuVersionUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.CheckCurrentMenuVersionUseCase.MenuStatus
import ie.welvitec.welvitec_android.features.basket.domain.usecases.CreateOrderUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetCurrentRestaurantDetailsUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetDeliveryRestaurantsUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetPickupRestaurantsUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetTipableTotalBasketUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetTotalBasketPriceUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.IsChefNotesAllowedUseCase
import ie.welvitec.welvitec_android.features.basket.view.model.ApplyVoucherData
import ie.welvitec.welvitec_android.livedata.Event
import ie.welvitec.welvitec_android.livedata.toEvent
import ie.welvitec.welvitec_android.misc.RestaurantInfoUtils
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.model.net.DeliveryType
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import ie.welvitec.welvitec_android.util.SharedPreferenceManager
import ie.welvitec.welvitec_android.view.pre_order_view_slots.DeliverySlot
import kotlin.math.roundToLong

/**
 * State of the basket screen besides the basket's items: fees, tax, tip and total, payment
 * account, voucher, chef notes, pre-order slots and the order created from the basket.
 */
class BasketViewModel(
    private val getTipableTotalBasketUseCase: GetTipableTotalBasketUseCase,
    private val getTotalBasketPriceUseCase: GetTotalBasketPriceUseCase,
    private val getCurrentRestaurantDetailsUseCase: GetCurrentRestaurantDetailsUseCase,
    private val createOrderUseCase: CreateOrderUseCase,
    private val isChefNotesAllowedUseCase: IsChefNotesAllowedUseCase,
    private val checkCurrentMenuVersionUseCase: CheckCurrentMenuVersionUseCase,
    private val getPickupRestaurantsUseCase: GetPickupRestaurantsUseCase,
    private val getDeliveryRestaurantsUseCase: GetDeliveryRestaurantsUseCase,
    private val restaurantsRepository: RestaurantsRepository,
    private val paymentRestService: PaymentRestServiceRx,
    private val sharedPreferences: SharedPreferenceManager,
    private val gson: Gson,
    private val schedulerProvider: SchedulerProvider,
    appSettings: AppSettings
) : BaseViewModel(appSettings) {

    /**
     * Starts at 0.0, so a total can be computed before any tip is chosen.
     */
    private val _tip = MutableLiveData(0.0)
    private val _totalBasketPrice = MutableLiveData(0.0)
    /**
     * Set only by a custom amount, so the screen can show what was entered.
     */
    private val _tipFlatAmount = MutableLiveData<Double>()
    private val _onCustomTipTapped = MutableLiveData<Event<Boolean>>()
    private val _preOrderTimesErrorState = MutableLiveData<Throwable>()
    private val _preOrderTimeSlots = MutableLiveData<List<DeliverySlot>>()
    private val _onNewBrandMenu = MutableLiveData<Event<Boolean>>()
    private val _onMenuUpdated = MutableLiveData<Event<Boolean>>()
    private val _paymentAccount = MutableLiveData<PaymentAccountServerModel>()
    private val _onPreorderCreatedSuccess = MutableLiveData<Event<Boolean>>()
    private val _onCreateOrderSuccess = MutableLiveData<Event<Boolean>>()
    /**
     * A plain value, not an Event, so an observer that subscribes again receives the last pair
     * once more.
     */
    private val _onMinOrderRequired = MutableLiveData<Pair<Double, Double>>()
    private val _onApplyVoucherSuccess = MutableLiveData<Event<Boolean>>()
    private val _onSubmitOrderTapped = MutableLiveData<Event<Int>>()
    private val _onAddVoucherTapped = MutableLiveData<Event<ApplyVoucherData>>()
    private val _onCreateOrderFailed = MutableLiveData<Event<Throwable>>()
    private val _onShowPleaseSelectPaymentAccount = MutableLiveData<Event<Boolean>>()
    /**
     * A plain Pair, so the notes are shown again when the screen observes anew.
     */
    private val _showChefNotes = MutableLiveData<Pair<Int, String>>()
    private val _hideChefNotes = MutableLiveData<Event<Boolean>>()
    private val _hidePreOrderTimeSelector = MutableLiveData<Event<Boolean>>()
    private val _showPreOrderTimeSelector = MutableLiveData<Event<Boolean>>()

    val tip: LiveData<Double>
        get() = _tip

    val totalBasketPrice: LiveData<Double>
        get() = _totalBasketPrice

    val tipFlatAmount: LiveData<Double>
        get() = _tipFlatAmount

    val onCustomTipTapped: LiveData<Event<Boolean>>
        get() = _onCustomTipTapped

    val preOrderTimesErrorState: LiveData<Throwable>
        get() = _preOrderTimesErrorState

    val preOrderTimeSlots: LiveData<List<DeliverySlot>>
        get() = _preOrderTimeSlots

    val onNewBrandMenu: LiveData<Event<Boolean>>
        get() = _onNewBrandMenu

    val onMenuUpdated: LiveData<Event<Boolean>>
        get() = _onMenuUpdated

    val paymentAccount: LiveData<PaymentAccountServerModel>
        get() = _paymentAccount

    val onPreorderCreatedSuccess: LiveData<Event<Boolean>>
        get() = _onPreorderCreatedSuccess

    val onCreateOrderSuccess: LiveData<Event<Boolean>>
        get() = _onCreateOrderSuccess

    /**
     * First the minimum order, then the amount still missing to reach it.
     */
    val onMinOrderRequired: LiveData<Pair<Double, Double>>
        get() = _onMinOrderRequired

    val onApplyVoucherSuccess: LiveData<Event<Boolean>>
        get() = _onApplyVoucherSuccess

    /**
     * Carries the id of the created order.
     */
    val onSubmitOrderTapped: LiveData<Event<Int>>
        get() = _onSubmitOrderTapped

    val onAddVoucherTapped: LiveData<Event<ApplyVoucherData>>
        get() = _onAddVoucherTapped

    val onCreateOrderFailed: LiveData<Event<Throwable>>
        get() = _onCreateOrderFailed

    val onShowPleaseSelectPaymentAccount: LiveData<Event<Boolean>>
        get() = _onShowPleaseSelectPaymentAccount

    /**
     * The hint's string id and the notes typed so far.
     */
    val showChefNotes: LiveData<Pair<Int, String>>
        get() = _showChefNotes

    val hideChefNotes: LiveData<Event<Boolean>>
        get() = _hideChefNotes

    val hidePreOrderTimeSelector: LiveData<Event<Boolean>>
        get() = _hidePreOrderTimeSelector

    val showPreOrderTimeSelector: LiveData<Event<Boolean>>
        get() = _showPreOrderTimeSelector

    /**
     * Asks the use case on every read, so it follows the repository.
     */
    val currentRestaurantDetails: RestaurantDetails?
        get() = getCurrentRestaurantDetailsUseCase()

    var chefNotes: String = ""

    /**
     * The minimum order the screen was given; 0.0 for none.
     */
    var minPrice = 0.0

    /**
     * The voucher applied to the order; a discount has a negative amount. Setting it updates the
     * screen.
     */
    var voucher: ApplyCodeToOrder? = null
        set(value) {
            field = value
            // Fires on every assignment, including null or an equal voucher; createOrder compares
            // before it assigns.
            _onApplyVoucherSuccess.value = true.toEvent()
        }

    /**
     * Set by the screen; nothing is recomputed until calculateTip and calculateTotalPrice run
     * again.
     */
    private var delivery = 0.0
    private var processingFee = 0.0
    private var tax = 0.0

    // The chosen tip percentage as a fraction, or null while a custom amount is chosen
    private var tipPercentage: Double? = 0.0

    // The accounts the restaurant accepts (cash, card), once loaded
    private var acceptedPaymentAccounts: Pair<Boolean, Boolean>? = null

    // An account chosen on the wallet screen, which stores it while the basket stays beneath, is
    // loaded as the first one was, so the basket's order is made for it
    private val onPaymentMethodStored = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        acceptedPaymentAccounts?.let { (acceptCash, acceptCard) -> getPaymentAccounts(acceptCash, acceptCard) }
    }

    // Set by the last order created from the basket
    private var orderId: Int? = null
    /**
     * The account the last order was created with; vouchers are applied to the order with this
     * account.
     */
    private var orderPaymentAccountId: Int? = null

    fun setDelivery(delivery: Double) {
        this.delivery = delivery
    }

    override fun onCleared() {
        // Unregistering a listener that was never registered does nothing, so this also runs when
        // no accounts were loaded.
        sharedPreferences.preferences.unregisterOnSharedPreferenceChangeListener(onPaymentMethodStored)
        super.onCleared()
    }

    fun setProcessingFee(processingFee: Double) {
        this.processingFee = processingFee
    }

    fun setTax(tax: Double) {
        this.tax = tax
    }

    /**
     * Uses the current _tip, so calculateTip must run first after any fee, tax or voucher change.
     * If the products cost 12.5 against a minPrice of 15.0, this emits (15.0, 2.5). The check uses
     * the products alone, without fees, tax or tip.
     */
    fun calculateTotalPrice() {
        _totalBasketPrice.value = getTotalBasketPriceUseCase(basketItemPrices(), _tip.value ?: 0.0)
        val productsPrice = Basket.getInstance().totalProductsPrice
        if (productsPrice < minPrice) {
            _onMinOrderRequired.value = Pair(minPrice, minPrice - productsPrice)
        }
    }

    /**
     * A percentage tip follows the basket; a custom amount stays as entered.
     */
    fun calculateTip() {
        // A custom tip leaves tipPercentage null, so the entered amount is kept.
        val percentage = tipPercentage ?: return
        // With a tipable total of 23.47 and 0.15, the tip is 3.5205 × 100 = 352.05, rounded to
        // 352, giving 3.52.
        val tipAmount = getTipableTotalBasketUseCase(basketItemPrices()) * percentage
        // Rounded to cents, as it is charged
        _tip.value = (tipAmount * 100).roundToLong() / 100.0
    }

    /**
     * The fraction of the basket to tip, e.g. 0.15 for 15%; 0.0 removes the tip.
     */
    fun onTipPercentageTapped(percentage: Double) {
        // Stored before the calculation so that later recalculations keep this percentage.
        tipPercentage = percentage
        calculateTip()
    }

    fun onCustomTipTapped() {
        _onCustomTipTapped.value = true.toEvent()
    }

    /**
     * A custom tip replaces the percentage one.
     */
    fun onCustomTipAmountEntered(amount: Double) {
        // A null percentage makes calculateTip leave this amount alone.
        tipPercentage = null
        _tipFlatAmount.value = amount
        // Not rounded, and the total is not recomputed here.
        _tip.value = amount
    }

    /**
     * The voucher amount is negative for a discount, so it lowers both the tipable total and the
     * grand total.
     */
    private fun basketItemPrices() = BasketItemPrices(
        delivery = delivery,
        processingFee = processingFee,
        tax = tax,
        voucherPrice = voucher?.amount ?: 0.0,
        // The tax the screen sets already holds the voucher's tax change
        voucherTax = 0.0
    )

    /**
     * Loads the user's payment accounts the restaurant accepts and picks the one the user chose
     * last, or else the default one. Nothing is picked when neither is among them.
     */
    fun getPaymentAccounts(acceptCash: Boolean, acceptCard: Boolean) {
        // Registers only on the first load, so repeated calls never add the listener twice.
        // onPaymentMethodStored is a field because SharedPreferences keeps its listeners only
        // weakly.
        if (acceptedPaymentAccounts == null) {
            sharedPreferences.preferences.registerOnSharedPreferenceChangeListener(onPaymentMethodStored)
        }
        // Remembered so that a payment method stored later is reloaded with the same cash and card
        // filters.
        acceptedPaymentAccounts = Pair(acceptCash, acceptCard)
        paymentRestService.paymentAccountsDeprecated
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .autoDisposable(this)
            .subscribe(
                { response ->
                    if (!response.isSuccess) {
                        accept(ServerError(response))
                        return@subscribe
                    }
                    // Null data means no accounts. Cash accounts stay only if the restaurant takes
                    // cash, and every other account only if it takes cards.
                    val accounts = response.data.orEmpty().filter { if (it.isCash) acceptCash else acceptCard }
                    val chosen = sharedPreferences.retrievePaymentMethod(gson)
                    // A stored choice counts only if it is still among the accepted accounts;
                    // otherwise the default account is used.
                    val account = accounts.firstOrNull { it.paymentAccountId == chosen?.paymentAccountId }
                        ?: accounts.firstOrNull { it.isDefaultPaymentMethod }
                    // When no account matches, the previously shown account and fee stay as they
                    // are.
                    if (account != null) {
                        // The fee depends on the account; the screen sets it again for one that has it
                        processingFee = 0.0
                        _paymentAccount.value = account
                    }
                },
                this
            )
    }

    /**
     * Creates the order on the server. A pre-order only brings the server's copy up to date; the
     * real order then goes on to submission.
     */
    fun createOrder(data: OrderBasketData, isPreorder: Boolean) {
        val basket = Basket.getInstance()
        // Without a restaurant in the basket nothing is requested and no event fires.
        val restaurant = basket.restaurant ?: return
        createOrderUseCase(data, basket.listOfValidatedItems, restaurant)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .autoDisposable(this)
            .subscribe(
                { (orderId, appliedCode) ->
                    if (orderId == null || orderId == 0) {
                        // An id of null or 0 counts as a failed creation, even though the call
                        // itself succeeded.
                        _onCreateOrderFailed.value = IllegalStateException("the order was not created").toEvent()
                        return@subscribe
                    }
                    // Stored before any event fires, so a submit or voucher tap handled right away
                    // finds it.
                    this.orderId = orderId
                    // Recorded with the order, so a later change of account does not reach
                    // onApplyVoucherClick until the order is created again.
                    orderPaymentAccountId = data.paymentAccount?.paymentAccountId
                    // The server reports the voucher applied to the order
                    if (appliedCode != voucher) {
                        voucher = appliedCode
                    }
                    if (isPreorder) {
                        _onPreorderCreatedSuccess.value = true.toEvent()
                    } else {
                        _onCreateOrderSuccess.value = true.toEvent()
                    }
                },
                { _onCreateOrderFailed.value = it.toEvent() }
            )
    }

    fun onSubmitOrderClick() {
        // Before an order exists this does nothing.
        orderId?.let { _onSubmitOrderTapped.value = it.toEvent() }
    }

    /**
     * A voucher is applied to the created order with its payment account, so both must exist.
     */
    fun onApplyVoucherClick() {
        val orderId = orderId
        val paymentAccountId = orderPaymentAccountId
        // Both ids come from a successful createOrder; before one, the user is asked to pick an
        // account.
        if (orderId != null && paymentAccountId != null) {
            _onAddVoucherTapped.value = ApplyVoucherData(orderId, paymentAccountId).toEvent()
        } else {
            _onShowPleaseSelectPaymentAccount.value = true.toEvent()
        }
    }

    fun setupChefNotes() {
        // The hint comes with the notes typed so far, so reopening keeps what was entered.
        if (isChefNotesAllowedUseCase()) {
            _showChefNotes.value = Pair(R.string.Notes_for_the_chef, chefNotes)
        } else {
            _hideChefNotes.value = true.toEvent()
        }
    }

    /**
     * A closed restaurant only takes pre-orders, so the selector opens while no time is chosen.
     * Restaurants that require an explicit choice get it opened by the screen itself.
     */
    fun setUpPreOrderTimeSelector() {
        val details = currentRestaurantDetails
        val noTimeChosen = Basket.getInstance().preOrderKey.isNullOrEmpty()
        when {
            // Nothing is emitted here, and the selector keeps whatever state it had.
            noTimeChosen && RestaurantInfoUtils.isPreorderTimesRequireExplicitSelect(details) -> Unit
            // Only an explicit open == false counts; unknown details or an unknown open state hide
            // the selector.
            noTimeChosen && details?.open == false -> _showPreOrderTimeSelector.value = true.toEvent()
            else -> _hidePreOrderTimeSelector.value = true.toEvent()
        }
    }

    /**
     * Requests the restaurant's pre-order slots; without a restaurant or slots the error state is
     * set.
     */
    fun getPreOrderTimeSlots(restaurantDetails: RestaurantDetails?) {
        val physicalRestaurantId = restaurantDetails?.physicalRestaurantId
        if (physicalRestaurantId == null) {
            // A plain value, not an Event, so it is delivered again to new observers.
            _preOrderTimesErrorState.value = IllegalStateException("no restaurant")
            return
        }
        // Without a stored type, delivery is used only when the basket's restaurant is known not
        // to be a pickup one; a basket without a restaurant gets pickup.
        val deliveryType = restaurantDetails.deliveryType
            ?: if (Basket.getInstance().restaurant?.isPickupType == false) DeliveryType.DELIVERY_TYPE.type else DeliveryType.PICKUP_TYPE.type
        restaurantsRepository.getPreOrderSlots(physicalRestaurantId, deliveryType)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .autoDisposable(this)
            .subscribe(
                { response ->
                    if (response.isSuccess && response.data != null) {
                        _preOrderTimeSlots.value = response.data
                    } else {
                        _preOrderTimesErrorState.value = ServerError(response)
                    }
                },
                { _preOrderTimesErrorState.value = it }
            )
    }

    fun checkCurrentMenuVersionGuid() {
        checkCurrentMenuVersionUseCase()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .autoDisposable(this)
            .subscribe(
                { status ->
                    when (status) {
                        // Any other status is ignored.
                        MenuStatus.NewBrandMenu -> _onNewBrandMenu.value = true.toEvent()
                        MenuStatus.MenuUpdated -> _onMenuUpdated.value = true.toEvent()
                        else -> Unit
                    }
                },
                this
            )
    }

    /**
     * The user confirmed the age asked for alcohol, so the alcohol items stay in the basket.
     */
    fun ageConfirmationForAlcoholOrdersAgree() {
    }

    /**
     * Reloads the stored restaurants, and so the details of the basket's restaurant, for the
     * current address.
     */
    fun updateRestaurantsList() {
        // Without a current address nothing is reloaded.
        val address = appSettings.currentAddress ?: return
        val coordinates = address.coordinates
        val deliveryLocationId = address.deliveryLocationId
        // Without a delivery location only pickup restaurants can be fetched, even for a delivery
        // address.
        val restaurants = if (address.isCollectionAddress() || deliveryLocationId == null) {
            getPickupRestaurantsUseCase(coordinates.latitude, coordinates.longitude)
        } else {
            getDeliveryRestaurantsUseCase(deliveryLocationId, coordinates.latitude, coordinates.longitude)
        }
        // The list itself is discarded; the use cases have stored the restaurants and their
        // details by the time it arrives.
        restaurants
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .autoDisposable(this)
            .subscribe({ }, this)
    }
}
