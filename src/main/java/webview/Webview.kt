/*
 * Holds a reply slot, a channel-bound message, and a registry that maps instances by identity to
 * Long ids, giving null when an instance is unregistered.
 */
package webview

import codec.Messenger
import java.util.IdentityHashMap

class ReplyHandle(val kind: Int) {
    var reply: Any? = null
}

class ChannelMessage(val channel: ChannelHandle)

class ChannelHandle(val binaryMessenger: Messenger) {
    val registry = InstanceRegistry()
}

class InstanceRegistry {
    val identifiers = IdentityHashMap<Any, Long>()

    fun identifierOrNull(instance: Any): Long? = identifiers[instance]
}
