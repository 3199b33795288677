package app.viewmodel

/** [ViewModelExtras] implementation that allows to set any extras. */
public class MutableCreationExtras(
    initialExtras: ViewModelExtras = EmptyExtras
) : ViewModelExtras() {
    /**
     * Copies entries once, so later changes to initialExtras are not seen here, and sets here
     * leave it untouched.
     */
    init {
        map.putAll(initialExtras.map)
    }

    public override operator fun <T> get(key: Key2<T>): T? {
        // The cast holds only because set ties each value's type to its key's T.
        @Suppress("UNCHECKED_CAST")
        return map[key] as T?
    }

    /** Sets this [Key2] to the given [value]. */
    public operator fun <T> set(key: Key2<T>, value: T?) {
        map[key] = value
    }
}
