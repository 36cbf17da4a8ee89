// Stand-in for the Cashfree payment SDK's checkout event bus.
package com.cashfree.pg.base

class CFEventBus {
    val subscribers = ArrayList<(Any?) -> Unit>()

    companion object {
        fun a(bus: CFEventBus, event: Any?) = bus.subscribers.forEach { it(event) }
    }
}
