/*
 * Declares an internal open class extending MidLayer that adds no members.
 */
package app.hierarchy

internal open class LeafLayer : MidLayer()
