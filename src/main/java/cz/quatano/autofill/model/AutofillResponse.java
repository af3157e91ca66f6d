package cz.quatano.autofill.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson shape of the response root: a "data" object holding the items.
 */
public class AutofillResponse<R extends AutofillModel> {
    @SerializedName("data")
    public AutofillResponseData<R> mData;
}
