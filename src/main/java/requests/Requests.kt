/*
 * Request entries run onUpdate and point at a current holder, whose owner's connection reports
 * whether it is active.
 */
package requests

class RequestEntry(val onUpdate: Runnable) {
    var current: RequestHolder? = null
}

class RequestHolder(val onStart: Runnable, val owner: RequestOwner?, private val key: Any?) {
    fun requestKey() = key
}

class RequestOwner(val connection: RequestConnection)

fun interface RequestConnection {
    fun isActive(): Boolean
}
