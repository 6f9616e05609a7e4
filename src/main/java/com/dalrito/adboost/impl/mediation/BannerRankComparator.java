/*
 * Orders network configs by banner rank, highest first, for sorting the banner mediation order.
 */
package com.dalrito.adboost.impl.mediation;

import java.util.Comparator;

class BannerRankComparator implements Comparator<NetworkConfig> {
    @Override
    public int compare(NetworkConfig lhs, NetworkConfig rhs) {
        return compareBanner(lhs, rhs);
    }

    public int compareBanner(NetworkConfig lhs, NetworkConfig rhs) {
        // Subtracting lhs from rhs gives descending order: ranks 5 and 2 give compare = 2 - 5 =
        // -3, so rank 5 sorts first.
        return rhs.bannerRank - lhs.bannerRank;
    }
}
