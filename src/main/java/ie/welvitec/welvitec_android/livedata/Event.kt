package ie.welvitec.welvitec_android.livedata

/**
 * One-shot LiveData payload: observers check consumed, then take the content with consume().
 */
class Event<T>(private val content: T) {

    var consumed: Boolean = false
        private set

    /**
     * consumed is not checked here, so every call returns the content again.
     */
    fun consume(): T {
        consumed = true
        return content
    }
}

fun <T> T.toEvent(): Event<T> = Event(this)
