/*
 * Checks a name's length after trimming, so " a " becomes "a" and is too short.
 */
package ie.welvitec.welvitec_android.util

object MiscUtils {

    private const val MIN_USER_NAME_LENGTH = 2

    @JvmStatic
    fun isUserNameLongEnough(name: String?): Boolean {
        return name != null && name.trim().length >= MIN_USER_NAME_LENGTH
    }
}
