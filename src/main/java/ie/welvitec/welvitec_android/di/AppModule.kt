/*
 * Declares the Koin definitions the app's classes are built from: settings and storage, two
 * Retrofit clients with the REST services created from them, repositories, mappers, use cases and
 * view models. Each single is built once, on first request, and shared afterwards; each factory
 * builds a new instance on every request. Every get() is resolved by type when its definition is
 * built, so declaration order here does not matter. The geocoding Retrofit is told apart from the
 * default one by a qualifier, and the two parameterised view models take their first arguments
 * from the caller rather than from the module.
 */
package ie.welvitec.welvitec_android.di

import android.location.Geocoder
import com.google.gson.Gson
import ie.welvitec.welvitec_android.CheckCurrentMenuVersionUseCaseDefinition
import ie.welvitec.welvitec_android.GetDeliveryRestaurantsUseCaseDefinition
import ie.welvitec.welvitec_android.GetPickupRestaurantsUseCaseDefinition
import ie.welvitec.welvitec_android.GetTotalBasketPriceUseCaseDefinition
import ie.welvitec.welvitec_android.IsChefNotesAllowedUseCaseDefinition
import ie.welvitec.welvitec_android.WelvitecApplication
import ie.welvitec.welvitec_android.common.network.AppSchedulerProvider
import ie.welvitec.welvitec_android.common.network.SchedulerProvider
import ie.welvitec.welvitec_android.data.api.AppConfigRestServiceRx
import ie.welvitec.welvitec_android.data.api.GeoCodingRestServiceRx
import ie.welvitec.welvitec_android.data.api.MapRestServiceRx
import ie.welvitec.welvitec_android.data.api.OrderRestServiceRx
import ie.welvitec.welvitec_android.data.api.PaymentRestServiceRx
import ie.welvitec.welvitec_android.data.api.ProfileRestServiceRx
import ie.welvitec.welvitec_android.data.api.RestClient
import ie.welvitec.welvitec_android.data.api.RestaurantRestServiceRx
import ie.welvitec.welvitec_android.data.db.DaoServiceFactory
import ie.welvitec.welvitec_android.data.db.greendao.MenuDBService
import ie.welvitec.welvitec_android.data.mappers.basket.ApplyCodeToOrderMapper
import ie.welvitec.welvitec_android.data.mappers.restaurant.DeliveryRestaurantMapper
import ie.welvitec.welvitec_android.data.mappers.restaurant.PickupRestaurantSummaryMapper
import ie.welvitec.welvitec_android.data.repository.OrderRepository
import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository
import ie.welvitec.welvitec_android.data.repository.SharedPreferenceRepository
import ie.welvitec.welvitec_android.features.basket.domain.mapper.CreateOrderMapper
import ie.welvitec.welvitec_android.features.basket.domain.usecases.CreateOrderUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetBasketWithDeliveryAndProcessingFeeUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetCurrentRestaurantDetailsUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetTipableTotalBasketUseCase
import ie.welvitec.welvitec_android.features.basket.view.BasketViewModel
import ie.welvitec.welvitec_android.features.submitorder.domain.mapper.ListOfElementsMapper
import ie.welvitec.welvitec_android.features.submitorder.domain.mapper.OrderMapper
import ie.welvitec.welvitec_android.features.submitorder.domain.usecases.SubmitOrderUseCase
import ie.welvitec.welvitec_android.features.submitorder.view.SubmitOrderViewModel
import ie.welvitec.welvitec_android.features.submitorder.view.model.SubmitOrderData
import ie.welvitec.welvitec_android.features.wallet.view.WalletViewModel
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.data_base.RestaurantDao
import ie.welvitec.welvitec_android.rx.transformers.DeliveryRestaurantDetailListObservableMapper
import ie.welvitec.welvitec_android.rx.transformers.DeliveryRestaurantSummaryListObservableMapper
import ie.welvitec.welvitec_android.rx.transformers.PickupRestaurantDetailListObservableMapper
import ie.welvitec.welvitec_android.rx.transformers.PickupRestaurantSummaryObservableMapper
import ie.welvitec.welvitec_android.util.CurrencyUtil
import ie.welvitec.welvitec_android.util.SharedPreferenceManager
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Qualifier for the second Retrofit; both clients have the same type, so without a name the two
 * singles would clash and get<Retrofit>() could not choose.
 */
private const val GEO_CODING = "geoCoding"

