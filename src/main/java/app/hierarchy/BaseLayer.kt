package app.hierarchy

/**
 * The root of the layer hierarchy (BaseLayer, MidLayer, LeafLayer); internal and open like its
 * subclasses.
 */
internal open class BaseLayer
