package cz.quatano.autofill.setup;

import android.os.Parcel;
import android.os.Parcelable;

import cz.quatano.autofill.model.AutofillModel;

/**
 * Request settings passed to AutofillActivity as a Parcelable extra.
 */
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
    public Class<Response> mResponseClass;
    public String mToken;
    public String mUrl;

    @Override
    public final int describeContents() {
        return 0;
    }

    private Autofill() {
    }

    /**
     * Must read the fields in the same order writeToParcel writes them: url, token, then response
     * class.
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
}
