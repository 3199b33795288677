/*
 * Each color role is read once, when the object is first used, from an accessor on g_2. Several
 * roles share one accessor: background and surface both use p(), and onBackground and onSurface
 * both use f(). Each private "fixed" role reuses the accessor of a public container or inverse
 * role. For example, onPrimaryFixed and onPrimaryContainer both call u(), and primaryFixedDim and
 * inversePrimary both call y().
 */
package app.designtokens

import app.designtokens.g_2

internal object ColorSchemeTokens {
    val backgroundColor = g_2.p()
    val errorColor = g_2.c()
    val errorContainerColor = g_2.d()
    val inverseOnSurfaceColor = g_2.m()
    val inversePrimaryColor = g_2.y()
    val inverseSurfaceColor = g_2.h()
    val onBackgroundColor = g_2.f()
    val onErrorColor = g_2.b()
    val onErrorContainerColor = g_2.a()
    val onPrimaryColor = g_2.v()
    val onPrimaryContainerColor = g_2.u()
    private val onPrimaryFixedColor = g_2.u()
    private val onPrimaryFixedVariantColor = g_2.w()
    val onSecondaryColor = g_2.B()
    val onSecondaryContainerColor = g_2.A()
    private val onSecondaryFixedColor = g_2.A()
    private val onSecondaryFixedVariantColor = g_2.C()
    val onSurfaceColor = g_2.f()
    val onSurfaceVariantColor = g_2.q()
    val onTertiaryColor = g_2.H()
    val onTertiaryContainerColor = g_2.G()
    private val onTertiaryFixedColor = g_2.G()
    private val onTertiaryFixedVariantColor = g_2.I()
    val outlineColor = g_2.r()
    val outlineVariantColor = g_2.s()
    val primaryColor = g_2.x()
    val primaryContainerColor = g_2.z()
    private val primaryFixedColor = g_2.z()
    private val primaryFixedDimColor = g_2.y()
    val scrimColor = g_2.e()
    val secondaryColor = g_2.D()
    val secondaryContainerColor = g_2.F()
    private val secondaryFixedColor = g_2.F()
    private val secondaryFixedDimColor = g_2.E()
    val surfaceColor = g_2.p()
    val surfaceBrightColor = g_2.o()
    val surfaceContainerColor = g_2.l()
    val surfaceContainerHighColor = g_2.k()
    val surfaceContainerHighestColor = g_2.j()
    val surfaceContainerLowColor = g_2.n()
    val surfaceContainerLowestColor = g_2.g()
    val surfaceDimColor = g_2.i()
    /**
     * Initializers run in declaration order, so this copies the primaryColor value set above
     * rather than calling g_2 again.
     */
    private val surfaceTintColor = primaryColor
    val surfaceVariantColor = g_2.t()
    val tertiaryColor = g_2.J()
    val tertiaryContainerColor = g_2.L()
    private val tertiaryFixedColor = g_2.L()
    private val tertiaryFixedDimColor = g_2.K()
}
