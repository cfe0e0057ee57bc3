/*
 * Declares the Retrofit endpoints of the marketplace: the catalog near a point, one listing, the
 * chat about a listing, the user's own listings and their edits, and the listing categories.
 * Listings travel as raw JSON objects.
 */
package ru.belvoro.app.data

import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MarketplaceApi {
    @GET("listings")
    suspend fun catalogPage(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("radiusKm") radius: Int,
        @Query("q") query: String,
        @Query("sort") sort: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): JsonObject

    @GET("listings/{id}")
    suspend fun listing(@Path("id") id: String): JsonObject

    @POST("listings/{id}/chat")
    suspend fun listingChat(@Path("id") id: String): ListingChatRef

    @GET("me/listings")
    suspend fun myListings(): List<JsonObject>

    @PATCH("listings/{id}")
    suspend fun updateListing(@Path("id") id: String, @Body fields: JsonObject): JsonObject

    @GET("listing-categories")
    suspend fun listingCategories(): List<JsonObject>
}
