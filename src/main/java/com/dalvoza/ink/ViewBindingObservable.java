package com.dalvoza.ink;

import android.view.View;
import android.widget.TextView;

import rx.Observable;
import rx.Subscription;
import rx.android.observables.ViewObservable;
import rx.functions.Action1;

/**
 * Helper class to "bind" Observables to views for 2-way binding functionality
 */
public final class ViewBindingObservable
{
    /**
     * 2-way binding for android.widget.TextView instances
     *
     * @param <T> - Instance of TextView or descendant of TextView
     **/
    public static <T extends TextView> Observable<T> text(final T input,
                                                          final Observable<String> stringObservable)
    {

        // Pushes values from the source into the view; null values are ignored.
        final Action1<String> updateText = new Action1<String>()
        {
            @Override
            public void call(String newString)
            {
                // Update State, if the new value is different and doing this makes sense
                if(newString != null &&
                    !newString.equals(input.getText().toString()))
                {
                    input.setText(newString);
                }
            }
        };
        final Subscription[] subscription = { stringObservable.subscribe(updateText) };
        input.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                if(subscription[0] == null)
                {
                    subscription[0] = stringObservable.subscribe(updateText);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                if(!subscription[0].isUnsubscribed())
                {
                    subscription[0].unsubscribe();
                    subscription[0] = null;
                }
            }
        });

        // Carries the other direction: emits whenever the view's text changes.
        return ViewObservable.text(input);
    }

}
