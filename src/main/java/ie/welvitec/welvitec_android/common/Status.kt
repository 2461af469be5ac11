/*
 * Outcome kinds carried by Resource: success or error.
 */
package ie.welvitec.welvitec_android.common

enum class Status {
    SUCCESS,
    ERROR
}
