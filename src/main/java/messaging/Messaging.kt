/*
 * PigeonChannel encodes a message, sends it on its channel and passes the decoded reply to the
 * callback, null when none came; MessageReceiver records intents.
 */
package messaging

import android.content.Intent
import codec.Messenger
import codec.StandardCodec

class PigeonChannel(val messenger: Messenger, val name: String, val codec: StandardCodec, val taskQueue: Any?, val kind: Int) {
    fun send(message: Any?, callback: (Any?) -> Unit) =
        messenger.send(name, codec.encode(message)) { callback(codec.decode(it)) }
}

fun interface ResultSupplier {
    fun supply(): Any?
}

class MessageReceiver {
    val received = ArrayList<Intent>()

    fun handleIntent(intent: Intent) {
        received.add(intent)
    }
}
