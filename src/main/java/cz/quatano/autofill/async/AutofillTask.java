/*
 * Fetches the autofill items on a background thread and hands them to the view model.
 * doInBackground runs fetchAutofillItems, which sends a GET to the configured URL with the token
 * header and parses the body with Gson into an AutofillResponse typed by the configured item
 * class. onPostExecute runs on the main thread and publishes the list, or null on failure, to
 * mData, then clears mLoading.
 */
package cz.quatano.autofill.async;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import cz.quatano.autofill.model.AutofillModel;
import cz.quatano.autofill.model.AutofillResponse;
import cz.quatano.autofill.setup.Autofill;
import cz.quatano.autofill.ui.AutofillViewModel;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class AutofillTask<R extends AutofillModel> extends AsyncTask<Void, Void, List<R>> {
    private Autofill<R> mConfiguration;
    private Gson mGson;
    private AutofillViewModel mViewModel;

    @Override
    protected final List<R> doInBackground(Void... voids) {
        return fetchAutofillItems();
    }

    @Override
    protected final void onPostExecute(List<R> result) {
        super.onPostExecute(result);
        // Data is set before loading is cleared, so observers see the result (null meaning error)
        // before the loading view is hidden.
        this.mViewModel.mData.setValue(result);
        this.mViewModel.mLoading.setValue(false);
    }

    public AutofillTask(Autofill<R> configuration, AutofillViewModel viewModel) {
        this.mConfiguration = configuration;
        this.mViewModel = viewModel;
        this.mGson = new Gson();
    }

    /**
     * Returns null for transport errors, a non-success status or an empty or non-JSON body, which
     * the activity shows as an error. Returns an empty list when the JSON has no "data".
     */
    private List<R> fetchAutofillItems() {
        Request req = new Request.Builder().get().url(this.mConfiguration.mUrl).addHeader("X-Vault-Token", this.mConfiguration.mToken).build();
        // A new OkHttpClient with a 5 s connect timeout and 10 s read and write timeouts is built
        // for each call; try-with-resources closes the response on every return path.
        try (Response response = new OkHttpClient.Builder().connectTimeout(5L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS).build().newCall(req).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                // TypeToken builds AutofillResponse<mResponseClass> at runtime so Gson knows the
                // item type; without it the items would be parsed as generic maps.
                Type type = TypeToken.getParameterized(AutofillResponse.class, this.mConfiguration.mResponseClass).getType();
                AutofillResponse<R> fetchResponse = this.mGson.fromJson(response.body().charStream(), type);
                if (fetchResponse == null) {
                    return null;
                }
                if (fetchResponse.mData == null) {
                    return new ArrayList<>(0);
                }
                // This can still be null when "data" has no "items", and the activity then shows
                // the error view.
                return fetchResponse.mData.mItems;
            }
            return null;
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
