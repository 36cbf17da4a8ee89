// Stand-in for the Cashfree payment SDK's payment response.
package com.cashfree.pg.core.hidden.payment.model.response

class PaymentResponse(val orderId: String, val status: String)
