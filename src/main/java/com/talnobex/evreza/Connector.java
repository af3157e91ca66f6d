/*
 * Singleton over the native ConnectorJavaClient library, which is loaded when the class is
 * initialised. Each public method wraps its arguments in a MemRefOutput or MemRefInOut buffer and
 * calls a private static native method. It then turns the filled buffer back into strings, ints or
 * bytes. The TA version and device id are fetched from native code again on every getter call,
 * overwriting the two cached fields.
 */
package com.talnobex.evreza;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.talnobex.tsdk.MemRefInOut;
import com.talnobex.tsdk.MemRefOutput;
import com.talnobex.tsdk.TeeException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Arrays;

public class Connector {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static Connector INSTANCE = null;

    static {
        //Load connector library
        System.loadLibrary("ConnectorJavaClient");
    }

    private String mDeviceId;
    private String mTaVersion;

    private Connector() {
        /* Do Nothing */
    }

    public static Connector getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Connector();
        }

        return INSTANCE;
    }

    public static native void init();
    public static native void sendCommand(int paramType) throws TeeException;

    public static native void deleteAssets() throws TeeException;

    /*native methods*/
    private static native void idApdu(MemRefInOut buffer) throws TeeException;
    private static native void idAssetProvisioning(int imageId, MemRefOutput data) throws TeeException;
    private static native void idSetUISetting(int brandId, int langId, int styleId, int density, int dpi, MemRefOutput out) throws TeeException;
    /**
     * Fills both output buffers with the TA version and device id; unlike the other natives it
     * declares no TeeException.
     */
    private static native void idGetTaInfo(MemRefOutput taVersion, MemRefOutput deviceId);


    /*public methods*/
    public String getTAVersion() throws TeeException {
        loadTaInformation();
        return mTaVersion;
    }

    public String getDeviceID() throws TeeException {
        loadTaInformation();
        return mDeviceId;
    }

    public int[] setUISetting(int brandId, int langId, int styleId) throws TeeException {
        byte[] result = new byte[256];
        MemRefOutput buffer = new MemRefOutput(result);
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        // density is a float truncated to int, so 2.75 is sent as 2.
        idSetUISetting(brandId, langId, styleId, (int)metrics.density, metrics.densityDpi, buffer);

        // Bytes are read as little-endian 32-bit ints, so 01 00 00 00 becomes 1.
        ByteBuffer buf = ByteBuffer.wrap(buffer.buffer).order(ByteOrder.LITTLE_ENDIAN);
        IntBuffer intBuf = buf.asIntBuffer();

        // The int count is buffer.length divided by 4 bytes per int, so 12 gives 3 ints and a
        // remainder of 1 to 3 bytes is dropped.
        int[] array = new int[buffer.length / (Integer.SIZE / 8)];
        for (int i = 0; i < array.length; ++i) {
            array[i] = intBuf.get(i);
        }

        return array;
    }

    public void sendAssetFile(int fileLenth, byte[] fileData) throws TeeException {
        idAssetProvisioning(fileLenth, new MemRefOutput(fileData));
    }

    public byte[] apduForwardFromBackend(byte[] in) throws TeeException {
        // The request is copied into a fixed 65536-byte buffer: shorter input is padded with zero
        // bytes and longer input is cut to 65536.
        MemRefInOut param = new MemRefInOut(Arrays.copyOfRange(in, 0, 65536));
        idApdu(param);
        return Arrays.copyOfRange(param.buffer, 0, param.length);
    }

    private void loadTaInformation() {
        MemRefOutput taVersion = new MemRefOutput(20);
        MemRefOutput deviceId = new MemRefOutput(32);
        idGetTaInfo(taVersion, deviceId);

        // Each string is decoded from the first length bytes using the platform default charset.
        mTaVersion = new String(taVersion.buffer, 0, taVersion.length);
        mDeviceId = new String(deviceId.buffer, 0, deviceId.length);
    }
}
