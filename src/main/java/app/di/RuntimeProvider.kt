/*
 * Returns the JVM's process-wide Runtime singleton when asked.
 */
package app.di

object RuntimeProvider {
  fun getRuntime(): Runtime {
    return Runtime.getRuntime()
  }
}
