/*
 * Receives callbacks from the WeChat open SDK and closes itself once a result is handled. onCreate
 * and onNewIntent hand the incoming intent to the IWXAPI, which calls back into onResp. A
 * successful auth response is rebroadcast inside the app as a code. A successful subscribe
 * response starts wxbind, which fetches a token through YYAPPProxy and then posts a
 * Gson-serialized WxBindInfo. Each of the four handled response types ends in finish(), including
 * network errors inside wxbind.
 */
package com.elnolin.forwatch.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evletix.fwatch.data.api.WxTokenRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.YYAPPProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.sdk.wxin.WXinCharge;
import com.elnolin.forwatch.R;

import java.io.Serializable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();
    /**
     * Action of the in-app broadcast that carries the auth code under the wx_code extra.
     */
    public static final String ACTION_WX_OPENID="action_wx_open_id";
    /**
     * Created in onCreate with the app id from WXinCharge; onNewIntent depends on it already being
     * set.
     */
    private IWXAPI api;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, WXinCharge.getInstance().getWxappid());
        try {
            // A false result means the intent is not an SDK callback, so onResp will never run and
            // the activity would otherwise stay open.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the newest callback when this
        // instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode + ", type:" + resp.getType());

        // 18: subscribe message, 19: launch mini program, 2: send message, 1: send auth
        if (resp.getType() == 18) {
            String openId = resp.openId;
            // Any nonzero errCode ends the flow without sending a bind request.
            if (resp.errCode != 0) {
                finish();
            } else {
                wxbind(openId);
            }
        } else if (resp.getType() == 19) {
            // This cast is valid only because type 19 is the mini-program launch response.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
            finish();
        } else if (resp.getType() == 2) {

            finish();
        } else if (resp.getType() == 1) {
            if (resp.errCode != 0) {
                finish();
            } else {
                String code = ((SendAuth.Resp) resp).code;
                // setPackage limits delivery to receivers in this app.
                sendBroadcast(new Intent(ACTION_WX_OPENID).setPackage(getPackageName()).putExtra("wx_code", code));
                finish();
            }

        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Gson maps each field name to a JSON key of the same name; color stays null, and Gson leaves
     * null fields out by default.
     */
    public class WxBindContent{
        String value="为您提供在线客服实时沟通与APP绑定教程指导，更多亲子课程免费学~";
        String color;
    }

    public class WxBindData{
        WxBindContent content=new WxBindContent();
    }

    /**
     * Body of the subscribe-message request, built by Gson from these field names and the nested
     * data object.
     */
    public class WxBindInfo implements Serializable {
        String template_id="YOUR_TEMPLATE_ID";
        String url="http://www.watchvendor.example/weixin/fwatch/ReceiveDiamond/subscribe?userid=";
        String scene="1000";
        String title="关注儿童智能教育软件平台";
        WxBindData data=new WxBindData();
        String touser;

        public WxBindInfo(String touser) {
            this.touser = touser;
            // Appends the current user id to the default url, so a user id of 42 gives that url
            // followed by 42.
            this.url = url + UserManager.instance().getUserId();
        }
    }

    /**
     * Runs two chained async calls: the token refresh first, then the POST with the returned token
     * in the query string. Every outcome of both calls finishes the activity, so it stays open
     * until the network round trips end.
     */
    public void wxbind(String openId){
        YYAPPProxy.refreshWxToken(new BaseCallBack<WxTokenRsp>(WxTokenRsp.class) {
            @Override
            public void onSuccess(Response<WxTokenRsp> response) {
                WxTokenRsp rsp=response.body();
                // Only a result above zero counts as success; zero or a negative value skips the
                // POST.
                if (rsp.getResult().intValue()>0){
                    String url = "https://api.weixin.qq.com/cgi-bin/message/template/subscribe?access_token="+rsp.getRefresh_token();
                    WxBindInfo bindInfo=new WxBindInfo(openId);
                    Gson gson=new Gson();
                    String value = gson.toJson(bindInfo);
                    PostRequest<String> post = OkGo.<String>post(url);
                    // 上传josn字符串
                    String jsondata = value;
                    // The JSON string goes out as the raw request body with a text/plain content
                    // type, not as form fields.
                    post.upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),jsondata )).execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            WXEntryActivity.this.finish();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            WXEntryActivity.this.finish();
                        }
                    });
                }else {
                    WXEntryActivity.this.finish();
                }
            }

            @Override
            public void onError(Response<WxTokenRsp> response) {
                super.onError(response);
                WXEntryActivity.this.finish();
            }
        });

    }
}
