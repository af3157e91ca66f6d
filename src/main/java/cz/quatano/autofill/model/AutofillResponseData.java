package cz.quatano.autofill.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson shape of the "data" object: an "items" array of type R.
 */
public final class AutofillResponseData<R extends AutofillModel> {
    @SerializedName("items")
    public List<R> mItems;
}
