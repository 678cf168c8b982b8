/*
 * Shows the locally installed study apps for a watch and lets the user delete them.
 * initStudyappList reads every record from LocalSoft, drops those with app type 0 and those of
 * type "listen", and hands the rest to a SoftListAdapter inside a one-page FixedViewPager.
 * Selection state is a list of Boolean flags kept index-for-index with softListStudy. The
 * title-bar button toggles edit mode (visflag), which shows checkboxes and the delete bar.
 * Deleting removes the flagged records from the store, then reloads the list from scratch.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.adapter.SoftListAdapter;
import com.evletix.fwatch.data.AppDetail;
import com.evletix.fwatch.soft.LocalSoft;
import com.evletix.fwatch.soft.SoftManager;
import com.evletix.fwatch.view.FixedViewPager;
import com.evletix.fwatch.view.TitleBar;
import com.evletix.player.model.ToastUtil;
import com.elnolin.forwatch.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SoftListLocalActivity extends BaseActivitySoft implements
        View.OnClickListener {
    private Context mContext;

    private TitleBar mTitleBar;

    private ListView listView1;// 学习
    private SoftListAdapter mAdapter;
    private View noAppView1;
    private RadioButton mRadio0, mRadio1;
    private RelativeLayout relativeLayout;
    private TextView tv_delete_all, tv_delete;

    private View mDownload1;

    /**
     * True while edit mode shows checkboxes; initCheckBox flips it, and delete and the adapter
     * read it.
     */
    public boolean visflag = false;
    /**
     * Selection flags in use; the code here always points it at boolListStudy, and entry i flags
     * softListStudy item i.
     */
    public ArrayList<Boolean> boolList;
    public ArrayList<Boolean> boolListStudy = new ArrayList<Boolean>();

    /**
     * Lets onResume bind boolList only on the first resume.
     */
    public boolean isFirst = true;
    private TextView tvEditOrSave;
    /**
     * Set from a returned "result" extra in onActivityResult, and reset to 0 when the study tab is
     * clicked.
     */
    public int resultCode = 0;

    private FixedViewPager mViewPager;
    private View titleMidView;

    private ArrayList<View> list = new ArrayList<View>();

    /**
     * Index of the only pager page, the study list built in initView.
     */
    private static int PAGE_ID_STUDY = 0;

    /**
     * Unfiltered records from LocalSoft, replaced on each reload.
     */
    private ArrayList<AppDetail> allList = new ArrayList<AppDetail>();

    /**
     * Filtered list the adapter shows; its order fixes the indices of boolListStudy.
     */
    private ArrayList<AppDetail> softListStudy = new ArrayList<AppDetail>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_soft;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // initView must run first because initStudyappList writes to listView1, noAppView1,
        // mDownload1, tvEditOrSave and mAdapter, which are all created there.
        initView();
        initData();
    }

    public void initView() {
        mTitleBar = setTitleBar();
        mTitleBar.setTitleText(R.string.study);
        // The right-hand title button has id btn_text, which onClick uses to switch edit mode on
        // and off.
        tvEditOrSave = (TextView) mTitleBar.addRightView(
                R.layout.layout_btn_text).findViewById(R.id.btn_text);
        if (softListStudy == null) {
            tvEditOrSave.setEnabled(false);
            tvEditOrSave.setTextColor(getResources().getColor(
                    R.color.textcolor5));
        }

        relativeLayout = (RelativeLayout) findViewById(R.id.rl_delete);
        tv_delete_all = (TextView) findViewById(R.id.tv_delete_all);
        tv_delete = (TextView) findViewById(R.id.tv_delete);

        tv_delete_all.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        titleMidView = mTitleBar
                .replaceMiddleView(R.layout.titlebar_study);
        // 切换学习和喜马拉雅
        mRadio0 = (RadioButton) titleMidView.findViewById(R.id.radio0);
        mRadio1 = (RadioButton) titleMidView.findViewById(R.id.radio1);
        mRadio0.setText(R.string.study);
        mRadio1.setText(R.string.ximalaya);
        mRadio0.setOnClickListener(this);
        mRadio1.setOnClickListener(this);

        // The page is inflated once and stored in list, so LocalAdapter serves exactly this one
        // view as the single pager page.
        View View1 = getLayoutInflater().inflate(R.layout.study_list, null);
        listView1 = (ListView) View1.findViewById(R.id.lv_list);
        noAppView1 = View1.findViewById(R.id.ll_no_app);
        initNoAppView((ImageView) View1.findViewById(R.id.iv_no_app));
        // The adapter starts with no items; initStudyappList fills it.
        mAdapter = new SoftListAdapter(mContext, 3, 0, null);
        listView1.setAdapter(mAdapter);

        list.add(View1);

        mViewPager = (FixedViewPager) findViewById(R.id.pager);
        LocalAdapter adapter = new LocalAdapter();
        mViewPager.setAdapter(adapter);

        mDownload1 = View1.findViewById(R.id.download);
        mDownload1.setOnClickListener(this);

    }

    /**
     * Opens WatchStoreActivity with type 1 and passes on this screen's watch_userid extra (0 if
     * absent). It then finishes, so Back does not return to this list.
     */
    private void startMainActivity() {
         startActivity(new Intent(this,
         WatchStoreActivity.class).putExtra("type", 1).putExtra("watch_userid", getIntent().getIntExtra("watch_userid", 0)));
        finish();
    }

    private void initData() {
        initStudyappList();
    }

    @Override
    protected void onResume() {
        if (isFirst) {
            // boolList and boolListStudy become the same object, so flag changes through either
            // name affect both.
            boolList = boolListStudy;
            isFirst = false;
        }
        super.onResume();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.download:
                startMainActivity();
                break;
            // Shows the study page and re-binds the selection flags. Edit is enabled only when
            // there are apps, and the click listener is attached only on that path.
            case R.id.radio0:
                mViewPager.setCurrentItem(PAGE_ID_STUDY);
                boolList = boolListStudy;
                resultCode = 0;
                if (softListStudy.size() > 0) {
                    tvEditOrSave.setEnabled(true);
                    tvEditOrSave.setTextColor(getResources().getColor(
                            R.color.white));
                    tvEditOrSave.setOnClickListener(this);
                } else {
                    tvEditOrSave.setEnabled(false);
                    tvEditOrSave.setTextColor(getResources().getColor(
                            R.color.textcolor5));
                }
                break;
            case R.id.tv_delete:
                // With no flag set it only shows a toast. Otherwise, confirming the dialog runs
                // delete; any exception from delete is swallowed and the dialog is hidden either
                // way.
                if (!hasSelect(boolList)) {
                    showToast(R.string.unselect);
                } else {
                    showDeleteDialog(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                delete();
                            } catch (Exception e) {
                            }
                            hideDeleteDialog();
                        }
                    }, getResources().getString(R.string.delete_all));
                }
                break;
            case R.id.tv_delete_all:
                // The toggle is chosen by the label text. "select_all" sets every flag true and
                // changes the label to cancel_all; "cancel_all" clears every flag and changes it
                // back. Any other label leaves the flags alone, but the adapter is still
                // refreshed.
                String string = ((TextView) v).getText().toString();
                if (string != null
                        && string.equals(getResources().getString(
                        R.string.select_all))) {
                    tv_delete_all.setText(R.string.cancel_all);
                    for (int i = 0; i < boolList.size(); i++) {
                        boolList.set(i, true);
                    }
                } else if (string != null
                        && string.equals(getResources().getString(
                        R.string.cancel_all))) {
                    tv_delete_all.setText(R.string.select_all);
                    for (int i = 0; i < boolList.size(); i++) {
                        boolList.set(i, false);
                    }
                }
                mAdapter.select(visflag, boolList);
                mAdapter.notifyDataSetInvalidated();
                break;
            case R.id.btn_text:
                // The label decides the direction. Entering edit mode shows the delete bar, hides
                // the download entry and makes the other radio unclickable, so the list cannot
                // change mid-edit. Cancelling undoes all three.
                string = ((TextView) v).getText().toString();
                if (string != null
                        && string
                        .equals(getResources().getString(R.string.edit))) {
                    tvEditOrSave.setText(getResources().getString(
                            R.string.cancel));
                    relativeLayout.setVisibility(View.VISIBLE);

                    mDownload1.setVisibility(View.GONE);
                    // 编辑时不能切换到另一个列表
                    if(mViewPager.getCurrentItem() == PAGE_ID_STUDY){
                        mRadio1.setClickable(false);
                    } else {
                        mRadio0.setClickable(false);
                    }
                } else if (string != null
                        && string.equals(getResources().getString(
                        R.string.cancel))) {
                    tvEditOrSave.setText(getResources().getString(R.string.edit));
                    tv_delete_all.setText(R.string.select_all);
                    relativeLayout.setVisibility(View.GONE);

                    mDownload1.setVisibility(View.VISIBLE);
                    if(mViewPager.getCurrentItem() == PAGE_ID_STUDY){
                        mRadio1.setClickable(true);
                    } else {
                        mRadio0.setClickable(true);
                    }
                }
                // Both branches end here. initCheckBox flips visflag, so entering edit turns
                // checkboxes on and cancelling turns them off and clears the flags.
                initCheckBox(mViewPager.getCurrentItem());
                break;

            default:
                break;
        }
    }

    /**
     * Returns true at the first set flag; an empty list gives false.
     */
    public boolean hasSelect(ArrayList<Boolean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)) {
                return true;
            }
        }
        return false;
    }

    public void initCheckBox(int currentItem) {
        // Leaving edit mode resets every flag to false, so the next edit session starts with
        // nothing selected.
        if (visflag) {
            visflag = false;
            for (int j = 0; j < boolList.size(); j++) {
                boolList.set(j, false);
            }
        } else {
            visflag = true;
        }
        mAdapter.select(visflag, boolList);
        // Re-adds softListStudy so the list view redraws with the new checkbox visibility.
        mAdapter.addItems(softListStudy, true, null);
        mAdapter.notifyDataSetInvalidated();
    }

    /**
     * @Function: delete 删除
     */
    public void delete() throws Exception {
        // Deletion only happens when there are flags and edit mode is on; otherwise the method
        // just reloads.
        if (boolList.size() > 0) {
            if (visflag) {
                int i = 0;
                // i advances only past unselected entries, because each removal shifts later
                // entries down one place. Removing from both lists at the same index keeps them
                // aligned. Example: flags [true,false,true] go to [false,true] with i=0, then i=1,
                // then [false], and the loop ends.
                while (i < boolList.size()) {
                    if (boolList.get(i)) {
                        boolList.remove(i);
                        // 删除数据库中记录
                        FWApplication
                                .getApplication()
                                .getLocalSoft()
                                .deleteLocalSoft(softListStudy.get(i), "common");
                        softListStudy.remove(i);
                    } else {
                        i++;
                    }
                }
            }
        }
        // The reload rebuilds softListStudy from the store and gives every remaining app a false
        // flag.
        initStudyappList();
        boolList = boolListStudy;
        // Once nothing is left, edit mode is ended: labels are reset, the delete bar is hidden,
        // visflag is cleared and the other tab is clickable again.
        if (boolList.size() == 0) {
            tvEditOrSave.setText(R.string.edit);
            tv_delete_all.setText(R.string.select_all);
            relativeLayout.setVisibility(View.GONE);
            visflag = false;
            mRadio1.setClickable(true);
        }
        mAdapter.addItems(softListStudy, true, null);
        mAdapter.select(visflag, boolList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * @Function: initStudyappList 从数据库中获取学习应用信息
     */
    private void initStudyappList() {
        // boolListStudy is cleared in place, so boolList, which points at the same object, sees
        // the rebuilt flags.
        allList.clear();
        softListStudy.clear();
        boolListStudy.clear();
        FWApplication.getApplication().getLocalSoft();
        // The records come from the static LocalSoft.getAllLocalSoft, and the result replaces
        // allList, so the clear above only emptied the previous list.
        allList = LocalSoft.getAllLocalSoft();
        // 删除不可见应用
        for (int i = 0; i < allList.size(); i++) {
            // After a removal, i-- makes the loop check the element that shifted into slot i.
            // Example: types [0,0,2] remove index 0 twice, leaving [2].
            if (allList.get(i).getAppType() == 0) {
                allList.remove(i);
                i--;
            }
        }

        // 过滤非学习应用
        if (allList != null) {
            for (AppDetail app : allList) {
                // Every app whose type is anything other than "listen" counts as a study app.
                if (!app.getType().equals("listen")) {
                    softListStudy.add(app);
                }
            }
        }

        // Shows either the list or the empty view. Edit is enabled only when at least one app
        // remains.
        if (softListStudy.size() > 0) {
            listView1.setVisibility(View.VISIBLE);
            noAppView1.setVisibility(View.GONE);
            tvEditOrSave.setEnabled(true);
            tvEditOrSave.setTextColor(getResources().getColor(R.color.white));
            tvEditOrSave.setOnClickListener(this);
        } else {
            listView1.setVisibility(View.GONE);
            noAppView1.setVisibility(View.VISIBLE);
            mDownload1.setVisibility(View.VISIBLE);
            tvEditOrSave.setEnabled(false);
            tvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));
        }
        if (softListStudy != null) {
            // Adds one false flag per app so selection indices match softListStudy.
            for (int i = 0; i < softListStudy.size(); i++) {
                boolListStudy.add(false);
            }
        }
        mAdapter.select(visflag, boolListStudy);
        mAdapter.addItems(softListStudy, true, null);
        boolList = boolListStudy;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The "result" value is taken only on RESULT_OK with extras present.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            this.resultCode = data.getExtras().getInt("result");
        }
        // This runs for request code 0 with any data, whatever the result code. The returned appid
        // and path are reported as a missing resource, deleted from the store and marked in the
        // adapter.
        if (requestCode == 0 && data != null) {
            ToastUtil.showMessage(this, R.string.not_exist_resource);
            String id = data.getStringExtra("appid");
            String path = data.getStringExtra("path");
            FWApplication.getApplication().getLocalSoft()
                    .deleteLocalSoft(id, path, "common");
            mAdapter.setNotExist(id);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the adapter's app list is saved; onRestoreInstanceState puts it back into the
        // adapter.
        outState.putSerializable("list", mAdapter.getAppList());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ArrayList<AppDetail> applist = (ArrayList<AppDetail>)savedInstanceState.getSerializable("list");
        mAdapter.addItems(applist, true, null);
    }


    private class Holder {
        private ImageView booK_cover;
        private TextView book_name;
        private TextView book_count;
        public CheckBox checkBox;

    }

    /**
     * the adapter for viewpager
     */
    private class LocalAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    @Override
    protected void onDestroy() {
        // Frees SoftManager's download map before the activity is torn down.
        SoftManager.instance().releaseDownloadHashMap();
        super.onDestroy();
    }

    private void initNoAppView(ImageView iv_no_app) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the memory
        // for the empty-state image.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = getResources().openRawResource(
                R.drawable.ic_no_source);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        iv_no_app.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }
}
