package com.dalvoza.common;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The loader manager of the app's fragments: it hands every call to the fragment's own manager
 * and remembers the ids of the loaders started through it, so that a fragment can save them and
 * resume those loaders after it is recreated.
 */
public class DSLoaderManager extends LoaderManager {
    private final LoaderManager mLoaderManager;
    private final Set<Integer> mLoaderIds = new LinkedHashSet<>();

    public DSLoaderManager(LoaderManager loaderManager) {
        mLoaderManager = loaderManager;
    }

    /** The ids of the loaders started and not destroyed, in the order they were first started. */
    public int[] getLoaderIds() {
        int[] ids = new int[mLoaderIds.size()];
        int i = 0;
        for (Integer id : mLoaderIds) {
            ids[i++] = id;
        }
        return ids;
    }

    @Override
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        mLoaderIds.add(id);
        return mLoaderManager.initLoader(id, args, callback);
    }

    @Override
    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        mLoaderIds.add(id);
        return mLoaderManager.restartLoader(id, args, callback);
    }

    @Override
    public void destroyLoader(int id) {
        mLoaderIds.remove(id);
        mLoaderManager.destroyLoader(id);
    }

    /** Destroys every loader started through this manager and not destroyed yet. */
    public void destroyAllLoaders() {
        for (int id : getLoaderIds()) {
            destroyLoader(id);
        }
    }

    @Override
    public <D> Loader<D> getLoader(int id) {
        return mLoaderManager.getLoader(id);
    }

    @Override
    public void markForRedelivery() {
        mLoaderManager.markForRedelivery();
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        mLoaderManager.dump(prefix, fd, writer, args);
    }

    @Override
    public boolean hasRunningLoaders() {
        return mLoaderManager.hasRunningLoaders();
    }
}
