/*
 * Loads a named dependency once, and a second load throws IllegalStateException; forName reads
 * RegistryHolder and throws IllegalArgumentException for unknown names.
 */
package loading

import callbacks.RegistryHolder

class DependencyLoader(val name: String) {
    var loaded = false

    fun load() {
        check(!loaded) { "$name is already loaded" }
        loaded = true
    }

    companion object {
        fun forName(name: String): DependencyLoader =
            RegistryHolder.registry[name] ?: throw IllegalArgumentException("No dependency named $name")
    }
}
