// Stand-in for the Cashfree payment SDK's network image view: shows downloaded image bytes.
package com.cashfree.pg.core.api.view

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView

class CFNetworkImageView(context: Context) : ImageView(context) {
    companion object {
        fun d(view: CFNetworkImageView, bytes: ByteArray) =
            view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }
}
