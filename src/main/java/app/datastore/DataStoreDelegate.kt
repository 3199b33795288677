/*
 * Wraps the serializer in SerializerAdapter and passes it, with the optional corruption handler,
 * migration factory and scope, to LazyDataStore, which builds the store on first access.
 */
package app.datastore

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import o3.e_2
import o3.g_2
import o3.s_2

/**
 * Each call gets its own cache and, by default, a new scope on Dispatchers.IO with a
 * SupervisorJob.
 */
fun <T> createDataStore(
  fileName: String,
  serializer: s_2<T>,
  corruptionHandler: p3.b_2<T>? = null,
  produceMigrations: (Context) -> List<e_2<T>> = { emptyList() },
  scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
): xm.a_2<Context, g_2<T>> =
  LazyDataStore(fileName, SerializerAdapter(serializer), corruptionHandler, produceMigrations, scope)
