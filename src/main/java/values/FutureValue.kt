/*
 * Computes the value once, on the first get, then reuses it.
 */
package values

class FutureValue<T>(compute: () -> T) {
    private val value by lazy(compute)

    fun get(): T = value
}
