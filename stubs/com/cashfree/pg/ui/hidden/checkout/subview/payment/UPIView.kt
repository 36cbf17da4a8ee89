// Stand-in for the Cashfree payment SDK's checkout view of UPI apps.
package com.cashfree.pg.ui.hidden.checkout.subview.payment

import android.content.Context
import android.widget.LinearLayout

class UPIView(context: Context) : LinearLayout(context) {
    var apps: List<Any?> = emptyList()

    companion object {
        fun b(view: UPIView, apps: List<Any?>) {
            view.apps = apps
        }
    }
}
