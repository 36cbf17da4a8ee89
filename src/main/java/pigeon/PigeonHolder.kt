/*
 * Pairs API channel info with an identifier string.
 */
package pigeon

import api.ApiInfo

class PigeonHolder(val api: ApiInfo, val id: String)
