package ie.welvitec.welvitec_android

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Implemented by the host activity. Fragment tags start with the fragment class's simple name.
 */
interface NavigationHandler {

    /**
     * Opens the screen over the current one. The first screen opened becomes the root.
     */
    fun openFragment(fragmentClass: Class<out Fragment>, arguments: Bundle?)

    fun openFragment(fragment: Fragment)

    /**
     * Opens the fragment as the new root of the back stack.
     */
    fun openRootFragment(fragmentClass: Class<out Fragment>, arguments: Bundle?)

    /**
     * The tag of the screen shown; empty when there is none.
     */
    fun getLastOpenedFragmentTag(): String
}
