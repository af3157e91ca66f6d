/*
 * Two Retrofit GET calls take their whole request URL from the argument; one parses a TextRemote
 * list, the other returns the raw body.
 */
package com.example.ltl.remotecalls;

import com.example.ltl.objects.TextRemote;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface GetTextRemote {
    @GET
    Call<List<TextRemote>> getTextData(@Url String fileType);


    @GET
    Call<ResponseBody> getContentText(@Url String fileType);
}
