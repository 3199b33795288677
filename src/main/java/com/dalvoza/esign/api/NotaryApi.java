package com.dalvoza.esign.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Journals are read under current_user, with no account id; null arguments are omitted.
 */
public interface NotaryApi {
    /**
     * Retrieves a list of the notary journals of the current user.
     */
    @GET("v2.1/current_user/notary/journals")
    Call<Object> notaryJournalsGetNotaryJournals(@Query("count") Integer count, @Query("search_text") String searchText, @Query("start_position") Integer startPosition);

}
