/*
 * Holds four mutable static boolean switches; only featureOne starts enabled.
 */
package com.welrotec.tsh.provisioningclient;

public final class Flags {
    public static boolean featureOne = true;
    public static boolean featureTwo;
    public static boolean featureThree;
    public static boolean featureFour;
}
