/*
 * Holds a single build identifier string as an interface constant.
 */
package com.talnobex.components.se;

public interface BuildTag {
    String BUILD_TAG = "UnknownPackage-20190318_162637_4379_93385";
}
