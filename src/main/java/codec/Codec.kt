/*
 * Defines the byte-based Messenger and a codec built on Java object serialization, so every
 * encoded value must be Serializable.
 */
package codec

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

fun interface Messenger {
    fun send(channel: String, message: ByteArray, reply: (ByteArray?) -> Unit)
}

open class StandardCodec {
    fun encode(message: Any?): ByteArray {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(message) }
        return bytes.toByteArray()
    }

    /**
     * Null bytes decode to null without reading any stream.
     */
    fun decode(bytes: ByteArray?): Any? = bytes?.let { ObjectInputStream(ByteArrayInputStream(it)).use { input -> input.readObject() } }
}
