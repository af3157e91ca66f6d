/*
 * Receives a job's reply once SkmsJobThread has trimmed it.
 */
package com.calnelio.tsm.secureElementLayer.seservice;

public interface SkmsResultCallback {
    void onResult(String s);
}
