package com.dalvoza.forklift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A loader that first loads by itself ({@link #doLoad()}, e.g. from the local database) and then
 * hands on to a fallback loader (e.g. the server), whose results pass through
 * {@link #onFallbackDelivered} before they are delivered. doLoad throws {@link #NO_RESULT} when
 * it has nothing, so that only the fallback answers.
 *
 * A value of doLoad is delivered as PARTIAL when a fallback follows, as COMPLETE when none does.
 * The fallback's PARTIAL results are delivered as they come; its COMPLETE or FAILURE result ends
 * the load.
 */
public abstract class ChainLoader<T> extends AsyncTaskLoader<ChainResult<T>> {

    /** Thrown by doLoad when it has no value of its own. */
    public static final ChainLoaderException NO_RESULT = new ChainLoaderException("No result");

    /** Takes the PARTIAL results of a chain while it runs. */
    interface PartialSink<T> {
        void onPartial(ChainResult<T> partial);
    }

    private final Loader<ChainResult<T>> mFallback;
    private ChainResult<T> mResult;

    public ChainLoader(Context context) {
        this(context, null);
    }

    public ChainLoader(Context context, Loader<ChainResult<T>> fallback) {
        super(context);
        mFallback = fallback;
    }

    /**
     * This loader's own value; throws NO_RESULT when it has none.
     */
    public abstract T doLoad() throws ChainLoaderException;

    /**
     * Called with each value of the fallback (on the loading thread); what it returns is
     * delivered in its place.
     */
    protected T onFallbackDelivered(T item, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
        return item;
    }

    @Override
    public ChainResult<T> loadInBackground() {
        final Handler main = new Handler(Looper.getMainLooper());
        return runChain(partial -> main.post(() -> {
            if (isStarted()) {
                deliverResult(partial);
            }
        }));
    }

    /**
     * Runs the whole chain on the calling thread and returns its final result.
     */
    ChainResult<T> runChain(PartialSink<T> sink) {
        try {
            T value = doLoad();
            if (mFallback == null) {
                return ChainResult.success(value);
            }
            sink.onPartial(ChainResult.partial(value));
        } catch (ChainLoaderException e) {
            if (e != NO_RESULT || mFallback == null) {
                return ChainResult.error(e);
            }
        } catch (RuntimeException e) {
            return ChainResult.error(new ChainLoaderException(e));
        }

        ChainResult<T> last = runSync(mFallback, partial -> {
            try {
                sink.onPartial(ChainResult.partial(onFallbackDelivered(partial.getData(), ChainResult.ChainLoaderResultSource.PARTIAL)));
            } catch (ChainLoaderException e) {
                // A partial value that cannot be taken is not delivered; the final result follows.
            }
        });
        if (last.getSource() == ChainResult.ChainLoaderResultSource.FAILURE) {
            return last;
        }
        try {
            return ChainResult.success(onFallbackDelivered(last.getData(), ChainResult.ChainLoaderResultSource.COMPLETE));
        } catch (ChainLoaderException e) {
            return ChainResult.error(e);
        } catch (RuntimeException e) {
            return ChainResult.error(new ChainLoaderException(e));
        }
    }

    /**
     * Runs any loader to its final result on the calling thread. A ChainLoader runs right here;
     * another loader is started on the main thread and waited for, so the calling thread must not
     * be the main thread then.
     */
    static <T> ChainResult<T> runSync(Loader<ChainResult<T>> loader, PartialSink<T> sink) {
        if (loader instanceof ChainLoader) {
            return ((ChainLoader<T>) loader).runChain(sink);
        }
        final BlockingQueue<ChainResult<T>> queue = new LinkedBlockingQueue<>();
        final Loader.OnLoadCompleteListener<ChainResult<T>> listener = (l, data) ->
                queue.add(data == null ? ChainResult.error(new LoadCancelledException()) : data);
        Runnable start = () -> {
            loader.registerListener(0, listener);
            loader.startLoading();
        };
        Runnable stop = () -> {
            loader.unregisterListener(listener);
            loader.reset();
        };
        Handler main = new Handler(Looper.getMainLooper());
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        if (onMain) {
            start.run();
        } else {
            main.post(start);
        }
        try {
            while (true) {
                ChainResult<T> result = queue.take();
                if (!result.isPartial()) {
                    return result;
                }
                sink.onPartial(result);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return ChainResult.error(new LoadCancelledException());
        } finally {
            if (onMain) {
                stop.run();
            } else {
                main.post(stop);
            }
        }
    }

    @Override
    public void deliverResult(ChainResult<T> data) {
        if (isReset()) {
            return;
        }
        if (data != null && !data.isPartial()) {
            mResult = data;
        }
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            deliverResult(mResult);
        }
        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mResult = null;
    }
}
