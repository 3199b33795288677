package handles;

/**
 * The handles of a rectangle's boundary: its four corners, the middles of its four edges, and
 * its center.
 */
public enum ResizeHandle {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    CENTER
}
