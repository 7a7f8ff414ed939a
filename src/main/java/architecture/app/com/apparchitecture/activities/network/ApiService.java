/*
 * Declares four GET calls that Retrofit turns into requests against the base URL; each sends lang
 * as a query and decodes to a listings or items response.
 */
package architecture.app.com.apparchitecture.activities.network;

import architecture.app.com.apparchitecture.model.ItemsResponse;
import architecture.app.com.apparchitecture.model.ListingsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The price API's calls. lang is "ur" or "en".
 */
public interface ApiService {

    /**
     * The caller supplies the whole relative path; since it is not marked encoded, a '/' in it is
     * percent-escaped.
     */
    @GET("{path}")
    Call<ListingsResponse> getListings(@Path("path") String path, @Query("lang") String lang);

    @GET("listings")
    Call<ListingsResponse> getCategoryItems(@Query("category") int categoryId, @Query("area") int areaId,
                                            @Query("lang") String lang);

    /**
     * area is a String here but an int in getCategoryItems.
     */
    @GET("listings")
    Call<ListingsResponse> getProducts(@Query("category") int categoryId, @Query("date") String date,
                                       @Query("area") String area, @Query("lang") String lang);

    /**
     * encoded = true keeps slashes, so a path such as "items/5" reaches the server as two
     * segments; page and page size travel as strings.
     */
    @GET("{path}")
    Call<ItemsResponse> getItems(@Path(value = "path", encoded = true) String path, @Query("area") String area,
                                 @Query("page_size") String pageSize, @Query("page") String page,
                                 @Query("lang") String lang);
}
