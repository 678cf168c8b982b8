package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evletix.fwatch.activity.WatchRelationActivity;
import com.evletix.fwatch.data.WatchBindAppListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.user.UserManager;
import com.lzy.okgo.model.Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ZBar scanner module's bind screen (module not served here; the camera is a
 * device): the text a scan would read is typed into a field. It is read as a link whose query
 * carries watch_userid, verify_code and watch_mobile; the users already bound to that watch are
 * fetched (URL_GET_BIND_APP_LIST), and all of it is handed on to the relation screen as extras
 * (the bound users as "bindlist").
 */
public class WatchBindCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(this);
        hint.setText("请输入手表二维码内容");
        EditText input = new EditText(this);
        input.setId(com.elnolin.forwatch.R.id.et_scan_text);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> onScanned(input.getText().toString().trim()));
        root.addView(hint);
        root.addView(input);
        root.addView(ok);
        setContentView(root);
    }

    private void onScanned(String text) {
        Map<String, String> values = URLRequest(text);
        String watchUserId = values.get("watch_userid");
        String verifyCode = values.get("verify_code");
        if (TextUtils.isEmpty(watchUserId) || !TextUtils.isDigitsOnly(watchUserId)
                || (!TextUtils.isEmpty(verifyCode) && !TextUtils.isDigitsOnly(verifyCode))) {
            Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = new Intent(this, WatchRelationActivity.class);
        intent.putExtra("watch_userid", Integer.parseInt(watchUserId));
        if (!TextUtils.isEmpty(verifyCode)) {
            intent.putExtra("verify_code", Integer.parseInt(verifyCode));
        }
        intent.putExtra("watch_mobile", values.get("watch_mobile"));
        UserManager user = UserManager.instance();
        DevManageProxy.getWatchBindAppList(user.getMobile(), user.getUserId(), Integer.parseInt(watchUserId),
                new BaseCallBack<WatchBindAppListRsp>(WatchBindAppListRsp.class) {
                    @Override
                    public void onSuccess(Response<WatchBindAppListRsp> response) {
                        WatchBindAppListRsp rsp = response.body();
                        if (rsp == null || rsp.getResult() <= 0) {
                            Toast.makeText(WatchBindCaptureActivity.this,
                                    rsp == null ? "无法识别的二维码" : rsp.getErrMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intent.putExtra("bindlist", rsp.getBind_list());
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Response<WatchBindAppListRsp> response) {
                        super.onError(response);
                        Toast.makeText(WatchBindCaptureActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** The query parameters of a link, decoded, in their order; none when it has no "?". */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> values = new LinkedHashMap<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return values;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            values.put(Uri.decode(key), eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
        }
        return values;
    }
}
