package com.evletix.fwatch.soft;

/** A recharge was paid (RechargeUtils, WalletChargeUtils); it replaces the success toast. */
public interface OnChargeSuccessListener {

    void OnChargeSuccessListener();
}
