/*
 * Holds the app version text and the network type as static fields that any code can read or
 * change.
 */
package com.ralvalor.basic.util;

/** Consent is stored against VERSION; version and networkType go with every request as ver= and 4G=. */
public class VersionConfig {
    public static final String VERSION = "1.0.0";
    public static String version = VERSION;
    public static String networkType = "0";
}
