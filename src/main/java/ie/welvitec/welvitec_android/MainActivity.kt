package ie.welvitec.welvitec_android

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import com.afollestad.materialdialogs.MaterialDialog
import com.arellomobile.mvp.MvpDelegate
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.google.gson.Gson

import ie.welvitec.welvitec_android.common.network.SchedulerProvider
import ie.welvitec.welvitec_android.dao.model.Menu
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.data.api.AppConfigRestServiceRx
import ie.welvitec.welvitec_android.data.api.MapRestServiceRx
import ie.welvitec.welvitec_android.data.api.ProfileRestServiceRx
import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.fragment.BaseFragment
import ie.welvitec.welvitec_android.fragment.TypeContactFragment
import ie.welvitec.welvitec_android.fragment.Workflows
import ie.welvitec.welvitec_android.fragment.profile.SpecialOffersPopUp
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.LocationSingleton
import ie.welvitec.welvitec_android.presentation.ProfileDetailPresenter
import ie.welvitec.welvitec_android.presentation.RestaurantsPresenter
import ie.welvitec.welvitec_android.presentation.RxExecutor
import ie.welvitec.welvitec_android.presentation.view.RestaurantsMvpView
import ie.welvitec.welvitec_android.util.ForceUpdateHelper
import ie.welvitec.welvitec_android.util.WelvitecEventTracker
import ie.welvitec.welvitec_android.util.WelvitecMixPanel
import ie.welvitec.welvitec_android.util.WelvitecTrackerWrapper

import io.reactivex.functions.Consumer

import org.koin.core.component.KoinApiExtension
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

import java.lang.ref.WeakReference

/**
 * The launcher and the host of every screen. The start loads the app config, the account and the
 * saved delivery addresses, then Workflows opens the root screen. Screens are opened in one
 * container, each tagged with its class's simple name.
 */
@OptIn(KoinApiExtension::class)
class MainActivity : BaseActivity(), NavigationHandler, RestaurantsMvpView, KoinComponent {

    // Shared with the screens that inject it under the same tag
    @InjectPresenter(type = PresenterType.WEAK, tag = "restaurant_presenter")
    lateinit var restaurantsPresenter: RestaurantsPresenter

    /**
     * Resolved from Koin on first use, so the module started by WelvitecApplication has to declare
     * each of these.
     */
    private val appConfigRestService: AppConfigRestServiceRx by inject()
    private val profileRestService: ProfileRestServiceRx by inject()
    private val mapRestService: MapRestServiceRx by inject()
    private val schedulerProvider: SchedulerProvider by inject()

    /**
     * Created on the first request. onDestroy disposes it.
     */
    private val rxExecutor: RxExecutor by lazy { RxExecutor(schedulerProvider) }

    /**
     * Created by getMvpDelegate on first use. onCreate calls it before anything else drives the
     * delegate.
     */
    private var mvpDelegate: MvpDelegate<MainActivity>? = null

    /**
     * Set only when the special offers pop-up is shown, so that onDestroy can release it.
     */
    private var profileDetailPresenter: ProfileDetailPresenter? = null

    private lateinit var toolbar: Toolbar

    /**
     * Empty when the container holds no screen.
     */
    private var lastOpenedFragmentTag = ""

    /**
     * The first screen opened becomes the root: it is not put on the back stack.
     */
    private var isContainerEmpty = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getMvpDelegate().onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        supportFragmentManager.addOnBackStackChangedListener { onBackStackChanged() }

        // After a recreation the fragment manager has already restored the screens. The root flag
        // and the tag are therefore taken from what is shown, not from the defaults.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        isContainerEmpty = currentFragment == null
        lastOpenedFragmentTag = currentFragment?.tag ?: ""

