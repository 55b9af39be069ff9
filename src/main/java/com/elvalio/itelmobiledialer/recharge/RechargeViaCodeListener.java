/*
 * Callback pair through which a recharge request reports success or failure.
 */
package com.elvalio.itelmobiledialer.recharge;

public interface RechargeViaCodeListener {
    void OnSuccessFulRecharge(RechargeViaCodeResult rechargeViaCodeResult);

    void OnFailedRecharge(RechargeViaCodeResult rechargeViaCodeResult);
}
