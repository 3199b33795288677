/*
 * Forwards the default value, reads and writes to an s_2 serializer, converting the input with
 * z2() and the output with x2() first.
 */
package app.datastore

import ln.f_2
import ln.g_2
import o3.s_2

class SerializerAdapter<T>(
  private val delegate: s_2<T>,
) : q3.c_2<T> {
  override val defaultValue: T get() = delegate.defaultValue

  override suspend fun b(input: g_2): T = delegate.readFrom(input.z2())

  override suspend fun a(
    t: T,
    output: f_2,
  ) = delegate.writeTo(t, output.x2())
}
