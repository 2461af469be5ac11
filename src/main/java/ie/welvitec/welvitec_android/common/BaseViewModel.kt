package ie.welvitec.welvitec_android.common

import androidx.lifecycle.ViewModel
import com.uber.autodispose.ScopeProvider
import ie.welvitec.welvitec_android.model.AppSettings
import io.reactivex.CompletableSource
import io.reactivex.functions.Consumer
import io.reactivex.subjects.CompletableSubject
import timber.log.Timber

/**
 * Subscriptions made with autoDisposable(this) end when the view model is cleared; their errors
 * come to accept.
 */
abstract class BaseViewModel(protected val appSettings: AppSettings) : ViewModel(), ScopeProvider, Consumer<Throwable> {

    /**
     * It completes once, in onCleared, and that ends every subscription bound to this scope.
     */
    private val clearedScope = CompletableSubject.create()

    override fun requestScope(): CompletableSource = clearedScope

    /**
     * Errors routed here are only logged.
     */
    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
    }

    override fun onCleared() {
        clearedScope.onComplete()
        super.onCleared()
    }
}
