/*
 * LazyProvider starts on the shared UNSET delegate with an optional pending callback;
 * ListAccumulator holds values and providers.
 */
package providers

import values.FutureValue

class LazyProvider {
    var delegate: FutureValue<*> = UNSET
    var pending: ((FutureValue<*>) -> Unit)? = null

    companion object {
        val UNSET = FutureValue<Any?> { null }
    }
}

class ListAccumulator {
    var values: MutableList<Any?>? = null
    val providers = ArrayList<FutureValue<*>>()
}
