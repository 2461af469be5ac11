package ie.welvitec.welvitec_android.view_model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ie.welvitec.welvitec_android.common.network.SchedulerProvider
import ie.welvitec.welvitec_android.data.dto.restaurant.CuisineTypeDTO
import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository
import io.reactivex.disposables.Disposable
import org.koin.core.component.KoinApiExtension
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * The cuisine filter of the restaurant lists, shared by the activity's screens.
 */
@OptIn(KoinApiExtension::class)
class CuisineTypeViewModel : ViewModel(), KoinComponent {

    /**
     * Injected lazily on first use.
     */
    private val restaurantsRepository: RestaurantsRepository by inject()
    private val schedulerProvider: SchedulerProvider by inject()
    /**
     * Also marks that a load has started; it is never reset.
     */
    private var disposable: Disposable? = null

    /**
     * The chosen cuisine; null shows every cuisine.
     */
    val liveData = MutableLiveData<CuisineTypeDTO?>()

    /**
     * The cuisines to choose from; empty when they could not be loaded.
     */
    val cuisineTypes = MutableLiveData<List<CuisineTypeDTO>>()

    /**
     * Loads the cuisines once for the activity.
     */
    fun loadCuisineTypes() {
        // A started or finished load is never repeated, even when a failure left the list empty.
        if (disposable != null) return
        // Loaded on the io scheduler and delivered on ui, since MutableLiveData.value must be set
        // on the main thread.
        disposable = restaurantsRepository.getCuisineTypes()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                cuisineTypes.value = if (response.isSuccess) response.data ?: emptyList() else emptyList()
            }, { throwable ->
                Timber.e(throwable)
                // Observers get an empty list, the same as for an unsuccessful reply.
                cuisineTypes.value = emptyList()
            })
    }

    override fun onCleared() {
        // Stops a pending load from setting values after the ViewModel is cleared.
        disposable?.dispose()
        super.onCleared()
    }
}
