/*
 * Wraps a TextView and sets its typeface on request.
 */
package fonts

import android.graphics.Typeface
import android.widget.TextView

class TypefaceRenderer(val view: TextView) {
    fun applyTypeface(typeface: Typeface) {
        view.typeface = typeface
    }
}
