/*
 * Take-out or table service. The table options come from the current restaurant's details, fetched
 * through a Koin-injected use case.
 */
package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import android.os.Bundle
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetCurrentRestaurantDetailsUseCase
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE
import org.koin.core.component.KoinApiExtension
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Take-out or table service, take-out chosen at the start; the table is chosen from the basket
 * restaurant's pickup location options.
 */
@OptIn(KoinApiExtension::class)
class TableServiceAndTakeOutFragment : PickupTypeButtonsFragment(), KoinComponent {

    /**
     * Resolved lazily by Koin the first time it is used.
     */
    private val getCurrentRestaurantDetailsUseCase: GetCurrentRestaurantDetailsUseCase by inject()

    override val pickupTypes = listOf(PICKUP_TYPE.TAKE_OUT, PICKUP_TYPE.TABLE_SERVICE)

    /**
     * The use case runs on every access. If the details are null, there are no tables to choose.
     */
    override val pickupLocationOptions: String?
        get() = getCurrentRestaurantDetailsUseCase()?.pickupLocationOptions

    companion object {
        @JvmStatic
        fun newInstance(tableServiceCategory: Int) = TableServiceAndTakeOutFragment().apply {
            arguments = Bundle().apply { putInt(ARG_TABLE_SERVICE_CATEGORY, tableServiceCategory) }
        }
    }
}
