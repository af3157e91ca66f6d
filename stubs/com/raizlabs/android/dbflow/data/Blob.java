// Stand-in for DBFlow's Blob (com.raizlabs.android.dbflow, not served): holder of a BLOB column's bytes.
package com.raizlabs.android.dbflow.data;

public class Blob {

    public byte[] blob;

    public Blob(byte[] blob) {
        this.blob = blob;
    }
}
