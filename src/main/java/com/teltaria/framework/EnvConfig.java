/*
 * Reports whether the beta environment is active; it is always false here.
 */
package com.teltaria.framework;

public class EnvConfig {
    private static final boolean BETA = false;

    public static boolean isBeta() {
        return BETA;
    }
}
