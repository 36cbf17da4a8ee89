/*
 * Bundles a Messenger with a channel suffix, such as ".1" in tests.
 */
package api

import codec.Messenger

class ApiInfo(val messenger: Messenger, val channelSuffix: String)
