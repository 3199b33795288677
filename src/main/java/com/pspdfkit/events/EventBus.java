package com.pspdfkit.events;

import androidx.annotation.NonNull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus that dispatches events and commands between components.
 */
public class EventBus {

    /**
     * SerializedSubject serializes onNext calls so post can be called from several threads.
     * PublishSubject replays nothing, so subscribers only receive events posted after they
     * subscribe.
     */
    private final Subject<Events.Event, Events.Event> subject = new SerializedSubject<>(PublishSubject.<Events.Event>create());

    /**
     * Allows to publish new actions to the event bus.
     *
     * @param event - The action to publish.
     */
    public void post(@NonNull Events.Event event) {
        // Once clearSubscriptions has completed the subject, posted events are dropped.
        subject.onNext(event);
    }

    /**
     * Returns an {@link Observable} of all known actions which will become available
     * after the initial {@code subscribe} call.
     *
     * @return An {@link Observable} of all known actions.
     */
    @NonNull
    public Observable<Events.Event> events() {
        return subject;
    }

    /**
     * Returns an {@link Observable} of all known actions which will become available
     * after the initial {@code subscribe} call.
     *
     * <p>Unlike normal {@link #events()} action, events from this {@link Observable} will be notified
     * on the Android main thread.
     *
     * @return An {@link Observable} of all known actions.
     */
    @NonNull
    public Observable<Events.Event> eventsMainThread() {
        // Buffering before observeOn keeps a slow main thread from raising
        // MissingBackpressureException; the buffer has no size limit.
        return subject.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A convenience method to 'fast-forward' to a specific action without subscribing
     * to all actions and filtering in {@code subscribe()}.
     *
     * @param eventType - The event type we want to be notified about.
     * @return An {@link Observable} of all known actions.
     */
    @NonNull
    public <T extends Events.Event> Observable<T> eventsWithType(@NonNull final Class<T> eventType) {
        return subject.filter(new Func1<Events.Event, Boolean>() {
            @Override
            public Boolean call(final Events.Event actionBase) {
                // isInstance also matches subclasses of eventType, so the cast that follows cannot
                // fail.
                return eventType.isInstance(actionBase);
            }
        }).cast(eventType).onBackpressureBuffer();
    }

    /**
     * A convenience method to 'fast-forward' to a specific action without subscribing
     * to all actions and filtering in {@code subscribe()}.
     * The returned {@link Observable} will deliver its events on Android main thread.
     *
     * @param eventType - The event type we want to be notified about.
     * @return An {@link Observable} of all known actions.
     */
    @NonNull
    public <T extends Events.Event> Observable<T> eventsWithTypeMainThread(@NonNull final Class<T> eventType) {
        return subject.filter(new Func1<Events.Event, Boolean>() {
            @Override
            public Boolean call(final Events.Event actionBase) {
                // Same filter as eventsWithType, then delivered on the main thread.
                return eventType.isInstance(actionBase);
            }
        }).cast(eventType).onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Completes the underlying subject, ending all subscriptions.
     */
    public void clearSubscriptions() {
        // This cannot be undone: later posts reach no one and new subscribers complete at once.
        subject.onCompleted();
    }

}
