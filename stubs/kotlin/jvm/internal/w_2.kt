// Stand-in for Kotlin's object reference holder, under the short name this build gives it.
package kotlin.jvm.internal

class w_2(@JvmField var a: Any?)
