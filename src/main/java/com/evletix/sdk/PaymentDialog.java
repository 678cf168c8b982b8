/*
 * Builds the payment picker content in code as a RelativeLayout. It is a rounded grey panel with a
 * close label at the top right, a bold title, product and amount lines between thin separators, a
 * channel label and a two-column grid of channel buttons. Children are stacked top to bottom with
 * BELOW rules that refer to the integer ids set on each earlier child. The grid's adapter,
 * MyAdapter, creates one MyImageButton per channel, and both kinds of click go to the listeners
 * passed in by the caller. Construction also hands a configuration to the shared ImageLoader.
 */
package com.evletix.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wangyin.wepay.R;

/**
 * 功能说明：支付对话框视图
 *
 */
public class PaymentDialog extends RelativeLayout {
    /**
     * Child ids used as BELOW anchors; each must stay distinct within this layout for the rules to
     * resolve.
     */
    private static final int TV_ID = 1;
    private static final int RL_ID = 2;
    private static final int TV_ID2 = 3;
    private static final int TV_ID3 = 4;
    private static final int BT_ID1 = 5;
    private static final int BT_ID2 = 6;
    private static final int RL_ID2 = 7;
    private static final int TV_ID4 = 8;
    private static final int RL_ID3 = 9;
    private static final int GRIDVIEW_ID3 = 10;

    private Context context;

    /**
     * itemClickListener receives grid positions 0 and 1, and onclickListener is attached to the
     * close label.
     */
    public PaymentDialog(Context context, AlertDialog dialog, String productName,
                         String amount, AdapterView.OnItemClickListener itemClickListener,
                         View.OnClickListener onclickListener, int payResId) {
        super(context);
        this.context = context;
        int iconResIds[] = {0, 1};
        initDefaultStyle(context, dialog, productName, amount, iconResIds,
                itemClickListener, onclickListener);

        // Runs after the views are built and passes the configuration to the process-wide
        // ImageLoader instance each time a dialog is constructed.
        initImageLoader(this.context);
    }

    private void initImageLoader(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .build();
        // Weak memory cache, a disk cache capped at 50 MB (50 * 1024 * 1024 bytes) and 100 files,
        // and debug logging.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    private int getResId(Context context, String resName, String defType) {
        // Resolves a resource by name in the app's own package; Resources.getIdentifier returns 0
        // when no such resource exists.
        return getResources().getIdentifier(resName, defType,
                context.getPackageName());
    }

    private void initDefaultStyle(Context context, AlertDialog dialog,
                                  String productName, String amount, int iconResIds[],
                                  AdapterView.OnItemClickListener itemClickListener,
                                  View.OnClickListener onclickListener) {
        String bgColor = "#e0e1e3";

        int lineColor = Color.parseColor("#525252");
        int bgCol = Color.parseColor(bgColor);
        // 创建矩形，作为背景
        GradientDrawable drawable = new GradientDrawable(); // 创建drawable
        drawable.setColor(bgCol);// 填充背景色为灰白
        drawable.setCornerRadius(10); // 设置圆角度数
        drawable.setStroke(3, lineColor); // 设置边框颜色

        // The radius, stroke and padding values are raw pixels, not dp, so the border and corners
        // look thinner on dense screens.
        setBackgroundDrawable(drawable);
        setPadding(10, 10, 10, 10);

        TextView tv = new TextView(context);
        tv.setText(getResources().getString(R.string.close));
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The close label has no id and is pinned to the top right, while the full-width title
        // also aligns to the top, so both share the first row.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(5, 5, 5, 5);
        addView(tv, params);
        tv.setOnClickListener(onclickListener);

        // 标题
        TextView topTV = new TextView(context);
        topTV.setText("支付中心");
        topTV.setTextColor(Color.parseColor("#000000"));
        topTV.setGravity(Gravity.CENTER);
        topTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        topTV.setTypeface(Typeface.DEFAULT_BOLD);
        topTV.setId(TV_ID);
        LayoutParams tvParam = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        tvParam.addRule(ALIGN_PARENT_TOP);
        addView(topTV, tvParam);
        // 隔线
        ImageView line = new ImageView(context);
        String lineStr = "#c8c8c8";
        line.setBackgroundColor(Color.parseColor(lineStr));
        line.setId(RL_ID);
        LayoutParams lineParam = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 2);
        // A 2-pixel separator placed directly under the title through TV_ID.
        lineParam.addRule(RelativeLayout.BELOW, TV_ID);
        addView(line, lineParam);
        // 订单显示
        TextView orderInfo = new TextView(context);

