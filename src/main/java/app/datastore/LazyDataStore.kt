/*
 * Builds the store once, on the first access through a Context, and returns that same instance
 * afterwards, using double-checked locking on a volatile field. The backing file is
 * preferencesDataStoreFile(fileName) under the application context, and migrations are produced
 * from that context when the store is built.
 */
package app.datastore

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import ln.k_2
import ln.z_2
import o3.e_2
import o3.g_2
import o3.h_2

class LazyDataStore<T>(
  private val fileName: String,
  private val serializer: q3.c_2<T>,
  private val corruptionHandler: p3.b_2<T>?,
  private val produceMigrations: (Context) -> List<e_2<T>>,
  private val scope: CoroutineScope,
) : xm.a_2<Context, g_2<T>> {
  private val lock = Any()
  @Volatile
  private var cachedStore: g_2<T>? = null

  override fun a(
    thisRef: Context,
    property: bn.h_2<*>,
  ): g_2<T> =
    cachedStore ?: synchronized(lock) {
      // Checked again inside the lock so that a thread that waited behind the builder reuses its
      // store instead of building a second one.
      if (cachedStore == null) {
        // Only the application context reaches the path lambda and the migration factory, not
        // thisRef itself.
        val applicationContext: Context = thisRef.applicationContext
        cachedStore =
          h_2.a(
            q3.d_2(k_2.b, serializer) {
              z_2.e.e(applicationContext.preferencesDataStoreFile(fileName).absolutePath)
            },
            corruptionHandler,
            produceMigrations(applicationContext),
            scope,
          )
      }
      cachedStore!!
    }
}
