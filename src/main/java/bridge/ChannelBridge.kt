/*
 * Copies every key and value of a LongSparseArray into a holder's array, overwriting equal keys.
 */
package bridge

import android.util.LongSparseArray
import sparse.SparseArrayHolder

object ChannelBridge {
    fun fill(holder: SparseArrayHolder, array: LongSparseArray<*>) {
        for (i in 0 until array.size()) holder.array.put(array.keyAt(i), array.valueAt(i))
    }
}
