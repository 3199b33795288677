package app.spans

import j0.j3_2

/**
 * State holding a constant boolean value.
 */
internal class ConstantBoolean(override val value: Boolean) : j3_2<Boolean>
