// Stand-in for the Consent SDK, which can't be had here (see README). It can't know where the device is, so it
// answers "in the EEA or unknown" with the status UNKNOWN: the app then asks the user itself.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
