// Stand-in for TradPlus's OnAllInterstatitialLoadedStatusListener (TradPlus SDK): the outcome of a unit's load.
package com.tradplus.ads.network;

public interface OnAllInterstatitialLoadedStatusListener {
    void onLoadStatus(boolean loaded, String unitId);
}
