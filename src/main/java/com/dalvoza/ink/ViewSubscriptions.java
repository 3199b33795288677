/*
 * Binds RxJava 1 observables to Android views and dialogs. Each helper uses observeOn to deliver
 * on the main thread before touching a view, and logs stream errors as debug lines instead of
 * rethrowing. LoadingState drives a progress dialog and ErrorState an alert; ResultState is mapped
 * to ErrorState to reuse the alert path. Helpers that take a CompositeSubscription add their
 * subscription to it, so unsubscribing that bag stops every binding made through it.
 */
package com.dalvoza.ink;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvoza.ink.upgrade.view.PlanUpgradeActivity;

import app.envelope.AppLog;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public final class ViewSubscriptions {

    public static class ResultState {
        String secondaryText;
        String primaryText;
        /**
         * Besides marking work in progress, subscribeShowResultDialog turns this flag into
         * showError, so a true value is what makes a dialog appear.
         */
        boolean loading;

        public ResultState(boolean loading, String primaryText, String secondaryText) {
            this.loading = loading;
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
        }

        public static ResultState empty() {
            return new ResultState(false,null, null );
        }

        public boolean isLoading() {
            return loading;
        }

    }

    public static class LoadingState {
        boolean loading;
        /**
         * Set as the progress dialog's message on every emission, including ones where loading is
         * false.
         */
        String message;

        public LoadingState(boolean loading, String message) {
            this.loading = loading;
            this.message = message;
        }

        public static LoadingState empty() {
            return new LoadingState(false,null );
        }

        public boolean isLoading() {
            return loading;
        }

    }

    /**
     * An error to show in a dialog; showError false means no dialog.
     */
    public static class ErrorState {
        boolean showError;
        String title;
        String message;

        public ErrorState(boolean showError, String title, String message) {
            this.showError = showError;
            this.title = title;
            this.message = message;
        }

        public boolean isShowError() {
            return showError;
        }
    }

       /**
        * Used by the progress, dialog and main-thread helpers; it logs one fixed message under one
        * tag, whichever stream failed.
        */
       private static void logTriggerError(Throwable error){
           AppLog.logDebug("ViewSubscription", "onError triggered for subscribeTriggerAction");
       }

    private static void applyVisibility(View view, Boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private static void logVisibilityError(Throwable error){
        AppLog.logDebug("ViewSubscription", "onError triggered for subscribeVisibility");
    }



    public static Subscription subscribeWithProgress(Context context, Observable<LoadingState> loading, boolean refreshUpgradeOnly) {
        // One dialog serves each subscription and is reused across every emission; back or outside
        // taps cannot cancel it, so only this code dismisses it.
        ProgressDialog progress = new ProgressDialog(context);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        return loading.observeOn(AndroidSchedulers.mainThread())
                .subscribe(itr -> {
                    progress.setMessage(itr.message);
                    // The isShowing check keeps repeated loading states from showing it again.
                    // Example: with refreshUpgradeOnly false, states (true,"A"), (true,"B"),
                    // (false,null) show the dialog with A, switch the text to B, then dismiss it.
                    if (itr.isLoading() && !progress.isShowing()) {
                        progress.show();
                    }
                    if (!itr.isLoading()) {
                        // With refreshUpgradeOnly true, the dialog is dismissed only when the
                        // context is a PlanUpgradeActivity that is not finishing; any other
                        // context leaves it showing.
                        if (!refreshUpgradeOnly) {
                            progress.dismiss();
                        } else if (context != null && context instanceof PlanUpgradeActivity && !((PlanUpgradeActivity) context).isFinishing()) {
                                progress.dismiss();
                        }
                    }
                }, error -> {
                    // An error ends the stream, so the dialog is taken down here before logging;
                    // no other reference to it remains to dismiss it later.
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    logTriggerError(error);
                });
    }
    /**
     * Shows each error state that asks for it in an alert dialog on the main thread.
     */
    public static Subscription subscribeShowErrorDialog(Context context, Observable<ErrorState> errors) {
        return errors.observeOn(AndroidSchedulers.mainThread())
                .subscribe(itr -> {
                    // States with showError false are dropped. Each true one opens a new dialog,
                    // so two in a row stack two dialogs; the null listener means OK just closes
                    // it.
                    if (itr.isShowError()) {
                        new AlertDialog.Builder(context)
                                .setTitle(itr.title)
                                .setMessage(itr.message)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                }, error -> logTriggerError(error));
    }

    /**
     * Shows each result state that is set (the store unreachable, a purchase not verified) in an
     * alert dialog: its primary text as the title, its secondary text as the message.
     */
    public static Subscription subscribeShowResultDialog(Context context, Observable<ResultState> results) {
        // Example: ResultState(true, "Store", "Try later") becomes ErrorState(true, "Store", "Try
        // later") and shows; ResultState.empty() maps to showError false and shows nothing.
        return subscribeShowErrorDialog(context, results.map(itr -> new ErrorState(itr.isLoading(), itr.primaryText, itr.secondaryText)));
    }

    private static <M> Subscription subscribeOnMainThread(Observable<M> data,
                                                     Action1<M> action) {
        // The action runs on the main thread; an error is logged, and by Rx rules no further
        // values reach the action after it.
        return data.observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, error -> logTriggerError(error));
    }

    public static <M> void subscribeAndTrack(CompositeSubscription disposableBag,
                                             Observable<M> data,
                                             Action1<M> action) {
        // Adding to the bag ties this subscription's lifetime to it: unsubscribing the bag cancels
        // it.
        disposableBag.add(subscribeOnMainThread(data, action));
    }

    private static <T extends View> Subscription bindVisibility(T view,
                                                           Observable<Boolean> visibility) {
        // Uses the visibility-specific log message, so visibility failures read differently in the
        // log from the other helpers.
        return visibility.observeOn(AndroidSchedulers.mainThread())
                .subscribe(isVisible -> applyVisibility(view, isVisible),
                        error -> logVisibilityError(error));
    }
    public static void bindVisibilityAndTrack(CompositeSubscription disposableBag,
                                              View view,
                                              Observable<Boolean> visibility) {
        disposableBag.add(bindVisibility(view, visibility));
    }

    /**
     * The form the account and upgrade screens call: the view follows the visibility stream.
     */
    public static void subscribeVisibility(CompositeSubscription disposableBag,
                                           View view,
                                           Observable<Boolean> visibility) {
        bindVisibilityAndTrack(disposableBag, view, visibility);
    }

    /**
     * The form the account and upgrade screens call: the action runs on each value.
     */
    public static <M> void subscribeTriggerAction(CompositeSubscription disposableBag,
                                                  Observable<M> data,
                                                  Action1<M> action) {
        subscribeAndTrack(disposableBag, data, action);
    }

    /**
     * The text view shows each text of the stream, on the main thread.
     */
    public static void subscribeTextView(CompositeSubscription disposableBag,
                                         TextView textView,
                                         Observable<String> text) {
        // textView::setText runs for each string on the main thread, and the subscription joins
        // the bag like the other tracked helpers.
        disposableBag.add(subscribeOnMainThread(text, textView::setText));
    }
}
