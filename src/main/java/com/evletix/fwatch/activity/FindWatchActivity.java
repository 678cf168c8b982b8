/*
 * Asks a watch to make itself found: a confirmation dialog sends the FIND_WATCH command for the
 * watch user id from the intent, and receiveCmd reports the result as a toast. getCmdList returns
 * FIND_WATCH as the only command in its list.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.elnolin.forwatch.R;

public class FindWatchActivity extends BaseCmdActivity {
    /**
     * Read from the "watch_userid" extra, 0 if the extra is missing.
     */
    int mWatchUserid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_watch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取手表的用户ID
        Intent intent = getIntent();
        if (intent != null) {
            mWatchUserid = intent.getIntExtra("watch_userid", 0);
        }

        initView();
    }

    @Override
    public void receiveCmd(int cmd, int result, String msg) {
        // Hides the progress dialog opened in the confirm handler. It runs for every result,
        // including values with no case below.
        hideProgressDialog();
        switch (result) {
            case 1:
                showToast(R.string.cmd_success);
                break;

            // Result 0 shows the watch-offline message.
            case 0:
                showToast(R.string.watch_outline);
                break;

            // -1 and -2 show the same failure message.
            case -1:
                showToast(R.string.cmd_fail);
                break;

            case -2:
                showToast(R.string.cmd_fail);
                break;

        }
    }

    private void initView() {
        setTitleBar(R.string.find_watch);
        // 寻回手表框
        findViewById(R.id.find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSimple2Dialog(R.string.find_watch, R.string.find_watch_tip3, null,
                        R.string.find_watch_right_now,
                        R.string.cancel,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The progress dialog stays up until receiveCmd answers.
                                showProgressDialog();
                                UserManager.instance().sendCmd(CmdSocketService.FIND_WATCH, mWatchUserid);
                                hideSimple2Dialog();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideSimple2Dialog();
                            }
                        });
            }
        });
    }

    @Override
    public int[] getCmdList() {
        // A new array is built on each call.
        return new int[] {
                CmdSocketService.FIND_WATCH
        };
    }
}
