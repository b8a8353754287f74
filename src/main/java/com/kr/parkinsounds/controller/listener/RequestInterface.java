/*
 * Retrofit endpoints that return raw Gson JsonObject bodies. One fetches the user's storefront,
 * and the other searches the us catalog using term, limit and types query parameters.
 */
package com.kr.parkinsounds.controller.listener;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RequestInterface {

    @GET("v1/me/storefront")
    Call<JsonObject> jsonresponse();

    @GET("v1/catalog/us/search")
    Call<JsonObject> jsonresponsesearch(
            @Query("term") String term,
            @Query("limit") String limit,
            @Query("types") String types);

}
