/*
 * Exposes one build identifier string as an interface constant.
 */
package com.talnobex.teeclient;

public interface BuildTag {

    String BUILD_TAG = "t-base-HIKEY-Android-410a-V003-20181204_190518_60565_89454";
}
