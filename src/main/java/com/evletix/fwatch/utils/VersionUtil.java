/*
 * Decides, from a server version-check response, whether to show nothing, offer a download,
 * download quietly, or offer to install an APK that is already cached, and runs that flow through
 * a full-screen popup, a FileDownloader task and a status-bar notification. VersionPopup routes on
 * the result code. fwatchUpdate downloads to the single path Global.DOWNLOAD_DIR + "Fwatch.apk"
 * and records the target version under DOWNLOAD_VERSION. WifiDownloadListener callbacks update the
 * shared progress field and notification for user-started downloads, and on completion show the
 * install popup. Popups are built by initDialog and shown through popupHandler, only for a
 * BaseActivity in the foreground.
 */
package com.evletix.fwatch.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.hjq.toast.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.activity.BaseActivity;
import com.evletix.fwatch.data.api.CheckVersionRsp;
import com.elnolin.forwatch.R;

import java.io.File;

public class VersionUtil {
    private static final String TAG = VersionUtil.class.getName();
    /**
     * Percentage from 0 to 100, written by updateProgress and read by formatProgress and both
     * notification builders; because it is shared, updateProgress must run before either of them
     * reads it.
     */
    float progress = 0;

    private Activity mActivity;
    private PopupWindow mDialog;
    /**
     * Preference key holding the version code the cached APK was downloaded for; fwatchUpdate
     * writes it before each download start and compareVersion checks it.
     */
    private final String DOWNLOAD_VERSION = "download_version";
    /**
     * Kept across fwatchUpdate calls while its wifi and force flags still match the request;
     * otherwise it is replaced.
     */
    private WifiDownloadListener mDownloadListener;
    private NotificationManager mNotificationManager;
    /**
     * Set by initNotify, which runs only when a non-wifi listener is constructed; both notify
     * methods use it and require that to have happened first.
     */
    NotificationCompat.Builder mBuilder;

