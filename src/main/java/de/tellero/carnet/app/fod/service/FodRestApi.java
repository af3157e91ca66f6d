/*
 * Retrofit interface with one GET that fetches article information for a customer, putting the id
 * into the URL path and decoding the JSON body into ArticleInformations.
 */
package de.tellero.carnet.app.fod.service;

import de.tellero.carnet.app.fod.model.ArticleInformations;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface FodRestApi {

    @Headers({"Accept: application/json",
              "Content-Type: application/json"})
    @GET("vw/de/v3/checkout/{customerId}/article-information")
    Call<ArticleInformations> getArticleInformations(@Path("customerId") String customerId);

}
