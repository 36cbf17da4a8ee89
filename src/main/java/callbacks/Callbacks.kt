/*
 * Holds the global registry that DependencyLoader.forName reads, and a callback that stores each
 * reply in a ReplyHandle.
 */
package callbacks

import loading.DependencyLoader
import webview.ReplyHandle

object RegistryHolder {
    val registry = HashMap<String, DependencyLoader>()
}

class ReplyCallback(val handle: ReplyHandle, val kind: Int) : (Any?) -> Unit {
    override fun invoke(reply: Any?) {
        handle.reply = reply
    }
}
