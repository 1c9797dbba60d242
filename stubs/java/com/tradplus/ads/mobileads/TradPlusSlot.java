// Stand-in for TradPlus's TradPlusSlot (TradPlus SDK): what a feed (native) ad request asks for.
package com.tradplus.ads.mobileads;

public class TradPlusSlot {
    String unitId;
    String layoutName;
    int adCount = 1;

    public static class Builder {
        private final TradPlusSlot slot = new TradPlusSlot();

        public Builder setUnitId(String unitId) {
            slot.unitId = unitId;
            return this;
        }

        public Builder setLayoutName(String layoutName) {
            slot.layoutName = layoutName;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public TradPlusSlot build() {
            return slot;
        }
    }
}
