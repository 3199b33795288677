/*
 * Declares an internal open class extending BaseLayer that adds no members.
 */
package app.hierarchy

internal open class MidLayer : BaseLayer()
