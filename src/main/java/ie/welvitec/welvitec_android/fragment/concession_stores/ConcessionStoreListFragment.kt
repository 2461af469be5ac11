/*
 * Lists the concession stores passed in the fragment arguments and opens the menu of the one
 * tapped. initActions reads the list, sets up the RecyclerView and gives the adapter the screen
 * width; the adapter's click callback calls openRestaurantMenu, which forwards the same arguments
 * bundle to MenuFragment.
 */
package ie.welvitec.welvitec_android.fragment.concession_stores

import android.graphics.Point
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.dao.model.ConcessionStore
import ie.welvitec.welvitec_android.fragment.BaseFragment
import ie.welvitec.welvitec_android.fragment.menu.menu.MenuFragment

class ConcessionStoreListFragment : BaseFragment() {

    companion object {
        const val KEY_CONCESSION_STORES = "concession_stores"
    }

    /**
     * Looked up again on every access through requireView, so it works only while the fragment has
     * a view; before that it throws.
     */
    private val rvConcessionStoreList: RecyclerView get() = requireView().findViewById(R.id.rvConcessionStoreList)

    override fun getLayoutResourceId() = R.layout.fragment_concession_store_list

    override fun initActions(savedInstanceState: Bundle?) {
        setTitle(R.string.Select_store)
        // When the arguments, or the list under this key, are absent, no adapter is set and the
        // list stays empty.
        arguments?.getParcelableArrayList<ConcessionStore>(KEY_CONCESSION_STORES)?.let {
            rvConcessionStoreList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            rvConcessionStoreList.layoutManager = LinearLayoutManager(context)

            //Get screen width
            val display = activity!!.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            rvConcessionStoreList.adapter = ConcessionStoreListAdapter(context!!, width, it) { openRestaurantMenu(it) }
        }
    }

    private fun openRestaurantMenu(concessionStore: ConcessionStore) {
        arguments?.let {
            rvConcessionStoreList.visibility = View.GONE
            // The id is added to this fragment's own arguments bundle, which still holds the store
            // list when it is passed on.
            it.putString("concessionStoreId", concessionStore.id)
            mNavigationHandler.openFragment(MenuFragment::class.java, it)
        }
    }
}
