package app.saveable

import androidx.compose.runtime.saveable.SaverScope

/**
 * Describes how an object is turned into a representation that can be saved and how it is
 * restored from that representation.
 *
 * @param Original The type of the original object to save.
 * @param Saveable The type of the saved representation.
 */
public interface Saver<Original, Saveable> {
    /**
     * @param value the original object to be saved.
     * @return an object that represents the original one.
     */
    public fun SaverScope.save(value: Original): Saveable?

    /**
     * @param value the previously saved representation.
     * @return restored original object.
     */
    public fun restore(value: Saveable): Original?
}
