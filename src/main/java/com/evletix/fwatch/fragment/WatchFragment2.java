package com.evletix.fwatch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evletix.fwatch.activity.AlarmActivity;
import com.evletix.fwatch.activity.AntStoreNewActivity;
import com.evletix.fwatch.activity.AppForbiddenActivity;
import com.evletix.fwatch.activity.CourseActivity;
import com.evletix.fwatch.activity.FindWatchActivity;
import com.evletix.fwatch.activity.FragmentHostActivity;
import com.evletix.fwatch.activity.HabitGoodActivity;
import com.evletix.fwatch.activity.HealthActivity;
import com.evletix.fwatch.activity.MainActivity;
import com.evletix.fwatch.activity.MessageActivity;
import com.evletix.fwatch.activity.SoftListLocalActivity;
import com.evletix.fwatch.activity.SosActivity;
import com.evletix.fwatch.activity.TTKKActivity;
import com.evletix.fwatch.activity.TemperatureActivity;
import com.evletix.fwatch.activity.TemperatureHistoryActivity;
import com.evletix.fwatch.activity.WalkActivity;
import com.evletix.fwatch.activity.WalletActivity;
import com.evletix.fwatch.activity.WatchAddContactActivity;
import com.evletix.fwatch.activity.WatchCameraActivity;
import com.evletix.fwatch.activity.WatchChangeHistoryActivity;
import com.evletix.fwatch.activity.WatchContactsActivity;
import com.evletix.fwatch.activity.WatchForbiddenActivity;
import com.evletix.fwatch.activity.WatchForbiddenActivityNew;
import com.evletix.fwatch.activity.WatchInfoActivity;
import com.evletix.fwatch.activity.WatchNewRailActivity;
import com.evletix.fwatch.activity.WatchPhoneContactActivity;
import com.evletix.fwatch.activity.WatchPhotoActivity;
import com.evletix.fwatch.activity.WatchPowerActivity;
import com.evletix.fwatch.activity.WatchPowerRankActivity;
import com.evletix.fwatch.activity.WatchStoreActivity;
import com.evletix.fwatch.activity.WatchStrangerActivity;
import com.evletix.fwatch.activity.WatchThemeActivity;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.soft.ActionCallbackListener;
import com.evletix.fwatch.user.WatchManager;
import com.zbar.lib.WatchBindCaptureActivity;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：已绑定的手表（点选切换当前手表）、添加手表，当前手表的各项功能入口，以及学习、应用的入口
 */
public class WatchFragment2 extends BaseFragment {

    public static final int REQUEST_BIND_WATCH = 11101;

    private static final int[] FUNCTION_NAMES = {R.string.watch_info, R.string.message_notify, R.string.friends, R.string.contacts, R.string.watch_sos,
            R.string.Intercept_stranger_calls, R.string.forbidden_time, R.string.forbidden_time_old,
            R.string.app_forbidden, R.string.watch_alarm, R.string.watch_cup, R.string.watch_course,
            R.string.find_watch, R.string.watch_power, R.string.power_rank, R.string.watch_camera,
            R.string.watch_photo, R.string.watch_rail, R.string.theme_manager, R.string.watch_change,
            R.string.temperature_history, R.string.my_wallet, R.string.study, R.string.main_tab_app_manage,
            R.string.local_soft, R.string.watch_study, R.string.ant_store, R.string.tt, R.string.add_telephone_contact,
            R.string.health, R.string.walk, R.string.watch_habit, R.string.temperature};
    private static final Class<?>[] FUNCTIONS = {WatchInfoActivity.class, MessageActivity.class, WatchContactsActivity.class, WatchPhoneContactActivity.class,
            SosActivity.class, WatchStrangerActivity.class, WatchForbiddenActivityNew.class,
            WatchForbiddenActivity.class, AppForbiddenActivity.class, AlarmActivity.class, AlarmActivity.class,
            CourseActivity.class, FindWatchActivity.class, WatchPowerActivity.class, WatchPowerRankActivity.class,
            WatchCameraActivity.class, WatchPhotoActivity.class, WatchNewRailActivity.class,
            WatchThemeActivity.class, WatchChangeHistoryActivity.class, TemperatureHistoryActivity.class,
            WalletActivity.class, StudyFragment.class, SoftFragment.class, SoftListLocalActivity.class,
            WatchStoreActivity.class, AntStoreNewActivity.class, TTKKActivity.class, WatchAddContactActivity.class,
            HealthActivity.class, WalkActivity.class, HabitGoodActivity.class, TemperatureActivity.class};

