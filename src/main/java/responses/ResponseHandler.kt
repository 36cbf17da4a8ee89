/*
 * Stores a channel reply in MessageArgs, putting an IllegalStateException naming the channel in
 * its place when the reply is null.
 */
package responses

import maps.MessageArgs

class ResponseHandler(val kind: Int, val args: MessageArgs, val channelName: String) : (Any?) -> Unit {
    override fun invoke(reply: Any?) {
        args.reply = reply ?: IllegalStateException("Unable to establish connection on channel: '$channelName'.")
    }
}
