package com.evletix.fwatch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.SetHeadIconRsp;
import com.evletix.fwatch.data.WatchBindAppListRsp;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.soft.ActionCallbackListener;
import com.evletix.fwatch.talk.DbManager;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 手表资料：头像、名字、性别、年龄、身高、体重、号码、短号（逐项经 WatchSettingInputActivity 修改并保存到服务器），
 * 监护人列表（点击进入 GuardianDetailActivity），以及解除绑定
 */
public class WatchInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_GUARDIAN = 6;

    private int mWatchUserId;
    private WatchInfoRsp mWatch;
    private LinearLayout mGuardians;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatchUserId = getIntent().getIntExtra("watch_userid", 0);
        setTitleBar(R.string.watch_info);
        mGuardians = (LinearLayout) findViewById(R.id.ll_guardians);
        for (int id : new int[]{R.id.iv_head, R.id.info_name, R.id.info_sex, R.id.info_age, R.id.info_height,
                R.id.info_weight, R.id.info_phone, R.id.info_short_number, R.id.btn_unbind}) {
            findViewById(id).setOnClickListener(this);
        }
        mWatch = WatchManager.instance().getWatch(mWatchUserId);
        if (mWatch == null) {
            mWatch = new WatchInfoRsp(mWatchUserId);
        }
        showInfo();
        reload();
        loadGuardians();
    }

    private void showInfo() {
        ImageView head = (ImageView) findViewById(R.id.iv_head);
        if (!ZmStringUtil.isEmpty(mWatch.getHeadUrl())) {
            Glide.with(this).load(mWatch.getHeadUrl()).placeholder(R.drawable.default_watch_head).into(head);
        } else {
            head.setImageResource(R.drawable.default_watch_head);
        }
        showRow(R.id.info_name, R.string.text_name, mWatch.getName());
        int sex = mWatch.getSex();
        showRow(R.id.info_sex, R.string.text_sex, sex == 0 ? getString(R.string.sex_boy) : sex == 1 ? getString(R.string.sex_girl) : "");
        showRow(R.id.info_age, R.string.text_age, String.valueOf(mWatch.getAge()));
        showRow(R.id.info_height, R.string.text_height, String.valueOf(mWatch.getStature()));
        showRow(R.id.info_weight, R.string.text_weight, String.valueOf(mWatch.getWeight()));
        showRow(R.id.info_phone, R.string.text_phone_number, mWatch.getWatchMobile());
        showRow(R.id.info_short_number, R.string.text_phone_number_short, mWatch.getCornet());
    }

    private void showRow(int viewId, int label, String value) {
        ((TextView) findViewById(viewId)).setText(getString(label) + "：" + (value == null ? "" : value));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_ALBUM);
                break;
            case R.id.info_name:
                input(R.string.text_name, mWatch.getName());
                break;
            case R.id.info_sex:
                new AlertDialog.Builder(this).setTitle(R.string.text_sex)
                        .setItems(new String[]{getString(R.string.sex_boy), getString(R.string.sex_girl)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mWatch.setSex(which);
                                saveInfo();
                            }
                        }).show();
                break;
            case R.id.info_age:
                input(R.string.text_age, String.valueOf(mWatch.getAge()));
                break;
            case R.id.info_height:
                input(R.string.text_height, String.valueOf(mWatch.getStature()));
                break;
            case R.id.info_weight:
                input(R.string.text_weight, String.valueOf(mWatch.getWeight()));
                break;
            case R.id.info_phone:
                input(R.string.text_phone_number, mWatch.getWatchMobile());
                break;
            case R.id.info_short_number:
                input(R.string.text_phone_number_short, mWatch.getCornet());
                break;
            case R.id.btn_unbind:
                showSimple2Dialog(R.string.unbind_watch, R.string.unbind_tip, null, R.string.ok, R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSimple2Dialog();
                        unbind();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSimple2Dialog();
                    }
                });
                break;
        }
    }

    private void input(int type, String data) {
        Intent intent = new Intent(this, WatchSettingInputActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        startActivityForResult(intent, REQUEST_CODE_WATCH_SET_INPUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_WATCH_SET_INPUT && data != null) {
            String value = data.getStringExtra("data").trim();
            try {
                switch (data.getIntExtra("type", 0)) {
                    case R.string.text_name:
                        mWatch.setName(value);
                        break;
                    case R.string.text_age:
                        mWatch.setAge(Integer.parseInt(value));
                        break;
                    case R.string.text_height:
                        mWatch.setStature(Integer.parseInt(value));
                        break;
                    case R.string.text_weight:
                        mWatch.setWeight(Integer.parseInt(value));
                        break;
                    case R.string.text_phone_number:
                        mWatch.setWatchMobile(value);
                        break;
                    case R.string.text_phone_number_short:
                        mWatch.setCornet(value);
                        break;
                }
            } catch (NumberFormatException e) {
                showToast(R.string.change_fail);
                return;
            }
            saveInfo();
        } else if (requestCode == REQUEST_CODE_ALBUM && data != null && data.getData() != null) {
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                uploadHead(Bitmap.createScaledBitmap(bitmap, 200, 200, true));
            } catch (Exception e) {
                showToast(R.string.change_fail);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_GUARDIAN) {
            loadGuardians();
        }
    }

    /** 把当前资料整体提交；失败时从服务器重新读取，界面回到真实值 */
    private void saveInfo() {
        showProgressDialog();
        DevManageProxy.setWatchInfo(UserManager.instance().getMobile(), UserManager.instance().getUserId(), mWatch,
                new BaseCallBack<BaseRsp>(BaseRsp.class) {
                    @Override
                    public void onSuccess(Response<BaseRsp> response) {
                        BaseRsp rsp = response.body();
                        if (rsp != null && rsp.getResult() > 0) {
                            showToast(R.string.change_success);
                            WatchManager.instance().addWatch(mWatch);
                            WatchManager.instance().save();
                            showInfo();
                        } else {
                            showToast(rsp == null ? getString(R.string.change_fail) : rsp.getErrMsg());
                            reload();
                        }
                    }

                    @Override
                    public void onError(Response<BaseRsp> response) {
                        super.onError(response);
                        showToast(R.string.change_fail);
                        reload();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressDialog();
                    }
                });
    }

    /** 从服务器读取手表资料并显示 */
    private void reload() {
        WatchManager.instance().loadWatchInfo(mWatchUserId, new ActionCallbackListener<WatchInfoRsp>() {
            @Override
            public void onSuccess(WatchInfoRsp data) {
                mWatch = data;
                showInfo();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }

    private void uploadHead(Bitmap bitmap) {
        DevManageProxy.uploadHead(UserManager.instance().getUserId(), mWatchUserId, "watch", bitmap,
                new BaseCallBack<SetHeadIconRsp>(SetHeadIconRsp.class) {
                    @Override
                    public void onSuccess(Response<SetHeadIconRsp> response) {
                        SetHeadIconRsp rsp = response.body();
                        if (rsp != null && rsp.getResult() > 0) {
                            mWatch.setHeadUrl(rsp.getHeadUrl());
                            saveInfo();
                        } else {
                            showToast(R.string.change_fail);
                        }
                    }
                });
    }

    private void loadGuardians() {
        DevManageProxy.getWatchBindAppList(UserManager.instance().getMobile(), UserManager.instance().getUserId(), mWatchUserId,
                new BaseCallBack<WatchBindAppListRsp>(WatchBindAppListRsp.class) {
                    @Override
                    public void onSuccess(Response<WatchBindAppListRsp> response) {
                        WatchBindAppListRsp rsp = response.body();
                        if (rsp == null || rsp.getResult() <= 0 || rsp.getBind_list() == null) {
                            return;
                        }
                        mGuardians.removeAllViews();
                        for (final WatchBindAppListRsp.WatchAppInfo info : rsp.getBind_list()) {
                            View row = getLayoutInflater().inflate(R.layout.dialog_listitem, mGuardians, false);
                            CircleImageView icon = (CircleImageView) row.findViewById(R.id.iv_icon);
                            Glide.with(WatchInfoActivity.this).load(info.head_url).placeholder(R.drawable.default_head).into(icon);
                            String name = !ZmStringUtil.isEmpty(info.beizhu) ? info.beizhu : info.nickname;
                            ((TextView) row.findViewById(R.id.tv_name)).setText(info.is_manager ? name + getString(R.string.manager_tag) : name);
                            ((TextView) row.findViewById(R.id.tv_mobile)).setText(info.app_mobile);
                            row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(WatchInfoActivity.this, GuardianDetailActivity.class);
                                    intent.putExtra("watch_userid", mWatchUserId);
                                    intent.putExtra("user_id", info.app_userid.intValue());
                                    intent.putExtra("is_manager", info.is_manager);
                                    intent.putExtra("nickname", info.nickname);
                                    intent.putExtra("mobile", info.app_mobile);
                                    intent.putExtra("head_url", info.head_url);
                                    intent.putExtra("beizhu", info.beizhu);
                                    startActivityForResult(intent, REQUEST_CODE_GUARDIAN);
                                }
                            });
                            mGuardians.addView(row);
                        }
                    }
                });
    }

    /** 解除绑定：服务器解绑后删除本地的手表和它的通讯录，首页随之刷新 */
    private void unbind() {
        DevManageProxy.unbindWatch(UserManager.instance().getMobile(), UserManager.instance().getUserId(), mWatchUserId,
                new BaseCallBack<BaseRsp>(BaseRsp.class) {
                    @Override
                    public void onSuccess(Response<BaseRsp> response) {
                        BaseRsp rsp = response.body();
                        if (rsp != null && rsp.getResult() > 0) {
                            showToast(R.string.unbind_success);
                            WatchManager.instance().removeWatch(mWatchUserId);
                            WatchManager.instance().save();
                            DbManager.getIntance(WatchInfoActivity.this).deleteBindWatch(mWatchUserId);
                            try {
                                AppManager.instance().getMainActivity().bindWatchStateRefresh();
                            } catch (Exception e) {
                            }
                            finish();
                        } else {
                            showToast(rsp == null || ZmStringUtil.isEmpty(rsp.getErrMsg()) ? getString(R.string.unbind_fail) : rsp.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(Response<BaseRsp> response) {
                        super.onError(response);
                        showToast(R.string.unbind_fail);
                    }
                });
    }
}
