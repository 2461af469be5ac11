/*
 * Lists the user's payment accounts and passes row taps, delete taps and add-card taps to
 * WalletViewModel. The view model is created on first use through Koin with the three argument
 * flags. It answers through LiveData: the account list goes to the adapter, and one-shot actions
 * are consumed once so that a redelivered value does not repeat them. Accounts are reloaded in
 * every onResume, and the adapter is created in initActions before bindViewModel observes
 * anything.
 */
package ie.welvitec.welvitec_android.features.wallet.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.fragment.BaseFragment
import ie.welvitec.welvitec_android.fragment.NewCardFragment
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

/**
 * The user's payment accounts, limited to the kinds the caller accepts. Tapping one stores it as
 * the default; with "flagCloseFragment" the screen then closes.
 */
class WalletFragment : BaseFragment() {

    /**
     * Created on first access, which is the first observe call in bindViewModel. Without arguments
     * an empty Bundle is used, so all three flags are false.
     */
    private val viewModel: WalletViewModel by lazy {
        val arguments = arguments ?: Bundle()
        val isCashAccepted = arguments.getBoolean(ARG_ACCEPT_CASH_ORDER)
        val isCardAccepted = arguments.getBoolean(ARG_ACCEPT_CARD_ORDER)
        val closeOnTap = arguments.getBoolean(ARG_FLAG_CLOSE_FRAGMENT)
        // Built by Koin with the caller's flags, kept by the ViewModelProvider so it is cleared
        // with the screen.
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                KoinJavaComponent.get(WalletViewModel::class.java, null) {
                    // Given by position in the order cash, card, close.
                    parametersOf(isCashAccepted, isCardAccepted, closeOnTap)
                } as T
        }).get(WalletViewModel::class.java)
    }

    /**
     * Set in initActions, before any listener or observer can use it.
     */
    private lateinit var adapter: WalletAdapter

    override fun getLayoutResourceId() = R.layout.fragment_wallet

    override fun initActions(savedInstanceState: Bundle?) {

        adapter = WalletAdapter(object : WalletAdapter.WalletAdapterListener {
            override fun onItemClick(position: Int) {
                // A position without a model is ignored.
                adapter.getModel(position)?.let { viewModel.changePaymentOrder(it) }
            }

            override fun deleteCard(position: Int) {
                adapter.getModel(position)?.let { viewModel.deleteCard(it) }
            }
        })
        // requireView works here because BaseFragment calls initActions from onViewCreated.
        val walletList = requireView().findViewById<RecyclerView>(R.id.walletList)
        walletList.layoutManager = LinearLayoutManager(requireContext())
        walletList.adapter = adapter

        requireView().findViewById<View>(R.id.addNewCard).setOnClickListener { viewModel.onAddNewCardClicked() }

        bindViewModel()
    }

    // Loaded each time the screen shows, so a card added on the new-card screen is listed on return
    override fun onResume() {
        super.onResume()
        // Set after super.onResume, which can take over the toolbar again and clear its title.
        setTitle(R.string.Payment)
        viewModel.getPaymentAccounts()
    }

    private fun bindViewModel() {
        // Observers are tied to the view's lifecycle, so a re-created view registers new ones and
        // old ones stop.
        viewModel.onLoadPaymentAccountSuccess.observe(viewLifecycleOwner) { adapter.swapData(it) }
        viewModel.onAddNewCardTapped.observe(viewLifecycleOwner) {
            // The consumed check keeps a value that is delivered again from reopening the new-card
            // screen.
            if (!it.consumed) {
                it.consume()
                mNavigationHandler.openFragment(NewCardFragment::class.java, null)
            }
        }
        viewModel.onCloseScreen.observe(viewLifecycleOwner) {
            if (!it.consumed) {
                it.consume()
                // BaseFragment's onClose pops the back stack, or finishes the activity when the
                // stack is empty.
                onClose()
            }
        }
        viewModel.onShowAboutMyData.observe(viewLifecycleOwner) {
            if (!it.consumed) {
                it.consume()
                // Once shown, the text stays visible for the life of this view.
                requireView().findViewById<TextView>(R.id.textAboutMyData).visibility = View.VISIBLE
            }
        }
        // The default account is gone, so another has to be chosen.
        viewModel.onDeleteDefaultPaymentMethod.observe(viewLifecycleOwner) {
            if (!it.consumed) {
                it.consume()
                Toast.makeText(requireContext(), R.string.Select_Payment_Account, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /**
         * Boolean argument keys read when the view model is created; a missing key reads as false.
         */
        private const val ARG_FLAG_CLOSE_FRAGMENT = "flagCloseFragment"
        private const val ARG_ACCEPT_CARD_ORDER = "acceptCardOrder"
        private const val ARG_ACCEPT_CASH_ORDER = "acceptCashOrder"
    }
}
