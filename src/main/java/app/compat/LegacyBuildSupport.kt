/*
 * Chooses which RandomSource to create. A ThreadLocalRandomProvider is used on SDK 34 or later,
 * and also when no SDK level can be read; otherwise the base class decides.
 */
package app.compat

import app.random.ThreadLocalRandomProvider
import platform.BuildSupport
import random.RandomSource

open class LegacyBuildSupport : BuildSupport() {
    private fun isSdkAtLeast(version: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        // A null level counts as new enough, so outside Android the newer branch is taken.
        return sdkInt == null || sdkInt >= version
    }

    override fun createApi(): RandomSource {
        if (isSdkAtLeast(34)) {
            return ThreadLocalRandomProvider()
        }
        return super.createApi()
    }

    /** Android SDK level read through reflection once; null where it is unavailable or not positive. */
    private object SdkVersion {
        val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
