package ie.welvitec.welvitec_android.data.api

import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service for the signed-in account's profile; the session cookie says whose.
 */
interface ProfileRestServiceRx {

    /**
     * There are no parameters: the account comes from the session cookie RestClient adds. The
     * POSTs below pass their value in the query string and send emptyBody as JSON, which Gson
     * writes as a quoted string.
     */
    @GET("/Account/AccountDetails")
    fun getAccountDetails(): Observable<ResponseServerModel<AccountDetailDTO>>

    /**
     * The updated account details come back in data.
     */
    @POST("/Account/UpdateEmailAddress")
    fun updateEmailAddress(@Query("EmailAddress") emailAddress: String,
                           @Body emptyBody: String): Observable<ResponseServerModel<AccountDetailDTO>>

    /**
     * The session cookie comes back in Set-Cookie (RestClient keeps it) and the account details in
     * data.
     */
    @POST("/Account/SignIn")
    fun signIn(@Query("PhoneNumber") phoneNumber: String,
               @Body emptyBody: String): Observable<ResponseServerModel<AccountDetailDTO>>

    /**
     * The updated account details come back in data.
     */
    @POST("/Account/UpdateCustomerName")
    fun updateCustomerName(@Query("CustomerName") customerName: String,
                           @Body emptyBody: String): Observable<ResponseServerModel<AccountDetailDTO>>
}
