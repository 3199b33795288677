package com.dalvoza.esign.api;

import model.BrandsRequest;
import api.model.GroupInformation;
import model.GroupUsers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GroupsApi {
    /**
     * Removes branding resources from a group.
     */
    @HTTP(path="v2.1/accounts/{accountId}/groups/{groupId}/brands", method="DELETE", hasBody=true)
    Call<Object> brandsDeleteGroupBrands(@Path("accountId") String accountId, @Path("groupId") String groupId, @Body BrandsRequest brandsRequest);

    /**
     * Return the branding resources assigned to a group.
     */
    @GET("v2.1/accounts/{accountId}/groups/{groupId}/brands")
    Call<Object> brandsGetGroupBrands(@Path("accountId") String accountId, @Path("groupId") String groupId);

    /**
     * Assigns branding resources to a group.
     */
    @PUT("v2.1/accounts/{accountId}/groups/{groupId}/brands")
    Call<Object> brandsPutGroupBrands(@Path("accountId") String accountId, @Path("groupId") String groupId, @Body BrandsRequest brandsRequest);

    /**
     * Deletes individual users from a group.
     */
    @HTTP(path="v2.1/accounts/{accountId}/groups/{groupId}/users", method="DELETE", hasBody=true)
    Call<Object> groupsDeleteGroupUsers(@Path("accountId") String accountId, @Path("groupId") String groupId, @Body GroupUsers groupUsers);

    /**
     * Deletes groups from the specified account.
     */
    @HTTP(path="v2.1/accounts/{accountId}/groups", method="DELETE", hasBody=true)
    Call<GroupInformation> groupsDeleteGroups(@Path("accountId") String accountId, @Body GroupInformation groupInformation);

    /**
     * Retrieves the list of users in the specified group.
     */
    @GET("v2.1/accounts/{accountId}/groups/{groupId}/users")
    Call<Object> groupsGetGroupUsers(@Path("accountId") String accountId, @Path("groupId") String groupId, @Query("count") Integer count, @Query("start_position") Integer startPosition);

    /**
     * Retrieves the groups for the specified account.
     */
    @GET("v2.1/accounts/{accountId}/groups")
    Call<GroupInformation> groupsGetGroups(@Path("accountId") String accountId, @Query("count") Integer count, @Query("group_type") String groupType, @Query("include_usercount") String includeUsercount, @Query("search_text") String searchText, @Query("start_position") Integer startPosition);

    /**
     * Creates new groups in the specified account.
     */
    @POST("v2.1/accounts/{accountId}/groups")
    Call<GroupInformation> groupsPostGroups(@Path("accountId") String accountId, @Body GroupInformation groupInformation);

    /**
     * Adds members to a group.
     */
    @PUT("v2.1/accounts/{accountId}/groups/{groupId}/users")
    Call<Object> groupsPutGroupUsers(@Path("accountId") String accountId, @Path("groupId") String groupId, @Body GroupUsers groupUsers);

    /**
     * Updates group information for one or more groups.
     */
    @PUT("v2.1/accounts/{accountId}/groups")
    Call<GroupInformation> groupsPutGroups(@Path("accountId") String accountId, @Body GroupInformation groupInformation);

}
