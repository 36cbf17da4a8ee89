// Stand-ins for the Cashfree payment SDK's card, pay-later and UPI-intent payment handlers.
package com.cashfree.pg.core.hidden.payment.handler

import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse

class CFCardPaymentHandler(val listener: (PaymentResponse) -> Unit) {
    companion object {
        fun a(handler: CFCardPaymentHandler, response: PaymentResponse) = handler.listener(response)
    }
}

class CFPayLaterPaymentHandler(val listener: (PaymentResponse) -> Unit) {
    companion object {
        fun a(handler: CFPayLaterPaymentHandler, response: PaymentResponse) = handler.listener(response)
    }
}

class CFUpiIntentPaymentHandler(val listener: (PaymentResponse) -> Unit) {
    companion object {
        fun a(handler: CFUpiIntentPaymentHandler, response: PaymentResponse) = handler.listener(response)
    }
}
