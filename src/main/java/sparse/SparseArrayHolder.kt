/*
 * Owns a LongSparseArray that ChannelBridge.fill copies entries into.
 */
package sparse

import android.util.LongSparseArray

class SparseArrayHolder {
    val array = LongSparseArray<Any?>()
}
