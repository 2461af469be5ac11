package ie.welvitec.welvitec_android.model

import ie.welvitec.welvitec_android.model.net.ResponseServerModel

/**
 * An unsuccessful server reply raised as an error.
 */
class ServerError(val response: ResponseServerModel<*>) : Exception(response.userMessage)
