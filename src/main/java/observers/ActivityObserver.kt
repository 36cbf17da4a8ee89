/*
 * Links a kind code, an event target and a ComponentActivity.
 */
package observers

import activityevents.ActivityEventTarget
import androidx.activity.ComponentActivity

class ActivityObserver(val kind: Int, val target: ActivityEventTarget, val activity: ComponentActivity)