        orderInfo.setText("商品:" + productName);
        orderInfo.setTextColor(Color.parseColor("#ff333333"));
        orderInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        int padding = 10;
        orderInfo.setPadding(padding, padding, padding, padding);
        orderInfo.setId(TV_ID2);
        LayoutParams orderParam = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Each following view anchors to the id of the one above: separator, then product, amount,
        // separator, channel label and grid.
        orderParam.addRule(RelativeLayout.BELOW, RL_ID);
        orderParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(orderInfo, orderParam);

        // 金额
        String describStr = "金额:" + amount + "(元)";

        SpannableString sps = new SpannableString(describStr);
        // The span skips the 3-character prefix "金额:" and the 3-character suffix "(元)", so only
        // the amount is styled: for "6.00" the text has length 10 and the span covers indices 3 to
        // 7.
        sps.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 3, describStr.length() - 3,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 粗斜体

        TextView orderInfo2 = new TextView(context);

        orderInfo2.setText(sps);
        orderInfo2.setTextColor(Color.parseColor("#ff333333"));
        orderInfo2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // No top padding keeps the amount line close to the product line above it.
        orderInfo2.setPadding(padding, 0, padding, padding);
        orderInfo2.setId(TV_ID3);
        LayoutParams orderParam2 = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        orderParam2.addRule(RelativeLayout.BELOW, TV_ID2);
        orderParam2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(orderInfo2, orderParam2);

