/*
 * Gives subclasses one receiver for the app's command-reply broadcast, registered in onCreate and
 * removed in onDestroy. Each reply is reduced to a result code and handed to receiveCmd only when
 * its command id appears in getCmdList.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * 基本指令Activity
 */
public abstract class BaseCmdActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("fwatch.ACTION_CMD");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Field initializers run before onCreate, so this receiver already exists when onCreate
     * registers it. Codes: 1 success, 0 watch offline, -2 for result 4, -1 otherwise. A missing
     * result defaults to 1 and maps to -1.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd", 0);
            boolean isBack = intent.getBooleanExtra("isBack", false);
            int result = intent.getIntExtra("result", 1);
            int finalResultCode = 1;

            if(isBack && result == 2){
                finalResultCode = 1;
            }else if(isBack && result == 0){
                finalResultCode = 0;
            }else if(isBack && result == 3){
                finalResultCode = -1;
            }else if(result == 4){
                finalResultCode = -2;
            }else {
                finalResultCode = -1;
            }
            String json = intent.getStringExtra("json");
            int[] cmdList = getCmdList();
            // An id listed more than once calls receiveCmd once per occurrence.
            for (int i = 0; i < cmdList.length; i++) {
                if (cmdList[i] == cmd) {
                    receiveCmd(cmd, finalResultCode, json);
                }
            }
        }
    };

    /**
     * Called on every broadcast, so it may return a new array each time.
     */
    public abstract int[] getCmdList();

    public abstract void receiveCmd(int cmd, int resultCode, String json);

}
