package ie.welvitec.welvitec_android

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.arellomobile.mvp.MvpFacade
import com.arellomobile.mvp.PresenterStore
import ie.welvitec.stubserver.StubServer
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.DeveloperOptions
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend replacement in-process and points the app at it through its own developer
 * setting; [start] launches MainActivity as the launcher does.
 */
class AppRule : ExternalResource() {

    /**
     * Reassignable: a test may stop this server and put a restarted one in its place.
     */
    lateinit var server: StubServer
    lateinit var activity: MainActivity

    override fun before() {
        // Moxy keeps tagged presenters in a static store, which would outlive this test's server
        MvpFacade.getInstance().presenterStore = PresenterStore()
        // Port 0 lets the system choose a free port. The chosen port is read back through baseUrl.
        server = StubServer.start(0)
        val options = DeveloperOptions.defaultOptions()
        options.setServerCustomEnable()
        options.setServerUrlCustom(server.baseUrl())
        // Set before any activity starts, so the app's first request already goes to this server.
        AppSettings.getInstance().developerOptions = options
    }

    override fun after() {
        // Stopped after each test so the next test's app can start Koin again. Koin refuses a
        // second start while one is running.
        stopKoin()
        server.stop()
    }

    fun signIn() {
        // Only stores the cookie, so call it before the screen that needs the session loads.
        AppSettings.getInstance().cookie = server.sessionCookie(PHONE)
    }

    /** Launches MainActivity and waits for the start to open its root screen. */
    fun start(): MainActivity {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { current() != null }
        return activity
    }

    fun current(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /** Opens a screen the way the app's own screens do, and waits until it shows. */
    fun <T : Fragment> open(fragmentClass: Class<T>, arguments: Bundle? = null): T {
        activity.openFragment(fragmentClass, arguments)
        // Both checks are needed: the fragment can be current before its view is created.
        waitUntil { fragmentClass.isInstance(current()) && current()!!.view != null }
        return fragmentClass.cast(current())!!
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper and the app's network threads run until the condition holds. */
    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // Idling runs the main-thread work that finished network calls posted. The sleep gives
            // those network threads time to run.
            idle()
            if (condition()) return
            // Checked after the condition, so the condition always gets one last check past the
            // deadline.
            if (System.currentTimeMillis() > end) throw AssertionError("Condition not met in time")
            Thread.sleep(20)
        }
    }

    companion object {
        const val PHONE = "+353851234567"

        /** The texts of the visible text views under the view, in layout order. */
        fun visibleTexts(view: View): List<String> = when {
            // A hidden view hides its whole subtree, so its children are never visited.
            view.visibility != View.VISIBLE -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            view is TextView -> listOf(view.text.toString())
            else -> emptyList()
        }
    }
}
