// Stand-in for the Cashfree payment SDK's UPI helper: lists the installed apps that take upi://pay.
package com.cashfree.pg.core.api.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri

object CFUPIUtil {
    fun interface UPIAppsCallback {
        fun onUPIApps(apps: List<ResolveInfo>)
    }

    fun a(context: Context, callback: UPIAppsCallback) = callback.onUPIApps(
        context.packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)
    )
}
