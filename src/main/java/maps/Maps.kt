/*
 * Provides a singleton codec, an argument holder that receives a reply, and a Serializable x,y
 * value.
 */
package maps

import codec.StandardCodec
import java.io.Serializable

class MapsCodec private constructor() : StandardCodec() {
    companion object {
        val INSTANCE = MapsCodec()
    }
}

class MessageArgs(val holder: Any, val index: Int) {
    var reply: Any? = null
}

data class MessageValue(val x: Int, val y: Int) : Serializable