        // A recreated activity keeps its screens, so the start runs only once
        if (savedInstanceState == null) {
            loadAppConfig()
        }
    }

    //region Start

    /**
     * Without the app config no screen can be chosen: a failure offers to try again.
     */
    private fun loadAppConfig() {
        rxExecutor.execute(
            appConfigRestService.getAppConfig(),
            Consumer { response ->
                if (response.isSuccess && response.data != null) {
                    // Stored before moving on, because onStartDataLoaded reads the config back
                    // from AppSettings.
                    AppSettings.getInstance().appConfig = response.data
                    loadAccountDetails()
                } else {
                    // Also covers a successful response with no data. The dialog shows the
                    // server's message when there is one.
                    showStartError(response.userMessage)
                }
            },
            Consumer { throwable ->
                Timber.e(throwable, "app config not loaded")
                showStartError(null)
            }
        )
    }

    /**
     * There is an account only with a session; the start goes on whether it loads or not.
     */
    private fun loadAccountDetails() {
        // No cookie means no session. Any earlier account is cleared, so analytics and the pop-up
        // see none.
        if (AppSettings.getInstance().cookie.isEmpty()) {
            AppSettings.getInstance().userAccountDetails = null
            loadDeliveryAddresses()
            return
        }
        rxExecutor.execute(
            profileRestService.getAccountDetails(),
            Consumer { response ->
                if (response.isSuccess) {
                    // On a failed response the stored account is left as it was.
                    AppSettings.getInstance().userAccountDetails = response.data
                }
                loadDeliveryAddresses()
            },
            Consumer { throwable ->
                Timber.e(throwable, "account details not loaded")
                loadDeliveryAddresses()
            }
        )
    }

    /**
     * The device's saved addresses near the current location reach the root screens through the
     * intent, as Workflows reads them.
     */
    private fun loadDeliveryAddresses() {
        val location = LocationSingleton.getInstance().location
        rxExecutor.execute(
            mapRestService.getDeliveryLocations(AppSettings.getInstance().deviceId, location.latitude, location.longitude),
            Consumer { response ->
                if (response.isSuccess) {
                    // A successful response with no data still writes an empty list ("[]"), so the
                    // extra is never left out on success.
                    val addresses = response.data?.deliveryLocations ?: emptyList<DeliveryAddressDto>()
                    intent.putExtra(EXTRA_DELIVERY_ADDRESSES, Gson().toJson(addresses))
                }
                onStartDataLoaded()
            },
            Consumer { throwable ->
                Timber.e(throwable, "delivery addresses not loaded")
                onStartDataLoaded()
            }
        )
    }

    private fun onStartDataLoaded() {
        val appSettings = AppSettings.getInstance()
        val appConfig = appSettings.appConfig
        val accountDetails = appSettings.userAccountDetails

        initAnalytics(appConfig, accountDetails)

        // The developer shortcuts skip the map when an address is auto-selected
        val developerOptions = appSettings.developerOptions
        if (developerOptions.isSkipToDeliveryRestaurantsScreen) {
            intent.putExtra(EXTRA_SKIP_DELIVERY_RESTAURANT_SCREEN, true)
        }
        if (developerOptions.isSkipToPickupRestaurantsScreen) {
            intent.putExtra(EXTRA_SKIP_PICKUP_RESTAURANT_SCREEN, true)
        }

        // Reads the first-start flag, so it is cleared only afterwards
        Workflows.openRootFragmentWithChain(this)
        // Cleared only on this path, so a start that keeps failing at the config counts as first
        // start again.
        appSettings.isApplicationFirstStart = false

        // Runs only after the root screen has been chosen.
        ForceUpdateHelper.checkUpdateNeed(this, appConfig)
        showSpecialOffersPopUpIfNeeded(accountDetails)
    }

    private fun initAnalytics(appConfig: AppConfigDTO, accountDetails: AccountDetailDTO?) {
        val trackerWrapper = WelvitecTrackerWrapper(applicationContext, WelvitecEventTracker())
        trackerWrapper.initialiseGoogleAnalytics(appConfig.googleAnalyticsTokens)
        trackerWrapper.initialiseFacebookAnalytics(appConfig.facebookToken)

        val mixPanel = WelvitecMixPanel()
        if (accountDetails != null) {
            mixPanel.populateMixPanelWithAccountDetailsData(accountDetails)
        } else {
            mixPanel.populateMixPanelWithEmptyProperties()
        }
    }

    private fun showSpecialOffersPopUpIfNeeded(accountDetails: AccountDetailDTO?) {
        // With no account or no request mode there is no pop-up. Only ASK and REQUIRED show it.
        val requestMode = accountDetails?.emailRequestMode ?: return
        if (requestMode != EMAIL_REQUEST_MODE_ASK && requestMode != EMAIL_REQUEST_MODE_REQUIRED) {
            return
        }
        // Kept in a field so onDestroy can call its onDestroy.
        val presenter = ProfileDetailPresenter()
        profileDetailPresenter = presenter
        SpecialOffersPopUp(WeakReference(this), WeakReference(lifecycle))
            .create(requestMode, presenter)
            .show()
    }

    private fun showStartError(userMessage: String?) {
        // Not cancelable, because the start cannot go on without the config. Retry reruns the
        // whole start from the app config.
        MaterialDialog.Builder(this)
            .title(R.string.Alert)
            .content(if (userMessage.isNullOrEmpty()) getString(R.string.Server_unreachable) else userMessage)
            .cancelable(false)
            .positiveText(R.string.Retry)
            .onPositive { _, _ -> loadAppConfig() }
            .show()
    }

    //endregion

    //region Navigation

    override fun openFragment(fragmentClass: Class<out Fragment>, arguments: Bundle?) {
        openFragment(createFragment(fragmentClass, arguments))
    }

    override fun openFragment(fragment: Fragment) {
        // The first screen opened becomes the root. Every later screen goes on the back stack.
        replaceFragment(fragment, !isContainerEmpty)
    }

    override fun openRootFragment(fragmentClass: Class<out Fragment>, arguments: Bundle?) {
        openRootFragment(createFragment(fragmentClass, arguments))
    }

    fun openRootFragment(fragment: Fragment) {
        // If state is already saved the pop is skipped, but the replace still commits with state
        // loss.
        clearBackStack()
        replaceFragment(fragment, false)
    }

    /**
     * Opens the fragments in order, each over the one before, all with the same arguments. With
     * fromRoot the first one replaces the whole back stack as its root.
     */
    fun openFragmentsChain(chain: List<Class<out Fragment>>, fromRoot: Boolean, arguments: Bundle?) {
        // Each open commits its own transaction. replaceFragment runs pending transactions before
        // it looks at the container, so each fragment is hidden under the next one. Example: [A,
        // B] with fromRoot makes A the root, with B over it.
        chain.forEachIndexed { index, fragmentClass ->
            if (index == 0 && fromRoot) {
                openRootFragment(fragmentClass, arguments)
            } else {
                openFragment(fragmentClass, arguments)
            }
        }
    }

    /**
     * Opens rootFragment over the chain, so back from it goes through the chain.
     */
    fun openRootFragmentsChain(
        rootFragment: Class<out Fragment>,
        chain: List<Class<out Fragment>>,
        fromRoot: Boolean,
        arguments: Bundle?
    ) {
        // Example: root R with chain [A, B] opens A, then B, then R, so back from R shows B and
        // then A.
        openFragmentsChain(chain + rootFragment, fromRoot, arguments)
    }

    /**
     * Pops every screen above the root.
     */
    fun clearBackStack() {
        // popBackStack throws once state is saved, so in that case the stack is left as it is.
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun getLastOpenedFragmentTag(): String = lastOpenedFragmentTag

    fun loadRestaurantsByAddress(address: DeliveryAddressDto) {
        restaurantsPresenter.updateRestaurantListByAddress(address)
    }

    private fun createFragment(fragmentClass: Class<out Fragment>, arguments: Bundle?): Fragment {
        // Built by the manager's fragment factory, the same one used when screens are restored.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentClass.name)
        // Every screen of a chain gets the same Bundle, so each fragment gets its own copy.
        fragment.arguments = arguments?.let { Bundle(it) }
        return fragment
    }

    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean) {
        // Two screens of the same class share this tag.
        val tag = fragment.javaClass.simpleName
        val transaction = supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
        // A screen opened on top keeps the one below, hidden and paused, with its state; a screen
        // that has just closed itself is gone first, so the one below it is the one hidden
        runCatching { supportFragmentManager.executePendingTransactions() }
        val below = if (addToBackStack) supportFragmentManager.findFragmentById(R.id.fragmentContainer) else null
        if (below != null) {
            transaction.hide(below).setMaxLifecycle(below, Lifecycle.State.STARTED).add(R.id.fragmentContainer, fragment, tag)
        } else {
            // Reached with no screen below, or when opening a root: the container's content is
            // replaced.
            transaction.replace(R.id.fragmentContainer, fragment, tag)
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        // Screens may be opened from request callbacks after onSaveInstanceState. With state loss
        // allowed, such a transaction is lost on restore instead of throwing.
        transaction.commitAllowingStateLoss()
        isContainerEmpty = false
        lastOpenedFragmentTag = tag
    }

    private fun onBackStackChanged() {
        // After a pop this is the tag of the screen now shown. The back arrow is shown only while
        // there is something to pop.
        lastOpenedFragmentTag = supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.tag ?: ""
        toolbar.navigationIcon = if (supportFragmentManager.backStackEntryCount > 0) {
            ContextCompat.getDrawable(this, R.drawable.ic_back)
        } else {
            null
        }
    }

    /**
     * A screen whose goingToClose() is false handled back itself and stays open.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        if (fragment is BaseFragment && !fragment.goingToClose()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * The menu that the menu screen's button opens: the contact screen.
     */
    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        // Menu.FIRST is the id that onOptionsItemSelected checks for.
        menu.add(android.view.Menu.NONE, android.view.Menu.FIRST, android.view.Menu.NONE, R.string.Contact_us)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.view.Menu.FIRST) return super.onOptionsItemSelected(item)
        openFragment(TypeContactFragment::class.java, null)
        return true
    }

    /**
     * Results of requests started on the activity (e.g. the Google Pay resolution) go to the
     * screens, which pick their own request codes.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment in the activity's manager gets every result, so each one has to ignore
        // request codes it did not pick.
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    //endregion

    //region RestaurantsMvpView: the screens show the results; the activity only starts the loading

    override fun onLoadRestaurantsSuccess(restaurants: List<Restaurant>?) {
    }

    override fun onLoadMenuSuccess(menu: Menu?) {
    }

    //endregion

    //region Moxy delegate, driven as Moxy's MvpAppCompatActivity does

    override fun onStart() {
        super.onStart()
        getMvpDelegate().onAttach()
    }

    override fun onResume() {
        super.onResume()
        getMvpDelegate().onAttach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getMvpDelegate().onSaveInstanceState(outState)
        getMvpDelegate().onDetach()
    }

    override fun onStop() {
        super.onStop()
        getMvpDelegate().onDetach()
    }

    override fun onDestroy() {
        super.onDestroy()
        rxExecutor.dispose()
        profileDetailPresenter?.onDestroy()
        // Presenters are destroyed only when finishing. A recreated activity keeps them.
        getMvpDelegate().onDestroyView()
        if (isFinishing) {
            getMvpDelegate().onDestroy()
        }
    }

    private fun getMvpDelegate(): MvpDelegate<MainActivity> {
        return mvpDelegate ?: MvpDelegate(this).also { mvpDelegate = it }
    }

    //endregion

    companion object {
        /**
         * Intent extra keys that Workflows reads.
         */
        private const val EXTRA_DELIVERY_ADDRESSES = "listDeliveryAddresses"
        private const val EXTRA_SKIP_DELIVERY_RESTAURANT_SCREEN = "skipDeliveryRestaurantScreen"
        private const val EXTRA_SKIP_PICKUP_RESTAURANT_SCREEN = "skipPickupRestaurantScreen"

        /**
         * Values of emailRequestMode that show the special offers pop-up.
         */
        private const val EMAIL_REQUEST_MODE_ASK = 1
        const val EMAIL_REQUEST_MODE_REQUIRED = 2
    }
}