        // 隔线
        ImageView mLine = new ImageView(context);
        String mLineStr = "#c8c8c8";
        mLine.setBackgroundColor(Color.parseColor(mLineStr));
        mLine.setId(RL_ID2);
        LayoutParams mlineParam = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 2);
        mlineParam.addRule(RelativeLayout.BELOW, TV_ID3);
        addView(mLine, mlineParam);

        TextView textview = new TextView(context);
        String payChannelDesc = context.getString(R.string.pay_channel);
        textview.setText(payChannelDesc);
        textview.setTextColor(Color.parseColor("#ff333333"));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textview.setPadding(10, 10, 10, 10);
        textview.setId(TV_ID4);
        LayoutParams textviewParam = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        textviewParam.addRule(RelativeLayout.BELOW, RL_ID2);
        textviewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(textview, textviewParam);

        LayoutParams params3 = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        GridView gridView = new GridView(context);
        gridView.setId(GRIDVIEW_ID3);
        // Two columns put both channels side by side; the transparent selector lets the buttons'
        // own state backgrounds show presses.
        gridView.setNumColumns(2);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setPadding(15, 15, 15, 15);
        gridView.setHorizontalSpacing(10);
        gridView.setVerticalSpacing(10);
        gridView.setLayoutParams(params3);
        gridView.setAdapter(new MyAdapter(context));
        // Positions delivered here match the Paytype values that the caller uses to pick the
        // channel.
        gridView.setOnItemClickListener(itemClickListener);
        LayoutParams gridViewParam = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        gridViewParam.addRule(RelativeLayout.BELOW, TV_ID4);
        gridViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(gridView, gridViewParam);

    }

    /**
     * Grid positions of the two channels; they must match the order of MyAdapter's arrays.
     */
    public enum Paytype {
        ALIPAYTPE(0), WXINPAYTPE(1);

        private int type;

        Paytype(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Converts pixels to dp, rounding to the nearest integer by adding 0.5 before truncating: 50
     * px at density 3.0 gives 16.67 + 0.5 = 17.17, so 17.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    class MyAdapter extends BaseAdapter {
        private Context context;
        /**
         * imgs, payText and colors are parallel arrays indexed by position; getCount uses
         * imgs.length, so all three need the same length and channel order.
         */
        private String[] imgs =
                {"zm_pay_logo_alipay", "zm_pay_logo_wxpay"};

        private String[] payText = {"支付宝支付", "微信支付"};

        /**
         * For each channel: normal, pressed and disabled fill colours.
         */
        private String colors[][] = {{"#01a0e2", "#016f9f", "#016f9f"}, {
                "#9ad82f", "#6c9821", "#6c9821"}};

        MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is just its position; no data object backs it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyImageButton view;
            if (convertView == null) {
                view = new MyImageButton(context);
            } else {
                // This adapter creates only MyImageButton views, so the cast holds for recycled
                // views.
                view = (MyImageButton) convertView;
            }
            // normal
            GradientDrawable drawable1 = new GradientDrawable();
            drawable1.setCornerRadius(10);
            drawable1.setColor(Color.parseColor(colors[position][0]));
            // pressed
            GradientDrawable drawable2 = new GradientDrawable();
            drawable2.setCornerRadius(10);

            drawable2.setColor(Color.parseColor(colors[position][1]));
            // disabled
            GradientDrawable drawable3 = new GradientDrawable();
            drawable3.setCornerRadius(10);
            drawable3.setColor(Color.parseColor(colors[position][2]));

            view.setLayoutBackground(drawable1, drawable2, drawable3);
            view.setText(payText[position]);
            view.setTextColor(Color.parseColor("#ffffffff"));

            // The icon is looked up by drawable name, and getResId gives 0 when that name is not
            // in the package.
            view.setImageResource(getResId(context, imgs[position],
                    "drawable"));

            return view;
        }
    }

    class MyImageButton extends LinearLayout {
        ImageView mButtonImage;
        TextView mButtonText;

        public MyImageButton(Context context) {
            super(context);
            // Places the icon above the label, each centered horizontally.
            setOrientation(LinearLayout.VERTICAL);

            mButtonImage = new ImageView(context);
            mButtonImage.setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams imageParam = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageParam.gravity = Gravity.CENTER;
            addView(mButtonImage, imageParam);

            mButtonText = new TextView(context);
            mButtonText.setPadding(10, 10, 10, 10);
            mButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            LinearLayout.LayoutParams textParam = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParam.gravity = Gravity.CENTER;
            addView(mButtonText, textParam);
        }

        public void setLayoutBackground(Drawable drawable1, Drawable drawable2,
                                        Drawable drawable3) {
            StateListDrawable bg = new StateListDrawable();
            // StateListDrawable uses the first entry whose states all match, so the focused and
            // pressed entries must precede the plain enabled one, and the empty set acts as the
            // final fallback.
            bg.addState(new int[]{android.R.attr.state_enabled,
                    android.R.attr.state_focused}, drawable2);
            bg.addState(new int[]{android.R.attr.state_pressed,
                    android.R.attr.state_enabled}, drawable2);
            bg.addState(new int[]{android.R.attr.state_focused}, drawable2);
            bg.addState(new int[]{android.R.attr.state_pressed}, drawable2);
            bg.addState(new int[]{android.R.attr.state_enabled}, drawable1);
            bg.addState(new int[]{}, drawable1);

            setBackgroundDrawable(bg);
        }

        public void setImageResource(int resid) {
            mButtonImage.setImageResource(resid);
        }

        /**
         * Sets a Bitmap on the icon instead of a resource id.
         */
        public void setImageResource(Bitmap bitmap) {
            mButtonImage.setImageBitmap(bitmap);
        }

        public void setText(int resid) {
            mButtonText.setText(resid);
        }

        public void setText(CharSequence text) {
            mButtonText.setText(text);
        }

        public void setTextColor(int color) {
            mButtonText.setTextColor(color);
        }

        public ImageView getImageView() {
            return mButtonImage;
        }
    }

}
