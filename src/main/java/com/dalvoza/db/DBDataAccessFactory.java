/*
 * Builds data-access managers that place a database-backed table class over the matching manager
 * from a fallback factory. Each method asks the fallback for the same kind of manager, with the
 * same mirror flag or filter URL. It then wraps that manager together with the stored Context.
 * Callers get a table wrapper for every kind except extensions and settings, which come straight
 * from the fallback.
 */
package com.dalvoza.db;

import android.content.Context;

import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.dataaccess.AccountServerManager;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.dataaccess.EnvelopeLockManager;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.dataaccess.ExtensionsManager;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.dataaccess.ProfileManager;
import com.dalvoza.dataaccess.RecipientManager;
import com.dalvoza.dataaccess.SettingsManager;
import com.dalvoza.dataaccess.SignatureManager;
import com.dalvoza.dataaccess.TemplateManager;

import java.net.URL;

public final class DBDataAccessFactory extends DataAccessFactory {

    /**
     * Source of every wrapped manager. Every method dereferences it, so it must be non-null.
     */
    private final DataAccessFactory mFallback;
    /**
     * Handed to each table wrapper this factory creates.
     */
    private final Context mCtx;


    public DBDataAccessFactory(Context ctx, DataAccessFactory fallback) {
        mFallback = fallback;
        mCtx = ctx;
    }


    @Override
    public AccountManager accountManager(boolean useMirror) {
        return new AccountTable(mCtx, mFallback.accountManager(useMirror), useMirror);
    }

    @Override
    public AccountServerManager accountServerManager(boolean useMirror) {
        return new AccountServerTable(mCtx, mFallback.accountServerManager(useMirror), useMirror);
    }

    @Override
    public DocumentManager documentManager(boolean useMirror) {
        return new DocumentTable(mCtx, mFallback.documentManager(useMirror), useMirror);
    }

    @Override
    public EnvelopeLockManager envelopeLockManager(boolean useMirror) {
        return new EnvelopeLockTable(mCtx, mFallback.envelopeLockManager(useMirror), useMirror);
    }

    @Override
    public EnvelopeManager envelopeManager(boolean useMirror) {
        return new EnvelopeTable(mCtx, mFallback.envelopeManager(useMirror), useMirror);
    }

    @Override
    public ExtensionsManager extensionsManager(boolean useMirror) {
        // Commenting data is not kept in the database; the fallback's manager answers.
        return mFallback.extensionsManager(useMirror);
    }

    @Override
    public FolderManager folderManager(boolean useMirror) {
        // The trailing true is the flag that the includeHidden overload below takes from its
        // caller. This overload fixes it to true.
        return new FolderTable(mCtx, mFallback.folderManager(useMirror), useMirror, true);
    }

    @Override
    public ProfileManager profileManager(boolean useMirror) {
        return new ProfileTable(mCtx, mFallback.profileManager(useMirror), useMirror);
    }

    @Override
    public RecipientManager recipientManager(boolean useMirror) {
        return new RecipientTable(mCtx, mFallback.recipientManager(useMirror), useMirror);
    }

    /**
     * Settings do not go through the database at all; the fallback's manager is returned
     * unchanged.
     */
    @Override
    public SettingsManager settingsManager() {
        return mFallback.settingsManager();
    }

    @Override
    public SignatureManager signatureManager(boolean useMirror) {
        return new SignatureTable(mCtx, mFallback.signatureManager(useMirror), useMirror);
    }

    /**
     * This method has no mirror parameter, so the template table is always built with mirror
     * false.
     */
    @Override
    public TemplateManager templateManager() {
        return new TemplateTable(mCtx, mFallback.templateManager(), false);
    }

    /**
     * In the filter-URL overloads the URL goes only to the fallback; the table wrapper receives
     * just the mirror flag.
     */
    @Override
    public AccountManager accountManager(boolean mirror, URL filterUrl) {
        return new AccountTable(mCtx, mFallback.accountManager(mirror, filterUrl), mirror);
    }

    @Override
    public AccountServerManager accountServerManager(boolean mirror, URL filterUrl) {
        return new AccountServerTable
          (
            mCtx,
            mFallback.accountServerManager(mirror, filterUrl),
            mirror
          );
    }

    @Override
    public EnvelopeManager envelopeManager(boolean mirror, URL filterUrl) {
        return new EnvelopeTable
          (
            mCtx,
            mFallback.envelopeManager(mirror, filterUrl),
            mirror
          );
    }

    @Override
    public FolderManager folderManager(boolean mirror, URL filterUrl) {
        return new FolderTable
          (
            mCtx,
            mFallback.folderManager(mirror, filterUrl),
            mirror,
            true
          );
    }

    /**
     * The caller's includeHidden flag reaches the FolderTable. The fallback is asked through its
     * mirror-only overload, so it receives no filter URL.
     */
    @Override
    public FolderManager folderManager
      (boolean mirror, boolean includeHidden) {

        return new FolderTable
          (
            mCtx,
            mFallback.folderManager(mirror),
            mirror,
            includeHidden
          );
    }
}
