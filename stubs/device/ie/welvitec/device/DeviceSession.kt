// The device driver: plays the user's hands on the Robolectric device. It starts the backend
// replacement, points the app at it through the app's developer setting, launches MainActivity
// and follows a script, printing the screen as text after each step. It asserts nothing.
package ie.welvitec.device

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import ie.welvitec.stubserver.StubServer
import ie.welvitec.welvitec_android.MainActivity
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.DeveloperOptions
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * Script lines (run with -Ddevice.script=FILE): `tap ID_NAME`, `tap "Text"`, `type ID_NAME text`,
 * `pan LAT LNG`, `locate LAT LNG` (a GPS fix), `back`, `screenshot FILE.png`; `#` starts a comment.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceSession {

    private lateinit var activity: MainActivity

    @Test
    fun run() {
        val server = StubServer.start(0)
        val options = DeveloperOptions.defaultOptions()
        options.setServerCustomEnable()
        options.setServerUrlCustom(server.baseUrl())
        AppSettings.getInstance().developerOptions = options
        // The device's user allows location; `locate` gives a fix
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        println("== start\n" + screen())
        val script = System.getProperty("device.script")?.takeIf { it.isNotEmpty() }
        script?.let { File(it).readLines() }.orEmpty().map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .forEach { line ->
                perform(line)
                settle()
                println("== $line\n" + screen())
            }
        server.stop()
    }

    private fun perform(line: String) {
        val words = line.split(" ", limit = 3)
        when (words[0]) {
            "tap" -> find(words.drop(1).joinToString(" ")).performClick()
            "type" -> (find(words[1]) as EditText).setText(words.getOrElse(2) { "" })
            "pan" -> map()?.getMapAsync { it.simulateUserPan(LatLng(words[1].toDouble(), words[2].toDouble())) }
            "locate" -> shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(
                Location(LocationManager.GPS_PROVIDER).apply { latitude = words[1].toDouble(); longitude = words[2].toDouble(); time = System.currentTimeMillis() })
            "back" -> activity.onBackPressed()
            "screenshot" -> {
                val root = top()
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                FileOutputStream(words[1]).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            else -> println("unknown step: $line")
        }
    }

    /** The open dialog's window, else the activity's. */
    private fun top(): View = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?: activity.window.decorView

    private fun find(target: String): View {
        val root = top()
        val found = if (target.startsWith("\"")) {
            findByText(root, target.trim('"'))
        } else {
            root.findViewById(activity.resources.getIdentifier(target, "id", activity.packageName))
        }
        return found ?: throw IllegalArgumentException("no view $target on screen")
    }

    private fun findByText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> clickable(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findByText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun clickable(view: View): View {
        var current: View = view
        while (!current.isClickable && current.parent is View) current = current.parent as View
        return if (current.isClickable) current else view
    }

    private fun map(): SupportMapFragment? = activity.supportFragmentManager.fragments
        .flatMap { listOf(it) + it.childFragmentManager.fragments }
        .filterIsInstance<SupportMapFragment>().firstOrNull { it.isVisible }

    /** Lets the main looper and the network threads run until the screen stops changing. */
    private fun settle() {
        var last = ""
        var still = 0
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = screen()
            still = if (now == last) still + 1 else 0
            if (still >= 10) return
            last = now
            Thread.sleep(20)
        }
    }

    private fun screen(): String {
        val lines = ArrayList<String>()
        val fragment: Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        lines.add("[${fragment?.javaClass?.simpleName}]")
        texts(top(), lines)
        return lines.joinToString("\n")
    }

    private fun texts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) {
            val id = if (view.id ushr 24 == 0x7f) runCatching { activity.resources.getResourceEntryName(view.id) }.getOrNull() else null
            out.add((if (view is EditText) "  <${id ?: "field"}> " else if (view.isClickable) "  [${id ?: "button"}] " else "  ") + view.text)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }
}
