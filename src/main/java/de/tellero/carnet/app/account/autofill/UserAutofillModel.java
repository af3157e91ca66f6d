/*
 * Saved login entry for autofill, holding stage, user name and password. Gson maps it from JSON by
 * the serialized names, and Parcelable lets Android pass it between components.
 */
package de.tellero.carnet.app.account.autofill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import cz.quatano.autofill.model.AutofillModel;

public final class UserAutofillModel implements AutofillModel {
    /**
     * Builds instances through the Parcel constructor, so reads there must follow the write order.
     */
    public static final Parcelable.Creator<UserAutofillModel> CREATOR = new Parcelable.Creator<UserAutofillModel>() {
        @Override
        public UserAutofillModel[] newArray(int size) {
            return new UserAutofillModel[size];
        }

        @Override
        public UserAutofillModel createFromParcel(Parcel source) {
            return new UserAutofillModel(source);
        }
    };
    @SerializedName("stage")
    public String mStage;
    @SerializedName("user")
    public String mUser;
    @SerializedName("password")
    public String mPassword;

    /**
     * Reads stage, user and password in the order writeToParcel writes them. Changing one order
     * without the other swaps the fields.
     */
    protected UserAutofillModel(Parcel in) {
        mStage = in.readString();
        mUser = in.readString();
        mPassword = in.readString();
    }

    /**
     * The user name is the autofill title and the stage is the subtitle. The password is not shown
     * through either.
     */
    @Override
    public String getAutofillTitle() {
        return mUser;
    }

    @Override
    public String getAutofillSubtitle() {
        return mStage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStage);
        dest.writeString(mUser);
        dest.writeString(mPassword);
    }


}
