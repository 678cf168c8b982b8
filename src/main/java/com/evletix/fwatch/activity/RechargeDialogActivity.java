package com.evletix.fwatch.activity;

import android.os.Bundle;

import com.evletix.fwatch.data.Charge;

/**
 * Hosts one recharge as a dialog over the calling screen: the Charge in extra "charge" is paid
 * for the watch in "watch_userid" (WalletChargeUtils) or, without one, for the user
 * (RechargeUtils). The utils finish this screen when the payment ends.
 */
public class RechargeDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Charge charge = (Charge) getIntent().getSerializableExtra("charge");
        if (charge == null) {
            finish();
            return;
        }
        int watchUserid = getIntent().getIntExtra("watch_userid", 0);
        if (watchUserid > 0) {
            WalletChargeUtils utils = new WalletChargeUtils(this, watchUserid);
            utils.init();
            utils.recharge(charge);
        } else {
            RechargeUtils utils = new RechargeUtils(this);
            utils.init();
            utils.recharge(charge);
        }
    }
}
