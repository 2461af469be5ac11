/*
 * Declares the Retrofit calls that list, delete and create the user's payment accounts. Each
 * returns an Observable, and subscribing to it sends the request.
 */
package ie.welvitec.welvitec_android.data.api

import ie.welvitec.welvitec_android.data.dto.account.AddNewPaymentCardDTO
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service for the user's payment accounts.
 */
interface PaymentRestServiceRx {

    /**
     * A Kotlin property whose getter carries the GET annotation, so each read calls the Retrofit
     * proxy and yields a new Observable.
     */
    @get:GET("/PaymentAccount/PaymentAccounts")
    val paymentAccountsDeprecated: Observable<ResponseServerModel<List<PaymentAccountServerModel>>>

    /**
     * The account id is sent as a query parameter, and no data comes back.
     */
    @POST("/PaymentAccount/DeletePaymentAccount")
    fun deletePaymentAccount(@Query("PaymentAccountId") paymentAccountId: Int): Observable<ResponseServerModel<Void>>

    /**
     * The new payment account id comes back in data.
     */
    @POST("/PaymentAccount/CreateCardPaymentAccount")
    fun createCardPaymentAccount(@Body card: AddNewPaymentCardDTO): Observable<ResponseServerModel<Int>>
}
