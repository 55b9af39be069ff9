/*
 * Purchase event with builder-style setters. Each setter returns this without storing its
 * argument, so the object holds no state. Unlike the other events, it does not extend BaseEvent
 * and has no bundle.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent {
    public PurchaseEvent putItemPrice(BigDecimal bigDecimal) {
        return this;
    }

    public PurchaseEvent putCurrency(Currency usd) {
        return this;
    }

    public PurchaseEvent putItemType(String rechargeTypeGooglePlay) {
        return this;
    }

    public PurchaseEvent putItemId(String sku) {
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        return this;
    }

    public PurchaseEvent putCustomAttribute(String user_identifier_hash, String md5Digest) {
        return this;
    }
}
