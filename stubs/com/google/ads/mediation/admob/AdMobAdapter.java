// A stand-in for the AdMob SDK, which no registry here serves: it serves no ad (see README).
package com.google.ads.mediation.admob;

/** Names the network that a request's extras are for. */
public class AdMobAdapter {
}
