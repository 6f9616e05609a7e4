/*
 * Orders network configs by interstitial rank, highest first, for sorting the interstitial
 * mediation order.
 */
package com.dalrito.adboost.impl.mediation;

import java.util.Comparator;

class InterstitialRankComparator implements Comparator<NetworkConfig> {
    @Override
    public int compare(NetworkConfig lhs, NetworkConfig rhs) {
        return compareInterstitial(lhs, rhs);
    }

    public int compareInterstitial(NetworkConfig lhs, NetworkConfig rhs) {
        // Descending order: ranks 1 and 4 give compare = 4 - 1 = 3, so rank 4 sorts before rank 1.
        return rhs.interstitialRank - lhs.interstitialRank;
    }
}
