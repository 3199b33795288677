package com.dalvoza.common;

import rx.android.schedulers.AndroidSchedulers;
import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

public class GetDataTask {
    /**
     * Interface to communicate between {@link GetDataTask} and caller
     */
    interface IGetData {
        /**
         * Method that time-consuming tasks should be implemented in.
         */
        void bgGetData();
        /**
         * Method that ui update tasks should be implemented in.
         */
        void uiDraw();
    }

    private IGetData mListener;
    private SingleSubscriber<Object> mSubscriber;

    public GetDataTask(IGetData listener) {
        mListener = listener;
    }

    /**
     * Cancels running operation in case the subscriber is not null
     */
    public void cancelGetData() {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
    }

    public void getDataAndDrawUi() {
        Single.create(new Single.OnSubscribe<Object>() {
            @Override
            public void call(SingleSubscriber<? super Object> singleSubscriber) {
                // A throw from bgGetData ends in onError, so uiDraw is skipped.
                mListener.bgGetData();
                singleSubscriber.onSuccess(null); // we don`t have any use for consuming result
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSubscriber());
    }

    private SingleSubscriber<Object> getSubscriber() {
        // Each call replaces mSubscriber, so cancelGetData only cancels the latest run.
        return mSubscriber = new SingleSubscriber<Object>() {
            @Override
            public void onError(Throwable error) {
                // The error is dropped without logging.
                unsubscribe();
            }

            @Override
            public void onSuccess(Object results) {
                mListener.uiDraw();
            }
        };
    }
}
