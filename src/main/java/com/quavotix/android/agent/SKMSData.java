/*
 * Parcelable carrier for one agent request: a command number, four string identifiers and four
 * scratch arrays. A parcel holds no field names, so writeToParcel and readFromParcel must handle
 * the fields in exactly the same order and with the same types. CREATOR rebuilds an instance by
 * calling the private constructor, which delegates to readFromParcel.
 */
package com.quavotix.android.agent;

import android.os.Parcel;
import android.os.Parcelable;

public final class SKMSData implements Parcelable {

	public SKMSData(){}
	
	//command ID
	public int mCmd;
	//SE ID
	public String mSeId;
	//CPLC
	public String mCplc;
	//service ID
	public String mServiceId;
	public String mFCId;
	//String、整數、double、boolean的暫存空間，各為長度5的陣列
	public String[] mTempString = new String[5];
	public int[] mTempInt = new int[5];
	public double[] mTempDouble = new double[5];
	public boolean[] mTempBoolean = new boolean[5];
	
	
	private SKMSData(Parcel in){
		//read from in
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {return 0;}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mCmd);
		out.writeString(mSeId);
		out.writeString(mCplc);
		out.writeString(mServiceId);
		out.writeString(mFCId);
		out.writeStringArray(mTempString);
		out.writeIntArray(mTempInt);
		out.writeDoubleArray(mTempDouble);
		out.writeBooleanArray(mTempBoolean);
	}
	

    public static final Creator<SKMSData> CREATOR = new Creator<SKMSData>() {
        @Override
        public SKMSData createFromParcel(Parcel in) {
            return new SKMSData(in);
        }

        @Override
        public SKMSData[] newArray(int size) {
            return new SKMSData[size];
        }
    };

    public void readFromParcel(Parcel in) {
    	mCmd = in.readInt();
    	mSeId = in.readString();
    	mCplc = in.readString();
    	mServiceId = in.readString();
    	mFCId = in.readString();
    	// These reads fill the existing arrays in place, so the length that was written must equal
    	// this object's array length (5 unless the public field was replaced); otherwise Parcel
    	// throws.
    	in.readStringArray(mTempString);
    	in.readIntArray(mTempInt);
    	in.readDoubleArray(mTempDouble);
    	in.readBooleanArray(mTempBoolean);
    }
	
}
