// Stand-in for ViewObservable of RxAndroid 0.x (io.reactivex:rxandroid before 1.0), whose view
// observables left RxAndroid at 1.0; the build uses RxAndroid 1.2.1 for its schedulers, so the
// old class cannot come from the registry beside it. text() emits the text view each time its
// text changes, until the subscriber unsubscribes.
package rx.android.observables;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public final class ViewObservable {
    private ViewObservable() {
    }

    public static <T extends TextView> Observable<T> text(final T input) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(input);
                        }
                    }
                };
                input.addTextChangedListener(watcher);
                subscriber.add(Subscriptions.create(() -> input.removeTextChangedListener(watcher)));
            }
        });
    }
}
