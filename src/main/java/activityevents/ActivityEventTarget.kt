/*
 * Open, memberless class whose instances serve as targets held by ActivityObserver.
 */
package activityevents

open class ActivityEventTarget
