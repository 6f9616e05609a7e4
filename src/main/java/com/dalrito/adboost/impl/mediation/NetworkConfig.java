/*
 * Holds one network's parsed mediation settings: ranks, ad ids and extras.
 */
package com.dalrito.adboost.impl.mediation;

import com.dalrito.adboost.AdNet;

class NetworkConfig {
    AdNet network;
    int bannerRank;
    int interstitialRank;
    String bannerId;
    String interstitialId;
    Object[] extras;
}