/**
 * Every definition the app resolves through Koin.
 */
val appModule = module {

    // Settings and local storage
    single { AppSettings.getInstance() }
    single { Gson() }
    // Bound under the SchedulerProvider interface, the type the view models ask for; asking for
    // AppSchedulerProvider itself would not find it.
    single<SchedulerProvider> { AppSchedulerProvider() }
    // Built from the application context, so this shared instance holds no activity.
    single { SharedPreferenceManager(WelvitecApplication.getContext()) }
    // The device's geocoder, which the address search asks
    single { Geocoder(WelvitecApplication.getContext()) }
    single { SharedPreferenceRepository(get()) }
    // Both DAO singles come from the one DaoServiceFactory instance, which is keyed by the
    // requested class.
    single { DaoServiceFactory.getInstance().getService(MenuDBService::class.java) }
    single { DaoServiceFactory.getInstance().getService(RestaurantDao::class.java) }
    // The device id, unqualified
    single<String> { get<AppSettings>().deviceId }

    // REST services
    single { RestClient.server(get(), get()) }
    // Only definitions that ask for this qualifier get the geocoding client.
    single(named(GEO_CODING)) { RestClient.geoCoding(get(), get()) }
    // An unqualified get<Retrofit>() resolves the server client above, never the named geocoding
    // one.
    single { get<Retrofit>().create(OrderRestServiceRx::class.java) }
    single { get<Retrofit>().create(RestaurantRestServiceRx::class.java) }
    single { get<Retrofit>().create(MapRestServiceRx::class.java) }
    single { get<Retrofit>().create(PaymentRestServiceRx::class.java) }
    // The only service built on the geocoding client; the others all use the server client.
    single { get<Retrofit>(named(GEO_CODING)).create(GeoCodingRestServiceRx::class.java) }
    single { get<Retrofit>().create(AppConfigRestServiceRx::class.java) }
    single { get<Retrofit>().create(ProfileRestServiceRx::class.java) }

    // Repositories
    single { RestaurantsRepository(get(), get(), get(), get()) }
    // The get() resolves whichever single matches the constructor's parameter type.
    single { OrderRepository(get()) }

    // Mappers
    factory { PickupRestaurantSummaryMapper() }
    // Mappers are factories, so each consumer gets its own instance rather than a shared one.
    factory { DeliveryRestaurantMapper() }
    factory { PickupRestaurantSummaryObservableMapper() }
    factory { PickupRestaurantDetailListObservableMapper() }
    factory { DeliveryRestaurantSummaryListObservableMapper() }
    factory { DeliveryRestaurantDetailListObservableMapper() }
    factory { ApplyCodeToOrderMapper() }
    factory { CreateOrderMapper() }
    factory { OrderMapper() }

    // Use cases
    factory(definition = CheckCurrentMenuVersionUseCaseDefinition)
    // These use cases take a definition value instead of a lambda; Koin calls it with the scope
    // each time one is requested.
    factory(definition = GetDeliveryRestaurantsUseCaseDefinition)
    factory(definition = GetPickupRestaurantsUseCaseDefinition)
    factory(definition = GetTotalBasketPriceUseCaseDefinition)
    factory(definition = IsChefNotesAllowedUseCaseDefinition)
    // Its repository argument is the shared RestaurantsRepository single, so every instance reads
    // the same state.
    factory { GetCurrentRestaurantDetailsUseCase(get()) }
    factory { GetBasketWithDeliveryAndProcessingFeeUseCase() }
    factory { GetTipableTotalBasketUseCase() }
    // Built anew for each request, with its three arguments resolved by type from the definitions
    // above.
    factory { CreateOrderUseCase(get(), get(), get()) }
    factory { SubmitOrderUseCase(get(), get()) }

    // View models
    factory { (isCashAccepted: Boolean, isCardAccepted: Boolean, closeOnTap: Boolean) ->
        WalletViewModel(isCashAccepted, isCardAccepted, closeOnTap, get(), get(), get(), get(), get())
    }
    // The prices are formatted in the currency of the basket's ISO code
    factory { (submitOrderData: SubmitOrderData, isoCurrencyCode: String) ->
        SubmitOrderViewModel(
            submitOrderData,
            ListOfElementsMapper(CurrencyUtil.Formatter.priceForCode(isoCurrencyCode)),
            get(), get(), get(), get()
        )
    }

    // A new one for each basket screen
    factory { BasketViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}
