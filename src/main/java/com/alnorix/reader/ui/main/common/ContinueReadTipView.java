/*
 * Shows a full-screen dialog at the bottom of the screen offering to reopen the most recently read
 * book, once for each newer reading record. show() returns early when the server config turns the
 * tip off, there is no recent record, the tip was last shown after that record's timestamp, or the
 * book's read info or its basic info is missing. Otherwise it builds the dialog, fills it through
 * buildContentView and records the current time, so the same record does not bring the tip up
 * again.
 */
package com.alnorix.reader.ui.main.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnorix.base.system.ScreenUtils;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.info.BookReadInfo;
import com.alnorix.reader.info.ReadRecordInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.main.data.DataHelper;
import com.alnorix.reader.ui.main.data.DataHelper_;
import com.alnorix.reader.utils.helper.ActionHelper;
import com.alnorix.reader.utils.helper.ImageFetcher;
import com.alnorix.reader.utils.mgr.ManagerPool;

public class ContinueReadTipView {
    /**
     * The dialog is passed in so both buttons can dismiss it; since it is not cancelable, these
     * buttons are the only way to close it.
     */
    private static View buildContentView(Context context, BookReadInfo readInfo, AlertDialog dialog) {
        View view = LayoutInflater.from(context).inflate(R.layout.ytr_continue_read_tip, null, false);

        // 书籍名
        TextView bookNameTV = view.findViewById(R.id.ytr_tv_book_name);
        bookNameTV.setText(readInfo.basic.name);

        // 封面
        ImageView imageIV = view.findViewById(R.id.ytr_iv_book_image);
        ImageFetcher.load(readInfo.basic.coverUrl, imageIV);

        // 进入
        TextView enterTV = view.findViewById(R.id.ytr_tv_read_tip_enter);
        enterTV.setOnClickListener((v) -> {
            // 进入阅读
            ActionHelper.showRead(context, ReportPageID.DETAIL, readInfo.basic.id, readInfo.basic.name);

            dialog.dismiss();
        });

        // 取消
        TextView cancelTV = view.findViewById(R.id.ytr_tv_read_tip_cancel);
        cancelTV.setOnClickListener((v) -> {
            dialog.dismiss();
        });

        return view;
    }

    public static void show(Context context) {
        if (!ManagerPool.get(ConfigureManager.class).getServerCfg().isEnableContinueReadTip()) {
            return;
        }

        // 有没有最近阅读书籍？
        BookManager bookMgr = ManagerPool.get(BookManager.class);
        ReadRecordInfo recordInfo = bookMgr.getRecentReadRecordInfo();
        if (recordInfo == null) {
            return;
        }

        // 上次显示时间比最后一次阅读时间晚，就不弹了
        DataHelper dataHelper = DataHelper_.getInstance_(context);
        long lastTipTime = dataHelper.getLastContinueReadTipTime();
        // Example: a book read at 1000 and a tip shown at 2000 gives 2000 > 1000, so no tip;
        // reading again at 3000 lets it show once more. Equal times still show.
        if (lastTipTime > recordInfo.timestamp) {
            return;
        }

        // 书籍信息获取
        BookReadInfo readInfo = bookMgr.getReadInfo(recordInfo.bookID);
        if (readInfo == null || readInfo.basic == null) {
            return;
        }

        // 显示继续阅读弹窗
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.ytr_ContinueReadDialog_Container).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // show() runs first so the AlertDialog has set up its window; the setContentView call
        // below then replaces that layout with the custom view.
        dialog.show();

        // 自定义布局
        View contentView = buildContentView(context, readInfo, dialog);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 弹出动画
        dialogWindow.setWindowAnimations(R.style.ytr_ContinueReadDialog_Container_show);
        dialogWindow.setContentView(contentView);
        // 设置全屏展示窗口
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window attributes are changed after show() and setContentView, so the dialog's
        // default width is replaced by the full screen size from ScreenUtils.
        lp.width = ScreenUtils.getWidth(context);
        lp.height = ScreenUtils.getHeight(context);
        dialog.getWindow().setAttributes(lp);

        // 记录显示时间
        dataHelper.setContinueReadTipTime(WrapperUtils.currentTimeMillis());
    }
}
