package com.dalvoza.common;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Statuses of resources that are gatherable over time. This would be used in comjunction with getting data from a server
 */
public interface IResourceStatus {
    /**
     * Lets lint flag strings outside these four values; with SOURCE retention nothing checks them
     * at runtime.
     */
    @StringDef(value = {LOADING, EMPTY, ERROR, SUCCESS})
    @Retention(RetentionPolicy.SOURCE)
    @interface ResourceStatus {}

    /**
     * Data is being fetched currently
     */
    String LOADING = "loading";

    /**
     * No data is available
     */
    String EMPTY = "empty";

    /**
     * Fetching the data resulted in an error
     */
    String ERROR = "error";

    /**
     * All data is available and up to date
     */
    String SUCCESS = "success";
}
