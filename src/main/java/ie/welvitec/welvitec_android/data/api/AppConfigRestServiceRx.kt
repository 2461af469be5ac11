package ie.welvitec.welvitec_android.data.api

import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import io.reactivex.Observable
import retrofit2.http.GET

/**
 * Retrofit service for the app configuration, loaded at every start.
 */
interface AppConfigRestServiceRx {

    /**
     * The path starts with a slash, so Retrofit resolves it against the host root and ignores any
     * path in the base URL.
     */
    @GET("/App/AppConfig")
    fun getAppConfig(): Observable<ResponseServerModel<AppConfigDTO>>
}
