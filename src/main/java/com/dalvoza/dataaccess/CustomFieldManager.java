/*
 * Declares how an envelope's custom fields are loaded in the background. Each overload returns a
 * Loader whose ChainResult wraps the field list, and the second overload also takes an
 * EnvelopeLock.
 */
package com.dalvoza.dataaccess;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.CustomField;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ChainResult;

import java.util.List;

public interface CustomFieldManager
{
    public abstract Loader<ChainResult<List<CustomField>>> getCustomFields(Envelope envelope,
                                                        User currentUser);

    public abstract Loader<ChainResult<List<CustomField>>> getCustomFields(Envelope envelope,
                                                        User currentUser,
                                                        EnvelopeLock lock);
}
