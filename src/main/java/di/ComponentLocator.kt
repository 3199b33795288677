package di

import android.content.Context
import dagger.hilt.EntryPoints

/**
 * Finds a component interface on the application's Hilt component: the context handed in is the
 * application, whose generated component implements the entry points that extend it.
 */
object ComponentLocator {
  fun <T> get(context: Context, componentClass: Class<T>): T =
    EntryPoints.get(context, componentClass)
}
