/*
 * Stand-in for Google Play Billing's SkuDetailsParams: which products to describe.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {

    private List<String> skus;
    private String skuType;

    public String getSkuType() {
        return skuType;
    }

    public List<String> getSkusList() {
        return skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        /**
         * Unlike the library, which throws here when the type or list is unset, this checks
         * nothing.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
