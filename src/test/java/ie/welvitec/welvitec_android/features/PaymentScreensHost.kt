package ie.welvitec.welvitec_android.features

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import ie.welvitec.stubserver.StubServer
import ie.welvitec.welvitec_android.NavigationHandler
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.DeveloperOptions
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A bare host for the payment screens while MainActivity is written elsewhere: one container,
 * fragments opened by class onto the back stack as NavigationHandler asks.
 */
class PaymentScreensHost : AppCompatActivity(), NavigationHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER_ID })
    }

    override fun openFragment(fragmentClass: Class<out Fragment>, arguments: Bundle?) {
        val tag = fragmentClass.simpleName + supportFragmentManager.backStackEntryCount
        supportFragmentManager.beginTransaction()
            .replace(CONTAINER_ID, fragmentClass, arguments, tag)
            .addToBackStack(tag)
            .commit()
    }

    override fun openFragment(fragment: Fragment) {
        val tag = fragment.javaClass.simpleName + supportFragmentManager.backStackEntryCount
        supportFragmentManager.beginTransaction()
            .replace(CONTAINER_ID, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    override fun openRootFragment(fragmentClass: Class<out Fragment>, arguments: Bundle?) {
        supportFragmentManager.beginTransaction()
            .replace(CONTAINER_ID, fragmentClass, arguments, fragmentClass.simpleName)
            .commit()
    }

    override fun getLastOpenedFragmentTag(): String = currentFragment?.tag ?: ""

    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(CONTAINER_ID)

    companion object {
        private val CONTAINER_ID = View.generateViewId()

        /**
         * Points the app at the server and signs the phone number in, then opens the host with an
         * empty root screen beneath whatever the test opens.
         */
        fun start(server: StubServer, phoneNumber: String): PaymentScreensHost {
            val options = DeveloperOptions.defaultOptions()
            options.setServerCustomEnable()
            options.setServerUrlCustom(server.baseUrl())
            AppSettings.getInstance().developerOptions = options
            AppSettings.getInstance().cookie = server.sessionCookie(phoneNumber)
            val host = Robolectric.buildActivity(PaymentScreensHost::class.java).setup().get()
            host.openRootFragment(Fragment::class.java, null)
            idle()
            return host
        }

        fun idle() {
            shadowOf(Looper.getMainLooper()).idle()
        }

        /**
         * Lets the main looper and the app's network threads run until the condition holds.
         */
        fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMillis
            while (true) {
                idle()
                if (condition()) return
                if (System.currentTimeMillis() > end) throw AssertionError("Condition not met in time")
                Thread.sleep(20)
            }
        }

        /**
         * The texts of the visible text views under the view, in layout order.
         */
        fun visibleTexts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            view is TextView -> listOf(view.text.toString())
            else -> emptyList()
        }
    }
}