    public VersionUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Message 0 shows mDialog centred over the activity's content view; any exception while
     * showing is swallowed, so a failed show is silent.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mActivity != null && mActivity instanceof BaseActivity) {
                    try {
                        mDialog.showAtLocation((View) mActivity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                        mDialog.setFocusable(true);
                    } catch (Exception e) {
                    }
                }

            }
        }
    };

    /**
     * update版本
     */
    public boolean VersionPopup(CheckVersionRsp data, boolean isMust) {
        // A null response or a null result code is logged and shows nothing.
        if (data == null || data.getResult() == null) {
            Log.e(TAG, "" + data);
            return false;
        }
        // Result 0 shows nothing, 1 is handled as an optional update and 2 as a forced one (no
        // ignore button); any other code falls through to false.
        if (data.getResult().equals(0)) {
            return false;
        } else if (data.getResult().equals(1)) {
            // If the cached APK already matches the server version, no download is needed and the
            // install prompt is offered directly.
            if (compareVersion(data.getVersion())) {
                return showInstallDialog(false);
            } else {
                // On mobile data, or when the caller sets isMust, the user is asked first; on wifi
                // the download starts quietly with no notification. If neither network check
                // passes, nothing happens and false is returned.
                if (ZmNetUtil.isMobile(FWApplication.getContext()) || isMust) {
                    return showDialog(data.getUpdateTips(), false, R.string.download_update, newUpdateListener(data, false), R.string.no_update);
                } else if (ZmNetUtil.isWifi(FWApplication.getContext())) {
                    // fwatchUpdate returns true only when it ends up showing the install popup, so
                    // a quiet download start reports false.
                    return fwatchUpdate(data, true, false);
                }
            }
        } else if (data.getResult().equals(2)) {// 强制升级
            // A forced update always asks, whatever the network; its download button starts a
            // notified download whose completion prompt is also forced.
            if (!compareVersion(data.getVersion())) {
                return showDialog(data.getUpdateTips(), true, R.string.download_update, newUpdateListener(data, true), R.string.no_update);
            } else {
                return showInstallDialog(true);
            }
        }
        return false;
    }

    /**
     * 非wifi环境弹框点击更新按钮的监听器
     */
    View.OnClickListener newUpdateListener(CheckVersionRsp data, boolean isForce) {
        // The optional popup is hidden before downloading, while the forced popup stays on screen;
        // either way the download runs in the notified (non-wifi) mode.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isForce) {
                    hideDialog();
                }
                fwatchUpdate(data, false, isForce);

            }
        };

    }


    View.OnClickListener newInstallListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the fixed cache path to PackageUtil.installApk; the popup is left showing.
                PackageUtil.installApk(FWApplication.getContext(), new File(Global.DOWNLOAD_DIR + "Fwatch.apk"));
            }
        };
    }


    private boolean showDialog(String message, boolean isForce, int sure, View.OnClickListener okLeft, int no) {
        // Returns true only when the popup was posted: activity not finishing, a BaseActivity,
        // popup built, not already showing, and app in the foreground. True means queued, not yet
        // visible.
        if (mActivity.isFinishing()) {
            return false;
        }
        // The previous popup must be dismissed before mDialog is replaced, or the old window would
        // stay up with nothing left to dismiss it.
        hideDialog();
        initDialog(message, isForce, sure, okLeft, no);

        if (mActivity != null && mActivity instanceof BaseActivity) {
            if (mDialog != null && !mDialog.isShowing() && ((BaseActivity) mActivity).isAppOnForeground()) {
                // A zero delay still goes through the handler queue, so the show runs after this
                // call returns.
                popupHandler.sendEmptyMessageDelayed(0, 0);
                return true;
            }
        }
        return false;
    }

    private void initDialog(String message, boolean isForce, int sure, View.OnClickListener okLeft, int butRg) {
        // Any failure while inflating or wiring is printed and swallowed; showDialog then decides
        // only from mDialog's state.
        try {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_update_new, null);
            view.setFocusableInTouchMode(true);

            mDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Forced popups are created non-focusable and optional ones focusable; outside touches
            // never dismiss either kind.
            mDialog.setFocusable(!isForce);
            mDialog.setOutsideTouchable(false);

            ((TextView) view.findViewById(R.id.update_content)).setText(message);
            TextView mButRg = (TextView) view.findViewById(R.id.update_id_ignore);
            TextView mButLeft = (TextView) view.findViewById(R.id.update_id_ok);

            mButLeft.setOnClickListener(okLeft);
            mButLeft.setText(sure);
            // A forced popup hides the ignore button, leaving only the main button, which for a
            // forced download does not hide the popup.
            if (isForce) {// 是否强制更新
                mButRg.setVisibility(View.GONE);
            } else {
                mButRg.setOnClickListener(v -> hideDialog());
                mButRg.setText(butRg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDialog() {
        // Dismisses only a popup that is showing while the activity is alive, clearing focus
        // first.
        if (mDialog != null && mDialog.isShowing() && !mActivity.isFinishing() && mActivity != null) {
            mDialog.setFocusable(false);
            mDialog.dismiss();
        }
    }

    /**
     * 提示开始安装APK
     */

    private boolean showInstallDialog(boolean mustUpgrade) {
        // mustUpgrade decides whether the ignore button is hidden.
        final String str = mActivity.getText(R.string.forwatch_install).toString();
        return showDialog(str, mustUpgrade, R.string.install_now, newInstallListener(), R.string.install_no);
    }

    /**
     * 判断缓存文件version与服务器版本是否一致
     */
    private boolean compareVersion(int version) {
        // True only when the cached file parses as a package, its versionCode equals the server
        // version, and the stored DOWNLOAD_VERSION equals it too. Example: server 42, APK 42,
        // stored 41 gives false, so a fresh download follows. A missing or partial file does not
        // parse and gives false, as does any exception.
        try {
            String fileName = Global.DOWNLOAD_DIR + "Fwatch.apk";
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(fileName, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                int apkVersionCode = info.versionCode;
                if (apkVersionCode != version) {
                    return false;
                } else {
                    DataKeeper sharedPrefsUtils = SharedPrefsUtils.getInstance(mActivity);
                    Integer kVersion = sharedPrefsUtils.getInt(DOWNLOAD_VERSION, 0);
                    int fileVersion = Integer.valueOf(kVersion);
                    if (fileVersion == version) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private boolean fwatchUpdate(CheckVersionRsp updateJson, boolean downloadType, boolean isForce) {
        // Replacing the listener when the mode changes stops a quiet wifi listener from serving a
        // user-started download, and the reverse; a new non-wifi listener also builds the
        // notification.
        if (mDownloadListener == null || mDownloadListener.isWifi != downloadType || mDownloadListener.mustUpdate != isForce) {
            mDownloadListener = new WifiDownloadListener(isForce, downloadType);
        }
        String url = updateJson.getUrl();
        String filePath = Global.DOWNLOAD_DIR + "Fwatch.apk";
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(filePath);
        // Not forced by default; set true below only when a partial file belongs to another
        // version.
        task.setForceReDownload(false);
        Integer version = updateJson.getVersion();
        // A partial file is resumed only if it was started for this same version. Example: stored
        // 0 (never recorded) or 41 against server 42 deletes the file and forces a full download.
        if (hasBreakPoint()) {//判断有没有缓存文件
            DataKeeper sharedPrefsUtils = SharedPrefsUtils.getInstance(mActivity);
            Integer kVersion = sharedPrefsUtils.getInt(DOWNLOAD_VERSION, 0);
            if (kVersion.equals(0) || !kVersion.equals(version)) {//判断服务器版本号与缓存版本相等
                deleteDownloadFile();
                task.setForceReDownload(true);
            }
            sharedPrefsUtils.putInt(DOWNLOAD_VERSION, version);
            task.setListener(mDownloadListener);
            task.start();
        } else {
            // No partial file means either a complete APK, which is offered for install if it
            // matches, or no usable file, so anything left is deleted and the download starts
            // over.
            if (compareVersion(version)) {
                return showInstallDialog(isForce);
            }
            deleteDownloadFile();
            SharedPrefsUtils.getInstance(mActivity).putInt(DOWNLOAD_VERSION, version);
            task.setListener(mDownloadListener);
            task.start();
        }
        // A started download reports false; the install popup comes later from completed().
        return false;

    }

    private boolean hasBreakPoint() {
        // True when the file exists but PackageManager cannot parse it, which is taken as an
        // interrupted download; a complete APK of any version gives false.
        boolean flag;
        String filePath = Global.DOWNLOAD_DIR + "Fwatch.apk";
        PackageManager pm = mActivity.getPackageManager();
        File file = new File(filePath);
        boolean bool = file.exists();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (info == null && bool) {//apk未下载完全
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    private void deleteDownloadFile() {
        // The delete result is ignored, so a missing file is not an error.
        String filePath = Global.DOWNLOAD_DIR + "Fwatch.apk";
        File file = new File(filePath);
        try {
            file.delete();
        } catch (Exception e) {
        }
    }


    /**
     * Example: 512000 of 2048000 bytes gives 25.0. Equal counts give exactly 100, and an unknown
     * total (zero or less) gives 0.
     */
    private void updateProgress(int soFarBytes, int totalBytes) {
        if (totalBytes > 0) {
            float result = soFarBytes;
            result = result / totalBytes * 100;
            if (soFarBytes == totalBytes) {
                progress = 100;
            } else {
                progress = result;
            }
            Log.i("formatProgress111", "progress = " + progress);
        } else {
            progress = 0;
        }


    }


    /**
     * Uses the task's int-sized byte counters, matching the other overload.
     */
    private void updateProgress(BaseDownloadTask task) {
        updateProgress(task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
    }


    /**
     * The percentage comes from the progress field, not from the arguments, so updateProgress must
     * run first, as every caller does. Example: progress 25.0 with 512000/2048000 gives
     * "25%(500KB/1MB)".
     */
    private String formatProgress(int soFarBytes, int totalBytes) {
        StringBuilder s = new StringBuilder();
        int p = (int)(progress);
        s.append(p)
                .append("%")
                .append("(")
                .append(getSize(soFarBytes))
                .append("/")
                .append(getSize(totalBytes))
                .append(")");

        return s.toString();
    }

    private String getSize(long soSize) {
        // Integer division truncates: sizes under 1 MiB show whole KB (1048575 gives 1023KB, under
        // 1024 bytes gives 0KB); larger sizes show whole MB (1572864 gives 1MB).
        if (soSize / 1024 < 1024) {
            soSize = soSize / 1024;
            return soSize + "KB";
        } else {
            soSize = soSize / 1048576;
            return soSize + "MB";
        }

    }


    private void initNotify() {
        // The notification is marked ongoing so it stays in the status bar while the download
        // runs.
        mNotificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mActivity);
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.notification_location);

        mBuilder.setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                .setContentIntent(getDefalutIntent(0))
                .setOngoing(true)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.notification_location);
    }

    private void showCustomProgressNotify(String status, String mText) {
        // The whole view is rebuilt on each callback; at 100 or more the bar is hidden and the
        // message shown, otherwise the bar shows the whole-number percentage and the message stays
        // hidden though its text is set.
        RemoteViews mRemoteViews = new RemoteViews(mActivity.getPackageName(),
                R.layout.view_custom_progress);
        mRemoteViews.setImageViewResource(R.id.custom_progress_icon, R.drawable.fwatch512);
        mRemoteViews.setTextViewText(R.id.tv_custom_progress_title,
                mActivity.getText(com.qq.e.R.string.app_name));
        mRemoteViews.setTextViewText(R.id.tv_custom_progress_status, status);


        if (progress >= 100) {
            mRemoteViews.setProgressBar(R.id.custom_progressbar, 0, 0, false);
            mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.GONE);

            if (!TextUtils.isEmpty(mText)) {
                mRemoteViews.setTextViewText(R.id.tv_message, mText);
            }
            mRemoteViews.setViewVisibility(R.id.tv_message, View.VISIBLE);
        } else {
            mRemoteViews.setProgressBar(R.id.custom_progressbar, 100, (int) (progress),
                    false);
            mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.VISIBLE);

            if (!TextUtils.isEmpty(mText)) {
                mRemoteViews.setTextViewText(R.id.tv_message, mText);
            }
            mRemoteViews.setViewVisibility(R.id.tv_message, View.GONE);
        }
        // Both notify methods share channel "101" and notification id 101, so the finished notice
        // replaces the progress notice. The channel is created once, at low importance, named by
        // ChannelUtil.getUmengChannel.
        String channelId="101";
        // Channels exist only from API 26 on; below that the id passed to setChannelId has no
        // effect.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                String umengChannel = ChannelUtil.getUmengChannel(mActivity);
                notificationChannel = new NotificationChannel(channelId, umengChannel, NotificationManager.IMPORTANCE_LOW);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        mBuilder.setContent(mRemoteViews)
                .setContentIntent(getDefalutIntent(0))
                .setChannelId(channelId)
                .setTicker("" + mActivity.getText(com.qq.e.R.string.app_name) + mActivity.getText(R.string.is_updating));

        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.fwatch512);

        mBuilder.setLargeIcon(bitmap);

        Notification mNotification = mBuilder.build();
        // The view is also assigned directly to contentView on the built notification.
        mNotification.contentView = mRemoteViews;
        mNotificationManager.notify(101, mNotification);

    }


    private void showIntentApkNotify(String status, String mText) {
        // Same layout as the progress notice, but this one is not ongoing, clears when tapped, and
        // opens the system installer on the cached APK.
        RemoteViews mRemoteViews = new RemoteViews(mActivity.getPackageName(),
                R.layout.view_custom_progress);
        mRemoteViews.setImageViewResource(R.id.custom_progress_icon, R.drawable.fwatch512);
        mRemoteViews.setTextViewText(R.id.tv_custom_progress_title,
                mActivity.getString(com.qq.e.R.string.app_name));
        mRemoteViews.setTextViewText(R.id.tv_custom_progress_status, status);
        if (progress >= 100) {
            mRemoteViews.setProgressBar(R.id.custom_progressbar, 0, 0, false);
            mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.GONE);

            if (!TextUtils.isEmpty(mText)) {
                mRemoteViews.setTextViewText(R.id.tv_message, mText);
            }
            mRemoteViews.setViewVisibility(R.id.tv_message, View.VISIBLE);
        } else {
            mRemoteViews.setProgressBar(R.id.custom_progressbar, 100, (int) (progress),
                    false);
            mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.VISIBLE);

            if (!TextUtils.isEmpty(mText)) {
                mRemoteViews.setTextViewText(R.id.tv_message, mText);
            }
            mRemoteViews.setViewVisibility(R.id.tv_message, View.GONE);
        }

        String channelId="101";

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                String umengChannel = ChannelUtil.getUmengChannel(mActivity);
                notificationChannel = new NotificationChannel(channelId, umengChannel, NotificationManager.IMPORTANCE_LOW);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        mBuilder.setContent(mRemoteViews)
                .setContentIntent(getDefalutIntent(0))
                .setChannelId(channelId)
                .setTicker("" + mActivity.getText(com.qq.e.R.string.app_name) + mActivity.getText(R.string.download_finish))
                .setAutoCancel(true)//点击后让通知将消失
                .setOngoing(false);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String filePath = Global.DOWNLOAD_DIR + "Fwatch.apk";
        // From Android N on, passing a file URI to another app throws, so a FileProvider content
        // URI with a read grant is used; the authority must match a provider declared for this
        // package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(
                    mActivity,
                    mActivity.getApplicationContext().getPackageName() + ".fileprovider",
                    new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        }
        // Request code 0 keeps it apart from the request code 1 content intent from
        // getDefalutIntent.
        PendingIntent pend = PendingIntent.getActivity(mActivity, 0, intent, 0);
        mBuilder.setContentIntent(pend);
        mNotificationManager.notify(101, mBuilder.build());

    }

    private PendingIntent getDefalutIntent(int flags) {
        // Content intent with an empty Intent and request code 1, used until showIntentApkNotify
        // sets the installer intent.
        return PendingIntent.getActivity(mActivity, 1, new Intent(), flags);
    }


    /**
     * mustUpdate is passed to the install popup on completion; isWifi picks quiet mode or notified
     * mode.
     */
    public class WifiDownloadListener extends FileDownloadListener {
        private boolean mustUpdate;
        private boolean isWifi;

        public WifiDownloadListener(boolean mustUpdate, boolean isWifi) {
            this.mustUpdate = mustUpdate;
            this.isWifi = isWifi;
            // Only notified (user-started) downloads build a notification.
            if (!isWifi) {
                initNotify();
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Quiet wifi downloads skip all progress display.
            if (!isWifi) {
                updateProgress(soFarBytes, totalBytes);
                showCustomProgressNotify(formatProgress(soFarBytes, totalBytes), "" + mActivity.getText(R.string.wait_for_download));
            }

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            ZmLog.i("download-FWatch", soFarBytes + "/" + totalBytes);
            // A quiet download continues only while on wifi and not on mobile data; otherwise it
            // pauses, and paused() then only logs because isWifi is set.
            if (!isWifi) {
                updateProgress(soFarBytes, totalBytes);
                showCustomProgressNotify(formatProgress(soFarBytes, totalBytes), "" + mActivity.getText(R.string.is_updating));
            } else if (ZmNetUtil.isWifi(FWApplication.getContext()) && !ZmNetUtil.isMobile(FWApplication.getContext())) {
            } else {
                task.pause();
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            ZmLog.i("download-FWatch", "completed");
            // Completion shows the install popup in both modes, forced when mustUpdate is set; the
            // notified mode first swaps in the tap-to-install notification.
            if (!isWifi) {
                updateProgress(task);
                showIntentApkNotify(formatProgress(task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes()), "" + mActivity.getText(R.string.success_download));
            }
            showInstallDialog(mustUpdate);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            ZmLog.i("download-FWatch", "暂停下载");
            // The paused notice keeps the partial file; a later fwatchUpdate for the same version
            // resumes it.
            if (!isWifi) {
                ToastUtils.show(R.string.pause_download);
                updateProgress(soFarBytes, totalBytes);
                showCustomProgressNotify(formatProgress(soFarBytes, totalBytes), "" + mActivity.getText(R.string.is_pause));
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            ZmLog.i("download-FWatch", "error" + e.toString());
            // After an error the partial file stays, so a later call for the same version resumes
            // instead of restarting.
            if (!isWifi) {
                updateProgress(task);
                ToastUtils.show(R.string.download_error);
                showCustomProgressNotify(formatProgress(task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes()), "" + mActivity.getText(R.string.download_fail));
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            ZmLog.i("download-FWatch", "warn");
            // Only the progress field and a toast are updated here; the notification is left as it
            // was.
            if (!isWifi) {
                final int totalBytes = task.getSmallFileTotalBytes();
                final int soFarBytes = task.getSmallFileSoFarBytes();
                updateProgress(soFarBytes, totalBytes);
                ToastUtils.show(R.string.already_in_download_list);
            }
        }

    }

}
