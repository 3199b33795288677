package com.pspdfkit.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * A container object which may or may not contain a non-null value.
 *
 * <p>Additional methods that depend on the presence or absence of a contained value are provided,
 * such as {@link #orElse(java.lang.Object) orElse()} (return a default value if value not present)
 * and {@link #ifPresent(rx.functions.Action1) ifPresent()} (execute a block of code if the value is
 * present)
 *
 * <p>These mirror the behavior of the respective methods with identical names in {@link java.util.Optional} class.
 *
 * @param <T> the type of value
 */
public class Optional<T> {

    /**
     * An observable object that has just returned the optional value or complete if value is not present.
     */
    private final Observable<T> observable;

    /**
     * Minimal replacement for {@code java.util.Objects#requireNonNull}.
     */
    public static final class Objects {
        /**
         * Checks that the specified object reference is not {@code null}. This
         * method is designed primarily for doing parameter validation in methods
         * and constructors, as demonstrated below:
         * <blockquote><pre>
         * public Foo(Bar bar) {
         *     this.bar = Objects.requireNonNull(bar);
         * }
         * </pre></blockquote>
         *
         * @param obj the object reference to check for nullity
         * @param <T> the type of the reference
         * @return {@code obj} if not {@code null}
         * @throws NullPointerException if {@code obj} is {@code null}
         */
        @Nullable
        public static <T> T requireNonNull(@Nullable T obj) {
            if (obj == null) {
                throw new NullPointerException();
            }
            return obj;
        }
    }

    /**
     * Returns an optional with a non-{@code null} value.
     *
     * @param data the value to return in optional
     * @return an optional with a value
     * @throws NullPointerException if value is {@code null}
     */
    @NonNull
    public static <U> Optional<U> of(@Nullable U data) {
        // Fails fast with NullPointerException; a null must never reach Observable.just, or a
        // "present" optional would emit null.
        return new Optional<>(Observable.just(Objects.requireNonNull(data)));
    }

    /**
     * Return an optional with nullable value.
     *
     * @param data the value to return in an optional
     * @return an optional that might or might not have a value
     */
    @NonNull
    public static <U> Optional<U> ofNullable(@Nullable U data) {
        // The only factory that accepts null; null becomes the empty optional, so no instance ever
        // holds a null value.
        return data == null ? Optional.<U>empty() : Optional.of(data);
    }

    /**
     * Return an empty optional
     *
     * @param <U> the data type
     * @return an empty optional
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <U> Optional<U> empty() {
        // An empty Observable completes without emitting; every query below treats "no emission"
        // as "no value".
        return new Optional<>(Observable.<U>empty());
    }

    /**
     * Constructs an instance with an Observable value.
     *
     * @param observable the value to wrap
     */
    private Optional(Observable<T> observable) {
        this.observable = observable;
    }

    /**
     * Return true if there is a value present, otherwise false.
     *
     * @return true if there is a value present, otherwise false
     */
    public boolean isPresent() {
        // Blocks on a subscription to the wrapped Observable. Every call subscribes again, which
        // is cheap because the source is a cold just or empty.
        return !observable.isEmpty().toBlocking().single();
    }

    /**
     * If a value is present, invoke the specified consumer with the value,
     * otherwise do nothing.
     *
     * @param action valued to be executed if the value is present
     * @throws NullPointerException if action is null and the value is present
     */
    public void ifPresent(@NonNull Action1<? super T> action) {

        // The action is checked only when a value is present, so a null action on an empty
        // optional is silently ignored.
        if (isPresent()) {
            Objects.requireNonNull(action);
            observable.subscribe(action);
        }
    }

    /**
     * If a value is present, return the data from the Optional,
     * otherwise throw {@code NoSuchElementException}.
     *
     * @return data if present
     * @throws java.util.NoSuchElementException if no value present
     */
    public T get() {
        // On an empty optional, RxJava's single throws NoSuchElementException; callers should
        // check isPresent first.
        return observable.toBlocking().single();
    }

    /**
     * Return the value if present, otherwise return {@code other}.
     *
     * @param other defaultValue to be returned if value is not present
     * @return the value if present, otherwise {@code other}
     */
    public T orElse(T other) {
        // If other is null, an empty optional yields null here.
        return observable.defaultIfEmpty(other).toBlocking().single();
    }

    /**
     * Return the value if present, otherwise invoke {@code other} function
     * and return the result.
     *
     * @param other the supplier providing the value to be returned
     * @return the value if present, otherwise the result of {@code other}
     * @throws NullPointerException if value not present and {@code other} is {@code null}
     */
    public T orElseCall(@NonNull Func0<? extends T> other) {
        // Unlike orElse, the supplier runs only when the value is absent. The value is read
        // through two subscriptions, one in isPresent and one in get.
        return isPresent() ? get() : other.call();
    }

    /**
     * If value is present, return the value, otherwise throw an exception
     * produced by the throwable factory
     *
     * @param other the supplier which will return the exception to be thrown
     * @param <X> the type of the exception to be thrown
     * @return the value
     * @throws NullPointerException if value is not present and {@code other} is {@code null}
     * @throws java.lang.Throwable if value is not present
     */
    public <X extends Throwable> T orElseThrow(@NonNull Func0<? extends X> other) throws X {
        if (isPresent()) {
            return get();
        }
        // The factory is called only when absent, so a null factory causes a NullPointerException
        // only on an empty optional.
        throw other.call();
    }

    /**
     * If value is present return an {@code Optional<T>} describing the value
     * if the value matches the given predicate, otherwise return empty
     * {@code Optional<T>}.
     *
     * @param predicate the predicate to apply
     * @return the value or an empty optional
     * @throws NullPointerException if {@code predicate} is {@code null}
     */
    @NonNull
    public Optional<T> filter(@NonNull final Func1<? super T, Boolean> predicate) {
        Objects.requireNonNull(predicate);
        // A rejected value and an empty source both fall back to null, which ofNullable turns into
        // an empty optional.
        return Optional.ofNullable(observable.filter(new Func1<T, Boolean>() {
            @Override
            public Boolean call(T t) {
                return predicate.call(t);
            }
        }).toBlocking().singleOrDefault(null));
    }

    /**
     * If a value is present, map it to new value and return an {@code Optional}
     * describing the new value, otherwise return an empty {@code Optional}.
     *
     * @param mapper the mapping function to transform data
     * @param <U> the type of the value
     * @return the optional containing the new value
     * @throws NullPointerException if {@code mapper} is {@code null}
     */
    @NonNull
    public <U> Optional<U> map(@NonNull final Func1<? super T, ? extends U> mapper) {
        Objects.requireNonNull(mapper);
        // A mapper returning null also yields an empty optional, rather than a failure.
        return Optional.ofNullable(observable.map(new Func1<T, U>() {
            @Override
            public U call(T t) {
                return mapper.call(t);
            }
        }).toBlocking().singleOrDefault(null));
    }

    /**
     * If a value is present, map it to a new Optional, otherwise return an
     * empty {@code Optional}.
     *
     * @param mapper the mapping function to transform data
     * @param <U> the type of the value
     * @return the optional containing the new {@code Optional}
     * @throws NullPointerException if {@code mapper} is {@code null}
     */
    public <U> Optional<U> flatMap(@NonNull final Func1<? super T, Optional<U>> mapper) {
        Objects.requireNonNull(mapper);
        return observable.flatMap(new Func1<T, Observable<Optional<U>>>() {
            @Override
            @NonNull
            public Observable<Optional<U>> call(T t) {
                // Unlike map, a null Optional returned by the mapper throws NullPointerException;
                // an empty optional must be returned instead.
                return Observable.just(Objects.requireNonNull(mapper.call(t)));
            }
        }).toBlocking().singleOrDefault(Optional.<U>empty());
    }

    /**
     * Return the {@link Observable} with the optional value inside.
     *
     * @return the observable with the optional value inside
     */
    @NonNull
    public Observable<T> getObservable() {
        // Hands out the shared source: it emits the one value and completes, or just completes
        // when empty.
        return observable;
    }
}
