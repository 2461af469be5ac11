package ie.welvitec.welvitec_android.common

/**
 * Outcome of a request for the screen: its status and, on error, a message for the user.
 */
data class Resource(val status: Status, val message: String?)
