/*
 * Implementations supply request headers as a mutable HashMap of names to values.
 */
package app.network

import java.util.HashMap

interface HeaderSource {
  fun getHeaders(): HashMap<String, String>
}