    private final List<String> mWatchNames = new ArrayList<>();
    private ArrayAdapter<String> mWatchAdapter;
    private ListView mWatchList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch2, container, false);
        mWatchList = (ListView) view.findViewById(R.id.lv_watch);
        mWatchAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, mWatchNames);
        mWatchList.setAdapter(mWatchAdapter);
        mWatchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                WatchManager.instance().saveCurrentWatchId(WatchManager.instance().getUserId(position));
                showWatches();
            }
        });

        List<String> names = new ArrayList<>();
        for (int name : FUNCTION_NAMES) {
            names.add(getString(name));
        }
        GridView grid = (GridView) view.findViewById(R.id.gv_function);
        grid.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openFunction(position);
            }
        });
        view.findViewById(R.id.tv_add_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent(getActivity(), WatchBindCaptureActivity.class), REQUEST_BIND_WATCH);
            }
        });
        showWatches();
        loadWatches();
        return view;
    }

    private void openFunction(int position) {
        if (Fragment.class.isAssignableFrom(FUNCTIONS[position])) {
            // 学习、应用管理页不需要手表
            startActivity(new Intent(getActivity(), FragmentHostActivity.class).putExtra("fragment", FUNCTIONS[position].getName()));
            return;
        }
        Integer watchId = WatchManager.instance().getDefatultUserId();
        if (watchId == null) {
            showToast(R.string.no_watch);
            return;
        }
        Intent intent = new Intent(getActivity(), FUNCTIONS[position]);
        // 各界面读取手表 id 的键名不一
        intent.putExtra("watch_userid", watchId.intValue());
        intent.putExtra("watchUserId", watchId.intValue());
        intent.putExtra("watch_userId", watchId.intValue());
        if (FUNCTION_NAMES[position] == R.string.watch_cup) {
            intent.putExtra("type", 4);
        } else if (FUNCTION_NAMES[position] == R.string.watch_study) {
            intent.putExtra("type", WatchStoreActivity.TYPE_PLAY);
        } else if (FUNCTION_NAMES[position] == R.string.tt) {
            intent.putExtra("type", "media");
        }
        startActivity(intent);
    }

    /** 从服务器刷新手表列表和待处理的绑定请求 */
    private void loadWatches() {
        WatchManager.instance().loadWatchList(new ActionCallbackListener<List<WatchInfoRsp>>() {
            @Override
            public void onSuccess(List<WatchInfoRsp> data) {
                showWatches();
                // 绑定第一块手表（或解绑最后一块）后，位置页随之换上地图（或换下）
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).bindWatchStateRefresh();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                showWatches();
            }
        });
        WatchManager.instance().loadBindConfirm(getActivity());
    }

    private void showWatches() {
        if (mWatchList == null) {
            return;
        }
        mWatchNames.clear();
        for (WatchInfoRsp watch : WatchManager.instance().getAllWatch()) {
            mWatchNames.add(watch.getShowName());
        }
        mWatchAdapter.notifyDataSetChanged();
        int current = WatchManager.instance().getPostion(WatchManager.instance().getDefatultUserId());
        if (current >= 0) {
            mWatchList.setItemChecked(current, true);
        }
    }

    @Override
    protected void onVisible() {
        // 主页面重建时，页面在加入之前就被标为可见；加入后 onCreateView 会加载
        if (isAdded()) {
            loadWatches();
        }
    }

    /** 位置页切换了当前手表 */
    public void syncFromLocationFragment() {
        showWatches();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_BIND_WATCH) {
            loadWatches();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
