package ie.welvitec.welvitec_android.presentation

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import ie.welvitec.welvitec_android.common.network.SchedulerProvider
import ie.welvitec.welvitec_android.model.AppSettings
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.koin.core.component.KoinApiExtension
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException

@OptIn(KoinApiExtension::class)
abstract class BasePresenter<V : MvpView> : MvpPresenter<V>(), KoinComponent {

    private val schedulerProvider: SchedulerProvider by inject()

    /**
     * Lazy, so one executor is created on first use and shared by every request of this presenter.
     */
    protected val rxExecutor: RxExecutor by lazy { RxExecutor(schedulerProvider) }

    protected val appSettings: AppSettings
        get() = AppSettings.getInstance()

    /**
     * True for an HTTP 401. The session is then over, so the stored cookie is cleared and the
     * next step that needs a session asks the user to sign in again.
     */
    fun isUnauthorized(throwable: Throwable): Boolean {
        // Calling this also ends the session, so call it only while handling a request error.
        if (throwable is HttpException && throwable.code() == HTTP_UNAUTHORIZED) {
            appSettings.cookie = ""
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels requests still running, so no result reaches a destroyed view.
        rxExecutor.dispose()
    }

    companion object {
        private const val HTTP_UNAUTHORIZED = 401
    }
}

/**
 * Runs requests off the main thread and delivers their results on it.
 */
class RxExecutor(private val schedulerProvider: SchedulerProvider) {

    private val disposables = CompositeDisposable()

    fun <T> execute(source: Observable<T>, onNext: Consumer<T>, onError: Consumer<Throwable>): Disposable {
        val disposable = source
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(onNext, onError)
        disposables.add(disposable)
        return disposable
    }

    fun dispose() {
        // clear, not dispose: pending requests are cancelled, but the executor still accepts new
        // ones.
        disposables.clear()
    }
}
