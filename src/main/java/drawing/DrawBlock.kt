package drawing

import e1.c_2

/**
 * Holds one draw lambda; DelegatingDensity.createDrawBlock caches the latest instance.
 */
class DrawBlock(
    val block: c_2.() -> Unit
)
