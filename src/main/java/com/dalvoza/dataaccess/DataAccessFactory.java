package com.dalvoza.dataaccess;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dalvoza.forklift.ChainResult;

import java.net.URL;

/**
 * Hands out the data managers. One factory is set for the whole app (a database layer in front
 * of the REST server); callers reach it through {@link #getFactory()}.
 *
 * useMirror / loadFromCache: whether a manager may answer from the local copy before the server.
 */
public abstract class DataAccessFactory {

    private static volatile DataAccessFactory sFactory;

    public static DataAccessFactory getFactory() {
        DataAccessFactory factory = sFactory;
        if (factory == null) {
            throw new IllegalStateException("No DataAccessFactory has been set.");
        }
        return factory;
    }

    public static void setFactory(DataAccessFactory factory) {
        sFactory = factory;
    }

    public abstract AccountManager accountManager(boolean useMirror);

    public abstract AccountManager accountManager(boolean useMirror, URL filterUrl);

    public abstract AccountServerManager accountServerManager(boolean useMirror);

    public abstract AccountServerManager accountServerManager(boolean useMirror, URL filterUrl);

    public abstract DocumentManager documentManager(boolean useMirror);

    public abstract EnvelopeLockManager envelopeLockManager(boolean useMirror);

    public abstract EnvelopeManager envelopeManager(boolean useMirror);

    public abstract EnvelopeManager envelopeManager(boolean useMirror, URL filterUrl);

    public abstract ExtensionsManager extensionsManager(boolean useMirror);

    public abstract FolderManager folderManager(boolean useMirror);

    public abstract FolderManager folderManager(boolean useMirror, URL filterUrl);

    public abstract FolderManager folderManager(boolean useMirror, boolean includeHidden);

    public abstract ProfileManager profileManager(boolean useMirror);

    public abstract RecipientManager recipientManager(boolean useMirror);

    public abstract SettingsManager settingsManager();

    public abstract SignatureManager signatureManager(boolean useMirror);

    public abstract TemplateManager templateManager();

    /**
     * Loader callbacks whose loader is made by the current factory's managers: a subclass names
     * the manager call in {@link #createLoader}; its user gives onLoadFinished.
     */
    public abstract static class DAFLoaderCallback<T> implements LoaderManager.LoaderCallbacks<ChainResult<T>> {

        /** The loader of this call, made with the given factory. */
        protected abstract Loader<ChainResult<T>> createLoader(DataAccessFactory factory);

        @NonNull
        @Override
        public Loader<ChainResult<T>> onCreateLoader(int id, Bundle args) {
            return createLoader(getFactory());
        }

        @Override
        public void onLoaderReset(@NonNull Loader<ChainResult<T>> loader) {
        }
    }
}
