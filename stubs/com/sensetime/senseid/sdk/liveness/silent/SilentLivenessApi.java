/*
 * Stand-in for the SenseTime SenseID silent-liveness SDK (com.sensetime.senseid.sdk.liveness.silent),
 * a device/biometric SDK that no registry serves: only the members this app calls.
 */
package com.sensetime.senseid.sdk.liveness.silent;

public class SilentLivenessApi {

    /** The version this stand-in reports; it names no real SDK release. */
    public static String getSdkVersion() {
        return "stand-in";
    }
}
