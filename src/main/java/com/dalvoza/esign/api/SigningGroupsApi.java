package com.dalvoza.esign.api;

import model.SigningGroup;
import model.SigningGroupUsers;
import model.SigningGroups;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SigningGroupsApi {
    /**
     * Deletes one or more users from a signing group.
     */
    @HTTP(path="v2.1/accounts/{accountId}/signing_groups/{signingGroupId}/users", method="DELETE", hasBody=true)
    Call<SigningGroupUsers> signingGroupsDeleteSigningGroupUsers(@Path("accountId") String accountId, @Path("signingGroupId") String signingGroupId, @Body SigningGroupUsers signingGroupUsers);

    /**
     * Deletes one or more signing groups from an account.
     */
    @HTTP(path="v2.1/accounts/{accountId}/signing_groups", method="DELETE", hasBody=true)
    Call<SigningGroups> signingGroupsDeleteSigningGroups(@Path("accountId") String accountId, @Body SigningGroups signingGroups);

    /**
     * Gets information for a specific signing group.
     */
    @GET("v2.1/accounts/{accountId}/signing_groups/{signingGroupId}")
    Call<SigningGroup> signingGroupsGetSigningGroup(@Path("accountId") String accountId, @Path("signingGroupId") String signingGroupId);

    /**
     * Retrieves a list of users from a signing group.
     */
    @GET("v2.1/accounts/{accountId}/signing_groups/{signingGroupId}/users")
    Call<SigningGroupUsers> signingGroupsGetSigningGroupUsers(@Path("accountId") String accountId, @Path("signingGroupId") String signingGroupId);

    /**
     * Retrieves a list of signing groups.
     */
    @GET("v2.1/accounts/{accountId}/signing_groups")
    Call<SigningGroups> signingGroupsGetSigningGroups(@Path("accountId") String accountId, @Query("group_type") String groupType, @Query("include_users") Boolean includeUsers);

    /**
     * Creates one or more new signing groups.
     */
    @POST("v2.1/accounts/{accountId}/signing_groups")
    Call<SigningGroups> signingGroupsPostSigningGroups(@Path("accountId") String accountId, @Body SigningGroups signingGroups);

    /**
     * Updates an existing signing group's information.
     */
    @PUT("v2.1/accounts/{accountId}/signing_groups/{signingGroupId}")
    Call<SigningGroup> signingGroupsPutSigningGroup(@Path("accountId") String accountId, @Path("signingGroupId") String signingGroupId, @Body SigningGroup signingGroup);

    /**
     * Adds users to an existing signing group.
     */
    @PUT("v2.1/accounts/{accountId}/signing_groups/{signingGroupId}/users")
    Call<SigningGroupUsers> signingGroupsPutSigningGroupUsers(@Path("accountId") String accountId, @Path("signingGroupId") String signingGroupId, @Body SigningGroupUsers signingGroupUsers);

    /**
     * Updates one or more signing groups.
     */
    @PUT("v2.1/accounts/{accountId}/signing_groups")
    Call<SigningGroups> signingGroupsPutSigningGroups(@Path("accountId") String accountId, @Body SigningGroups signingGroups);

}
