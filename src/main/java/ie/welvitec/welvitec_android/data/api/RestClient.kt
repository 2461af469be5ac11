package ie.welvitec.welvitec_android.data.api

import com.google.gson.Gson
import ie.welvitec.welvitec_android.model.AppSettings
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit clients. The base URL is read from the developer options when a client is
 * built, so they must be set before the first service is resolved.
 */
object RestClient {

    /**
     * Used only by geoCoding, and only while no custom server is selected.
     */
    private const val GEO_CODING_URL = "https://maps.googleapis.com/"

    fun server(appSettings: AppSettings, gson: Gson): Retrofit {
        // Each call builds a separate OkHttpClient. The cookie lives in appSettings, so every
        // server client shares one session.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(SessionCookieInterceptor(appSettings))
            .build()
        return build(appSettings.developerOptions.serverUrl, okHttpClient, gson)
    }

    /**
     * Geocoding goes to Google, or to the app's server while a custom server is selected. No
     * session cookie is sent.
     */
    fun geoCoding(appSettings: AppSettings, gson: Gson): Retrofit {
        val developerOptions = appSettings.developerOptions
        val baseUrl = if (developerOptions.isServerCustomEnable) developerOptions.serverUrl else GEO_CODING_URL
        return build(baseUrl, OkHttpClient(), gson)
    }

    private fun build(baseUrl: String, okHttpClient: OkHttpClient, gson: Gson): Retrofit =
        Retrofit.Builder()
            // Retrofit needs the base URL to end with a slash
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /**
     * Sends the stored session cookie and stores the one a response sets. An empty cookie means
     * no session.
     */
    private class SessionCookieInterceptor(private val appSettings: AppSettings) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val cookie = appSettings.cookie
            val request = if (cookie.isEmpty()) {
                chain.request()
            } else {
                // header() replaces any Cookie header the request already carries.
                chain.request().newBuilder().header("Cookie", cookie).build()
            }
            val response = chain.proceed(request)
            val setCookies = response.headers("Set-Cookie")
            // A response without Set-Cookie keeps the stored cookie. Example: "sid=abc; Path=/;
            // HttpOnly" and "lang=en; Path=/" are stored as "sid=abc; lang=en".
            if (setCookies.isNotEmpty()) {
                // Only the name=value part of each cookie is kept, without its attributes
                appSettings.cookie = setCookies.joinToString("; ") { it.substringBefore(';') }
            }
            // The body is left unread for Retrofit to consume.
            return response
        }
    }
}
