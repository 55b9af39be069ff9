/*
 * Checkout event with builder-style setters that return this without storing anything. Like
 * PurchaseEvent, it does not extend BaseEvent and has no bundle.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;

public class StartCheckoutEvent {

    public StartCheckoutEvent putItemCount(int i) {
        return this;
    }

    public StartCheckoutEvent putCustomAttribute(String user_identifier_hash, String md5Digest) {
        return this;
    }

    public StartCheckoutEvent putTotalPrice(BigDecimal bigDecimal) {
        return this;
    }

    public StartCheckoutEvent putCurrency(Currency usd) {
        return this;
    }
}
