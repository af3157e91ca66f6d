/*
 * Carries the request settings (URL, token and item class) from the caller to AutofillActivity.
 * Builder fills one private instance, and start puts it in the intent as a Parcelable under
 * "autofill_object". The activity reads it back through CREATOR, which restores the fields in the
 * order writeToParcel wrote them.
 */
package cz.quatano.autofill.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import cz.quatano.autofill.model.AutofillModel;
import cz.quatano.autofill.ui.AutofillActivity;

public final class Autofill<Response extends AutofillModel> implements Parcelable {
    public static final Parcelable.Creator<Autofill> CREATOR = new Parcelable.Creator<Autofill>() {
        @Override
        public final Autofill[] newArray(int size) {
            return new Autofill[size];
        }

        @Override
        public final Autofill createFromParcel(Parcel in) {
            return new Autofill(in);
        }
    };
    /**
     * Written with writeSerializable because Class is Serializable; AutofillTask passes it to Gson
     * as the element type.
     */
    public Class<Response> mResponseClass;
    public String mToken;
    public String mUrl;

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Private, so instances come only from Builder or from a parcel.
     */
    private Autofill() {
    }

    /**
     * Reads must keep the order writeToParcel uses (URL, token, class); reordering either side
     * mixes up the fields.
     */
    protected Autofill(Parcel in) {
        this.mUrl = in.readString();
        this.mToken = in.readString();
        this.mResponseClass = (Class) in.readSerializable();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUrl);
        dest.writeString(this.mToken);
        dest.writeSerializable(this.mResponseClass);
    }

    /**
     * Collects the request settings and starts AutofillActivity for a result. The chosen item comes
     * back to the activity's onActivityResult; read it with AutofillResult.extract.
     */
    public static final class Builder<Response extends AutofillModel> {
        /**
         * Every setter writes into this single instance, so the last url or token call wins.
         */
        private final Autofill<Response> mAutofill = new Autofill<>();

        public Builder(Class<Response> responseClass) {
            mAutofill.mResponseClass = responseClass;
        }

        /**
         * Address the items are fetched from with a GET request.
         */
        public final Builder<Response> url(String url) {
            mAutofill.mUrl = url;
            return this;
        }

        /**
         * Sent as the X-Vault-Token header.
         */
        public final Builder<Response> token(String token) {
            mAutofill.mToken = token;
            return this;
        }

        /**
         * The activity finishes with RESULT_OK and the item under "autofill_result" when a row is
         * tapped; it closes without setting a result otherwise.
         */
        public final void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, AutofillActivity.class);
            intent.putExtra("autofill_object", mAutofill);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
