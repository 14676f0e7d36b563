// Stand-in for the Google Mobile Ads SDK, which can't be had here (see README): no ad is ever served.
package com.google.ads.mediation.admob;

/** Only its class token is used, to key the network extras of an ad request. */
public class AdMobAdapter {
}
