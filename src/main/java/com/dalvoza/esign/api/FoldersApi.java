/*
 * Declares a Retrofit client for folder endpoints: listing an account's folders, reading the items
 * in one folder or search folder, and updating a folder. Retrofit builds the implementation from
 * the annotations. Each method returns an unexecuted Call that sends one request only when
 * execute() or enqueue() is invoked. The relative paths resolve against the base URL of the
 * Retrofit instance that created it.
 */
package com.dalvoza.esign.api;

import datetime.DateValue;

import model.Folder;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Query arguments passed as null are left out of the URL, so callers can pass null for any filter
 * they don't need. DateValue arguments become text through a registered string converter, or
 * otherwise through toString(). Path values are URL-encoded and must not be null.
 */
public interface FoldersApi {
    /**
     * Retrieves the list of items in the specified folder.
     */
    @GET("v2.1/accounts/{accountId}/folders/{folderId}")
    Call<Object> foldersGetFolderItems(@Path("accountId") String accountId, @Path("folderId") String folderId, @Query("from_date") DateValue fromDate, @Query("include_items") Boolean includeItems, @Query("owner_email") String ownerEmail, @Query("owner_name") String ownerName, @Query("search_text") String searchText, @Query("start_position") Integer startPosition, @Query("status") String status, @Query("to_date") DateValue toDate);

    /**
     * Retrieves the list of folders associated with the specified account.
     */
    @GET("v2.1/accounts/{accountId}/folders")
    Call<Object> foldersGetFolders(@Path("accountId") String accountId, @Query("include") String include, @Query("include_items") Boolean includeItems, @Query("start_position") Integer startPosition, @Query("template") String template, @Query("user_filter") String userFilter);

    /**
     * Updates the specified folder.
     */
    @PUT("v2.1/accounts/{accountId}/folders/{folderId}")
    Call<Object> foldersPutFolderById(@Path("accountId") String accountId, @Path("folderId") String folderId, @Body Folder folder);

    /**
     * Retrieves the contents of a search folder.
     */
    @GET("v2.1/accounts/{accountId}/search_folders/{searchFolderId}")
    Call<Object> searchFoldersGetSearchFolderContents(@Path("accountId") String accountId, @Path("searchFolderId") String searchFolderId, @Query("all") Integer all, @Query("count") Integer count, @Query("from_date") DateValue fromDate, @Query("include_recipients") Boolean includeRecipients, @Query("order") String order, @Query("order_by") String orderBy, @Query("start_position") Integer startPosition, @Query("to_date") DateValue toDate);

}
