package app.saveable

import androidx.compose.runtime.saveable.SaverScope

/**
 * Creates a [Saver] from [save] and [restore] functions. [save] will be called in a
 * [SaverScope] passed as the receiver of the lambda.
 */
public fun <Original : Any, Saveable : Any> Saver(
    save: SaverScope.(value: Original) -> Saveable?,
    restore: (value: Saveable) -> Original?
): Saver<Original, Saveable> = object : Saver<Original, Saveable> {
    override fun SaverScope.save(value: Original): Saveable? = save.invoke(this, value)

    override fun restore(value: Saveable): Original? = restore.invoke(value)
}

/**
 * Identity saver, so each value must already be savable by the registry.
 */
private val AutoSaver = Saver<Any, Any>(save = { it }, restore = { it })

/**
 * One shared instance serves every T; the cast holds because save and restore return their input.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any> autoSaver(): Saver<T, Any> = AutoSaver as Saver<T, Any>
