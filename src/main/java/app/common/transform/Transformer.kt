/*
 * Generic contract converting a T into a V, with an h_2 argument.
 */
package app.common.transform

import bn.h_2

interface Transformer<T, V> {
    fun transform(from: T, to: h_2<*>): V
}
