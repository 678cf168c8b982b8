/*
 * Shows and edits one watch's weekly timetable of morning and afternoon lessons, one weekday at a
 * time, and uploads the edited week. courseList holds the whole week, weekdayInt picks the day
 * that both adapters read through getCourseByWeekday, and editState switches every row between
 * read-only text and an editable field with a subject picker. Loading first fills seven empty
 * days, then CourseListener replaces them with the server list or the cached copy and records
 * oldJson. Saving runs formatCourse, serializes the result and uploads only when it differs from
 * oldJson. After a successful upload a command goes to the watch, and CMDReceiver reports the
 * outcome and releases isRequesting.
 */
package com.evletix.fwatch.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.Course;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetCourseListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.CourseProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/*
 * 此页面流程
 * 1.初始化控件 initView()
 * 2.根据数据响应控件 initData()
 * 3.编辑时，各控件及其状态根据stateOfCourse的变化而变化（编辑时为true 未编辑时为false）
 * 4.编辑时点击保存，上传课程表
 * 5.上传课程表时，比较编辑后的课程表（newJson）与原课程表（oldJson为未编辑时的课程表）
 * 6.若相同，则取消编辑，显示未编辑状态，oldJson仍然不变。若不相同，则上传新课程表，成功后更新 oldJson为newJson
 */
// 单个手表的课程表界面
public class CourseActivity extends BaseActivity {

    /**
     * Row entry animations: getView gives even positions listitem_left_in and odd positions
     * listitem_right_in, both set to 500 ms in initView.
     */
    private Animation listitem_left_in, listitem_right_in;
    /**
     * txtWeekday shows the selected day's name; btnUpload is the title bar text button that reads
     * save while editing and edit afterwards.
     */
    private TextView txtWeekday, btnUpload;
    /**
     * Each footer is shown under its list only in view mode when the selected day has no lessons
     * in that half (see setFootView).
     */
    private View footView, footView2;
    private ImageButton btnPrevDay, btnNextDay;
    private ListView morningLV, afternoonLV;
    /**
     * watchUserId comes from the intent extra or the saved state, appUserId from UserManager;
     * together they build the SharedPreferences keys for the cached course list and its version.
     */
    private Integer watchUserId, appUserId;
    /**
     * weekdayInt runs 1 = Monday to 7 = Sunday, matching the index plus one of the weekdays array
     * in setWeekday. The edit*Course fields hold one of the COURSE_*_MODE values and decide which
     * row getView focuses. last*Position is the row to focus after a delete.
     */
    private int weekdayInt = 1, editMorCourse, editAftCourse, lastMorPosition, lastAftPosition;
    /**
     * editState is what the adapters and setFootView read to draw edit or view mode. hasFilter is
     * set by filterString whenever it drops a character, and uploadCourse then shows the spec_char
     * toast.
     */
    private boolean editState = false, hasFilter = false;
    /**
     * The button handler reads this flag, not editState, to choose between entering edit mode and
     * saving; it is cleared only once a save finishes or turns out to have nothing to send.
     */
    public boolean stateOfCourse = false; // 状态判断（若为true则是编辑模式，若为false则是查看模式）
    /**
     * The footer views are hidden inside these holders rather than removed, so each ListView keeps
     * a footer count above zero, which fixedListView checks.
     */
    private FrameLayout footerLayoutHolder, footerLayoutHolder2; // listview尾部view的容器
    /**
     * Entries are Course objects identified by their weekday string "1" to "7", not by list
     * position; every lookup goes through getCourseByWeekday.
     */
    public ArrayList<Course> courseList; // 一周的课程表
    private MorningAdapter morningAdapter;
    private AfternoonAdapter afternoonAdapter;
    /**
     * Both are Gson serializations of courseList. oldJson is reset on every load and after a
     * successful upload; newJson is built in uploadCourse.
     */
    public String newJson, oldJson;// 用于判断是否有改动，若无改动则取消发送和编辑状态
    /**
     * version is read from the key appUserId + "courseVersion" + watchUserId and sent with the
     * list request; CourseListener stores the server's version under the same key.
     */
    private String mobile, version;// 用户名,课程版本
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private CMDReceiver mCmdReceiver;
    /**
     * Focus modes for the adapters: ADD focuses the last row just appended, DELETE focuses
     * last*Position, NORMAL focuses nothing.
     */
    private final static int COURSE_NORMAL_MODE = 0;
    private final static int COURSE_ADD_MODE = 1;
    private final static int COURSE_DELETE_MODE = 2;
    private boolean isRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initListener and initData run, because both set listeners on
        // views or refresh the adapters created in initView.
        super.onCreate(savedInstanceState);
        // The restored watchUserId is read first; the intent value below then overrides it
        // whenever an intent is present, defaulting to 0 when the extra is missing.
        initData(savedInstanceState);
        appUserId = UserManager.instance().getUserId();
        mobile = UserManager.instance().getUsername();
        appUserId = UserManager.instance().getUserId();
        Intent intent = getIntent();
        if (intent != null) {
            watchUserId = intent.getIntExtra("watch_userid", 0);
        }
        // Placeholder only: initData() replaces it with the stored version, which also falls back
        // to "0".
        version = "0";
        initView(); // 初始化 View
        initListener();
        initData(); // 初始化数据
        // The receiver is registered last, after watchUserId is known, because onReceive looks the
        // watch up by that id.
        initCMDReceiver();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs before the superclass restores view state. The key is "watch_userId", which differs
        // in case from the intent extra "watch_userid".
        initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 if the key was never saved.
            watchUserId = savedInstanceState.getInt("watch_userId");
            mobile = UserManager.instance().getUsername();
            appUserId = UserManager.instance().getUserId();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Unboxes watchUserId; the value saved here is what initData(Bundle) reads back under the
        // same key.
        outState.putInt("watch_userId", watchUserId);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        // The save/edit button lives in the title bar's right view, so it is looked up on that
        // header view.
        View headView = setTitleBar(R.string.watch_course).addRightView(R.layout.layout_btn_text);
        btnUpload = (TextView) headView.findViewById(R.id.btn_text);
        // Wires the edit/save click handler onto btnUpload.
        initBackBtnListener();
        morningLV = (ListView) findViewById(R.id.lv_course_morning);
        afternoonLV = (ListView) findViewById(R.id.lv_course_afternoon);
        morningAdapter = new MorningAdapter();
        afternoonAdapter = new AfternoonAdapter();
        btnUpload = (TextView) findViewById(R.id.btn_text);
        txtWeekday = (TextView) findViewById(R.id.txt_weekday);
        btnPrevDay = (ImageButton) findViewById(R.id.btn_last_weekday);
        btnNextDay = (ImageButton) findViewById(R.id.btn_next_weekday);
        // 添加页尾布局
        footView = getLayoutInflater().inflate(R.layout.footview_course, null);
        footView2 = getLayoutInflater().inflate(R.layout.footview_course, null);
        footerLayoutHolder = new FrameLayout(this);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the footer spans the list width and wraps
		// its own height.
		footerLayoutHolder.addView(footView, 0, new FrameLayout.LayoutParams(-1, -2));
        footerLayoutHolder2 = new FrameLayout(this);
		footerLayoutHolder2.addView(footView2, 0, new FrameLayout.LayoutParams(-1, -2));
		// The footers are attached before setAdapter is called on each list.
		morningLV.addFooterView(footerLayoutHolder);
		afternoonLV.addFooterView(footerLayoutHolder2);
        morningLV.setAdapter(morningAdapter);
        afternoonLV.setAdapter(afternoonAdapter);
        listitem_left_in = AnimationUtils.loadAnimation(this, R.anim.listitem_left_in);
        listitem_right_in = AnimationUtils.loadAnimation(this, R.anim.listitem_right_in);
        // Overrides whatever duration the animation resources declare.
        listitem_left_in.setDuration(500);
        listitem_right_in.setDuration(500);
    }

    // 设置listview的高度自适应并可滚动
    private void fixedListView() {
        // Sets each list's height to 36 dp per row so the whole list is laid out without its own
        // scrolling. In view mode an empty day counts as one row so the footer has room. Examples:
        // 4 lessons give 144 dp, 0 lessons in view mode give 36 dp, and 0 lessons in edit mode
        // give 0 dp. Callers run this before notifyDataSetChanged, because it reads counts
        // straight from the data.
        if (morningLV != null && morningAdapter != null) {
            int num = morningAdapter.getCount();
            if (morningLV.getFooterViewsCount() > 0 && num == 0 && !editState) {
                num += 1;
            }
            ViewGroup.LayoutParams params = morningLV.getLayoutParams();
            params.height = AbViewUtil.dip2px(this, 36 * num);
            morningLV.setLayoutParams(params);
        }
        if (afternoonLV != null && afternoonAdapter != null) {
            int num = afternoonAdapter.getCount();
            if (afternoonLV.getFooterViewsCount() > 0 && num == 0 && !editState) {
                num += 1;
            }
            ViewGroup.LayoutParams params = afternoonLV.getLayoutParams();
            params.height = AbViewUtil.dip2px(this, 36 * num);
            afternoonLV.setLayoutParams(params);
        }
    }

    // 初始化数据
    private void initData() {
        // Seven empty days are filled in before the request, so the adapters have days to show
        // while it is pending. oldJson is taken from this empty week as formatCourse leaves it, so
        // saving an untouched empty week sends nothing.
        initVirtualData();
        // Uses the same key that CourseListener writes after a successful load, so the server gets
        // back the version it last sent.
        version = SharedPrefsUtils.getInstance(this).getString(appUserId + "courseVersion" + watchUserId, "0");
        // The request is asynchronous; CourseListener later replaces courseList, refreshes both
        // lists and sets oldJson.
        CourseProxy.getCourseList(mobile, appUserId, watchUserId, version, new CourseListener(GetCourseListRsp.class));
        // 设置现在是星期几
        Calendar cal = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        cal.setTime(date);
        // Calendar.DAY_OF_WEEK starts at SUNDAY = 1.
        int weekOfDay = cal.get(Calendar.DAY_OF_WEEK);
        // Shifts the week to start on Monday. Sunday 1 gives (0 + 6) % 7 + 1 = 7; Monday 2 gives
        // (1 + 6) % 7 + 1 = 1; Saturday 7 gives 6.
        weekOfDay = (weekOfDay - 1 + 6) % 7 + 1; // 从周日开始的
        setWeekday(weekOfDay);
    }

    // 初始化空课程表数据，初始化课程表 字符串
    private void initVirtualData() {
        // initCourse uses getCourseByWeekday, which creates courseList if it is still null, so
        // this loop works on the first call.
        for (int i = 1; i <= 7; i++)
            initCourse(i);
        Gson gson = new Gson();
        oldJson = gson.toJson(new ArrayList<Course>());
    }

    // 获取本地课程 并响应
    private void getCourseFromLocal() {
        // The cached value is the whole GetCourseListRsp that CourseListener stored, so the course
        // list is taken out of that response.
        String course_local = SharedPrefsUtils.getInstance(this).getString(
                appUserId + "course" + watchUserId, null);
        Gson gson = new Gson();
        GetCourseListRsp rsp = gson.fromJson(course_local, GetCourseListRsp.class);
        courseList = rsp.getCourses();
        fixedListView();
        morningAdapter.notifyDataSetChanged();
        afternoonAdapter.notifyDataSetChanged();
        // oldJson now reflects the cached week, so a save without changes sends nothing.
        oldJson = gson.toJson(courseList);
    }

    public void initBackBtnListener() {
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a watch manager may edit; anyone else gets limit_tip and the timetable
                // stays read-only.
                if (WatchManager.instance().getWatch(watchUserId).is_manager()) {
                    if (!stateOfCourse) {
                        // Entering edit mode: setState pads every day to at least four rows per
                        // half before the lists are resized and redrawn.
                        editState = true;
                        btnUpload.setText(getResources().getString(R.string.save));
                        stateOfCourse = true;
                        setState(editState);
                        fixedListView();
                        morningAdapter.notifyDataSetChanged();
                        afternoonAdapter.notifyDataSetChanged();
                        setFootView();
                    } else {
                        // isRequesting is set in setCourseListener.onStart and cleared by
                        // CMDReceiver or when the upload fails, so a second save while one is
                        // pending shows is_request instead of uploading.
                        if (!isRequesting) {
                            // uploadCourse either sends the request or, when nothing changed,
                            // leaves edit mode itself; the footers are re-evaluated for whichever
                            // state results.
                            uploadCourse();
                            setFootView();
                        } else {
                            showToast(R.string.is_request);
                        }
                    }
                } else {
                    showToast(R.string.limit_tip);
                }
            }
        });
    }

    private void initListener() {
        initBackBtnListener();
        btnPrevDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous day with wraparound: 1 becomes (0 + 6) % 7 + 1 = 7, and 3 becomes 2.
                setWeekday((weekdayInt - 1 + 6) % 7 + 1);
            }
        });
        btnNextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next day with wraparound: 7 becomes (6 + 1) % 7 + 1 = 1, and 2 becomes 3.
                setWeekday((weekdayInt - 1 + 1) % 7 + 1);
            }
        });
        findViewById(R.id.add_morning_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends one Lesson to the selected day's morning list. If the day has no morning
                // list, one is created first.
                Course.Lesson lesson = new Course.Lesson();
                if (getCourseByWeekday(weekdayInt).getMorning() == null) {
                    // An empty weekday means getCourseByWeekday found no entry and returned a
                    // detached Course. A real entry for this day is added so that the following
                    // lookups find it and the new list is kept.
                    if (ZmStringUtil.isEmpty(getCourseByWeekday(weekdayInt).getWeekday())) {
                        Course course = new Course();
                        course.setWeekday(Integer.toString(weekdayInt));
                        courseList.add(course);
                    }
                    getCourseByWeekday(weekdayInt).setMorning(new ArrayList<Course.Lesson>());
                }
                getCourseByWeekday(weekdayInt).getMorning().add(lesson);
                // Makes getView focus the appended last row.
                editMorCourse = COURSE_ADD_MODE;
                fixedListView();
                morningAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.add_afternoon_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the morning handler for the afternoon list, using editAftCourse.
                Course.Lesson lesson = new Course.Lesson();
                if (getCourseByWeekday(weekdayInt).getAfternoon() == null) {
                    if (ZmStringUtil.isEmpty(getCourseByWeekday(weekdayInt).getWeekday())) {
                        Course course = new Course();
                        course.setWeekday(Integer.toString(weekdayInt));
                        courseList.add(course);
                    }
                    getCourseByWeekday(weekdayInt).setAfternoon(new ArrayList<Course.Lesson>());
                }
                getCourseByWeekday(weekdayInt).getAfternoon().add(lesson);
                editAftCourse = COURSE_ADD_MODE;
                fixedListView();
                afternoonAdapter.notifyDataSetChanged();
            }
        });
    }

    // 设置星期几
    private void setWeekday(int weekday) {
        // Maps weekday 1 to 7 onto Monday to Sunday, so 7 shows weekdays[6], Sunday. Values
        // outside 1 to 7 are ignored and leave the current day unchanged.
        int[] weekdays = {
            R.string.mon, R.string.tue, R.string.wed, R.string.thu, R.string.fri, R.string.sat, R.string.sun
        };
        if (weekday >= 1 && weekday <= 7) {
            txtWeekday.setText(weekdays[weekday - 1]);
            weekdayInt = weekday;
            // Both adapters read weekdayInt on every call, so after it changes they only need
            // resizing and a refresh to show the new day.
            fixedListView();
            morningAdapter.notifyDataSetChanged();
            afternoonAdapter.notifyDataSetChanged();
            setFootView();
        }
    }

    // 设置界面
    private void setState(boolean flag) {
        // In edit mode FOCUS_AFTER_DESCENDANTS lets the row EditTexts take focus and the add
        // buttons appear. In view mode FOCUS_BLOCK_DESCENDANTS keeps focus on the list.
        if (flag) {
            morningLV.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
            afternoonLV.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
            findViewById(R.id.add_morning_course).setVisibility(View.VISIBLE);
            findViewById(R.id.divider1).setVisibility(View.VISIBLE);
            findViewById(R.id.add_afternoon_course).setVisibility(View.VISIBLE);
            findViewById(R.id.divider2).setVisibility(View.VISIBLE);
            // Pads blank rows for editing; formatCourse in the other branch removes them again
            // when edit mode ends.
            setCourseToEditMode();
        } else {
            morningLV.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
            afternoonLV.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
            findViewById(R.id.add_morning_course).setVisibility(View.GONE);
            findViewById(R.id.divider1).setVisibility(View.GONE);
            findViewById(R.id.add_afternoon_course).setVisibility(View.GONE);
            findViewById(R.id.divider2).setVisibility(View.GONE);
            formatCourse(courseList); // 退出编辑时去除空课程
        }
        // Clears any pending add or delete focus, so the first redraw after a mode change focuses
        // no row.
        editMorCourse = COURSE_NORMAL_MODE;
        editAftCourse = COURSE_NORMAL_MODE;
        fixedListView();
        morningAdapter.notifyDataSetChanged();
        afternoonAdapter.notifyDataSetChanged();
    }

    // 将课程表切换成编辑模式，生成上午下午的4个空格
    private void setCourseToEditMode() {

        // Makes sure all seven days exist with both lists and at least four rows in each half.
        // Existing lessons are kept and blanks with lesson "" are appended: a morning with 1
        // lesson gets 3 blanks, and one with 5 lessons is left as it is.
        for (int i = 1; i <= 7; i++) {
            // A null weekday means no entry for day i was found, so a full entry with two empty
            // lists is added before the list checks below.
            if (getCourseByWeekday(i).getWeekday() == null) {
                Course course2;
                course2 = new Course();
                course2.setWeekday(Integer.toString(i));
                ArrayList<Course.Lesson> l = new ArrayList<>();
                ArrayList<Course.Lesson> l2 = new ArrayList<>();
                course2.setMorning(l);
                course2.setAfternoon(l2);
                courseList.add(course2);
            }
            if (getCourseByWeekday(i).getMorning() == null) {
                ArrayList<Course.Lesson> l = new ArrayList<>();
                getCourseByWeekday(i).setMorning(l);
            }
            if (getCourseByWeekday(i).getAfternoon() == null) {
                ArrayList<Course.Lesson> l = new ArrayList<>();
                getCourseByWeekday(i).setAfternoon(l);
            }
            if (getCourseByWeekday(i).getMorning().size() < 4) {
                int k = 4 - getCourseByWeekday(i).getMorning().size();
                while (k > 0) {
                    Course.Lesson lesson;
                    lesson = new Course.Lesson();
                    lesson.setLesson("");
                    getCourseByWeekday(i).getMorning().add(lesson);
                    k--;
                }
            }
            if (getCourseByWeekday(i).getAfternoon().size() < 4) {
                int k = 4 - getCourseByWeekday(i).getAfternoon().size();
                while (k > 0) {
                    Course.Lesson lesson;
                    lesson = new Course.Lesson();
                    lesson.setLesson("");
                    getCourseByWeekday(i).getAfternoon().add(lesson);
                    k--;
                }
            }
        }
    }

    /**
     * Serves the selected day's morning lessons, looked up through getCourseByWeekday on every
     * call, so changing weekdayInt and notifying is enough to show another day.
     */
    private class MorningAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no course list, or no morning list for the day, the count is 0, which
            // fixedListView and setFootView use to show the empty-day footer.
            if (courseList == null)
                return 0;
            int size = 0;
            if (getCourseByWeekday(weekdayInt).getMorning() != null) {
                size = getCourseByWeekday(weekdayInt).getMorning().size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Assumes position is within the morning list that getCount just measured.
            return getCourseByWeekday(weekdayInt).getMorning().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Guard for the TextWatcher: getView sets this to true around its own setText, so filling
         * a row from the model is not written back. Only user typing and picker choices, made
         * while it is false, update the lesson.
         */
        private boolean isChange = true;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder morningholder;
            // A new row view gets a ViewHolder and one TextWatcher, both created once. Recycled
            // views reuse them, and the tag on etLesson tells the watcher which lesson the view
            // currently shows.
            if (convertView == null) {
                morningholder = new ViewHolder();
                convertView = View.inflate(CourseActivity.this, R.layout.listitem_course2, null);
                morningholder.txtCourseNum = (TextView) convertView.findViewById(R.id.txt_course_num);
                morningholder.etLesson = (EditText) convertView.findViewById(R.id.et_lesson);
                morningholder.tvLesson = (TextView) convertView.findViewById(R.id.txt_lesson);
                morningholder.ivChooseLesson = (ImageView) convertView.findViewById(R.id.iv_choose_lesson);
                morningholder.etLesson.setSelected(true);
                morningholder.etLesson.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // filterString strips the listed special characters, and may set
                        // hasFilter, before the text is stored. The EditText itself keeps what was
                        // typed.
                        String temp = filterString(morningholder.etLesson.getText().toString());
                        int pos = (Integer) morningholder.etLesson.getTag();
                        Course course = getCourseByWeekday(weekdayInt);
                        if (!isChange && course != null) {
                            ArrayList<Course.Lesson> tempList = course.getMorning();
                            // The bounds check skips stale positions, for example on a recycled
                            // view after a row was deleted.
                            if (tempList != null && pos < tempList.size()) {
                                tempList.get(pos).setLesson(temp);
                            }
                        }
                    }
                });
                morningholder.etLesson.setTag(position);
                convertView.setTag(morningholder);
            } else {
                morningholder = (ViewHolder) convertView.getTag();
            }
            // Re-tags the row on every bind, because a recycled view may have shown a different
            // position before.
            morningholder.etLesson.setTag(position);
            if (position % 2 == 0) {
                convertView.setAnimation(listitem_left_in);
            } else {
                convertView.setAnimation(listitem_right_in);
            }
            // Row label made from di, the 1-based position and jie; position 0 shows number 1.
            String courseNumStr = getResources().getString(R.string.di) + (position + 1)
                    + getResources().getString(R.string.jie);
            morningholder.txtCourseNum.setText(courseNumStr);
            ArrayList<Course.Lesson> tempList = getCourseByWeekday(weekdayInt).getMorning();
            isChange = true;
            morningholder.etLesson.setText(tempList.get(position).getLesson());
            isChange = false;
            morningholder.tvLesson.setText(tempList.get(position).getLesson());
            // Edit mode shows the EditText and the subject picker icon; view mode shows only the
            // plain TextView.
            if (editState) {
                morningholder.etLesson.setVisibility(View.VISIBLE);
                morningholder.ivChooseLesson.setVisibility(View.VISIBLE);
                morningholder.tvLesson.setVisibility(View.GONE);
            } else {
                morningholder.etLesson.setVisibility(View.GONE);
                morningholder.tvLesson.setVisibility(View.VISIBLE);
                morningholder.ivChooseLesson.setVisibility(View.GONE);
                morningholder.tvLesson.setSelected(true);

            }
            // In add mode the newest, last row gets focus; in delete mode the row chosen after the
            // removal gets focus.
            if (editMorCourse == COURSE_ADD_MODE
                    && position == getCourseByWeekday(weekdayInt).getMorning().size() - 1) {
                morningholder.etLesson.requestFocus();
            } else if (editMorCourse == COURSE_DELETE_MODE && position == lastMorPosition) {
                morningholder.etLesson.requestFocus();
            }
            // The delete dialog is built on every long press but shown only in edit mode.
            // Returning true consumes the press in both modes.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CourseActivity.this);
                    final String[] items = {
                        getResources().getString(R.string.delete_course)
                    };
                    builder.setCancelable(true);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                editMorCourse = COURSE_DELETE_MODE;
                                ArrayList<Course.Lesson> tempList = getCourseByWeekday(weekdayInt)
                                        .getMorning();
                                if (tempList != null) {
                                    // position is the final value captured when this row was
                                    // bound, so it removes the lesson that this row displayed.
                                    tempList.remove(position);
                                    fixedListView();
                                    morningAdapter.notifyDataSetChanged();
                                    // Focus target after a delete: the first blank row if there is
                                    // one, otherwise the last row. Rows ["math", "", "art"] give
                                    // 1; three filled rows give 2.
                                    lastMorPosition = tempList.size() - 1;
                                    // 第一个没写的item
                                    for (int i = 0; i < tempList.size(); i++) {
                                        if (tempList.get(i).getLesson() == null
                                                || tempList.get(i).getLesson().equals("")) {
                                            lastMorPosition = i;
                                            break;
                                        }
                                    }
                                    setFootView();
                                }
                            }
                        }
                    });
                    if (editState)
                        builder.show();

                    return true;
                }
            });
            // A picked subject is written into etLesson. Because isChange is false after binding,
            // the TextWatcher then stores it in the model.
            morningholder.ivChooseLesson.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(CourseActivity.this)
                            .setTitle(getResources().getString(R.string.select_course))
                            .setItems(
                                    new String[] {
                                            getResources().getString(R.string.yuwen),
                                            getResources().getString(R.string.shuxue),
                                            getResources().getString(R.string.yingyu),
                                            getResources().getString(R.string.tiyu),
                                            getResources().getString(R.string.yinyue),
                                            getResources().getString(R.string.meishu),
                                            getResources().getString(R.string.pinde),
                                            getResources().getString(R.string.zixi)
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Item indexes 0 to 7 map to the same string
                                            // resources, in the same order as the items array
                                            // above.
                                            switch (which) {
                                                case 0:
                                                    morningholder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.yuwen));
                                                    break;
                                                case 1:
                                                    morningholder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.shuxue));
                                                    break;
                                                case 2:
                                                    morningholder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.yingyu));
                                                    break;
                                                case 3:
                                                    morningholder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.tiyu));
                                                    break;
                                                case 4:
                                                    morningholder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.yinyue));
                                                    break;
                                                case 5:
                                                    morningholder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.meishu));
                                                    break;
                                                case 6:
                                                    morningholder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.pinde));
                                                    break;
                                                case 7:
                                                    morningholder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.zixi));
                                                    break;
                                            }
                                        }
                                    })
                            .setNegativeButton(getResources().getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
            });
            return convertView;
        }
    }

    /**
     * Afternoon twin of MorningAdapter: it reads the selected day's afternoon list and uses
     * editAftCourse and lastAftPosition for focus.
     */
    private class AfternoonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (courseList == null)
                return 0;
            ArrayList<Course.Lesson> tempList = getCourseByWeekday(weekdayInt).getAfternoon();
            // A missing afternoon list counts as zero rows, as in MorningAdapter.
            return tempList != null ? tempList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getCourseByWeekday(weekdayInt).getAfternoon().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Has its own guard, separate from MorningAdapter's, so binding one list does not affect
         * text changes in the other.
         */
        private boolean isChange = true;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder afternoonHolder;
            if (convertView == null) {
                afternoonHolder = new ViewHolder();
                convertView = View.inflate(CourseActivity.this, R.layout.listitem_course2, null);
                afternoonHolder.txtCourseNum = (TextView) convertView.findViewById(R.id.txt_course_num);
                afternoonHolder.etLesson = (EditText) convertView.findViewById(R.id.et_lesson);
                afternoonHolder.tvLesson = (TextView) convertView.findViewById(R.id.txt_lesson);
                afternoonHolder.ivChooseLesson = (ImageView) convertView.findViewById(R.id.iv_choose_lesson);
                afternoonHolder.etLesson.setSelected(true);
                afternoonHolder.etLesson.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String temp = filterString(afternoonHolder.etLesson.getText().toString());
                        // The tag holds the position this recycled view shows now, which is
                        // updated on each bind.
                        int pos = (Integer) afternoonHolder.etLesson.getTag();
                        Course course = getCourseByWeekday(weekdayInt);
                        if (!isChange && course != null) {
                            ArrayList<Course.Lesson> tempList = course.getAfternoon();
                            if (tempList != null && pos < tempList.size()) {
                                tempList.get(pos).setLesson(temp);
                            }
                        }
                    }
                });
                afternoonHolder.etLesson.setTag(position);
                convertView.setTag(afternoonHolder);
            } else {
                afternoonHolder = (ViewHolder) convertView.getTag();
            }
            // Re-tagging keeps the watcher pointed at the right lesson after recycling.
            afternoonHolder.etLesson.setTag(position);
            if (position % 2 == 0) {
                convertView.setAnimation(listitem_left_in);
            } else {
                convertView.setAnimation(listitem_right_in);
            }
            String courseNumStr = getResources().getString(R.string.di) + (position + 1)
                    + getResources().getString(R.string.jie);
            afternoonHolder.txtCourseNum.setText(courseNumStr);
            ArrayList<Course.Lesson> tempList = getCourseByWeekday(weekdayInt).getAfternoon();
            isChange = true;
            afternoonHolder.etLesson.setText(tempList.get(position).getLesson());
            isChange = false;
            afternoonHolder.tvLesson.setText(tempList.get(position).getLesson());
            if (editState) {
                afternoonHolder.etLesson.setVisibility(View.VISIBLE);
                afternoonHolder.ivChooseLesson.setVisibility(View.VISIBLE);
                afternoonHolder.tvLesson.setVisibility(View.GONE);
            } else {
                afternoonHolder.etLesson.setVisibility(View.GONE);
                afternoonHolder.tvLesson.setVisibility(View.VISIBLE);
                afternoonHolder.ivChooseLesson.setVisibility(View.GONE);
                afternoonHolder.tvLesson.setSelected(true);
            }
            // Focus rules match the morning list, using tempList, the list being drawn.
            if (editAftCourse == COURSE_ADD_MODE && position == tempList.size() - 1) {
                afternoonHolder.etLesson.requestFocus();
            } else if (editAftCourse == COURSE_DELETE_MODE && position == lastAftPosition) {
                afternoonHolder.etLesson.requestFocus();
            }
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CourseActivity.this);
                    final String[] items = {
                        getResources().getString(R.string.delete_course)
                    };
                    builder.setCancelable(true);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                editAftCourse = COURSE_DELETE_MODE;
                                ArrayList<Course.Lesson> tempList = getCourseByWeekday(weekdayInt)
                                        .getAfternoon();
                                if (tempList != null) {
                                    tempList.remove(position);
                                }
                                fixedListView();
                                afternoonAdapter.notifyDataSetChanged();
                                // Same focus choice as the morning delete: the first blank row,
                                // otherwise the last row.
                                lastAftPosition = tempList.size() - 1;
                                // 第一个没写的item
                                for (int i = 0; i < tempList.size(); i++) {
                                    if (tempList.get(i).getLesson() == null
                                            || tempList.get(i).getLesson().equals("")) {
                                        lastAftPosition = i;
                                        break;
                                    }
                                }
                                setFootView();
                            }
                        }
                    });
                    if (editState)
                        builder.show();
                    return true;
                }
            });
            afternoonHolder.ivChooseLesson.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same subject picker as the morning list, writing into this row's EditText.
                    new AlertDialog.Builder(CourseActivity.this)
                            .setTitle(getResources().getString(R.string.select_course))
                            .setItems(
                                    new String[] {
                                            getResources().getString(R.string.yuwen),
                                            getResources().getString(R.string.shuxue),
                                            getResources().getString(R.string.yingyu),
                                            getResources().getString(R.string.tiyu),
                                            getResources().getString(R.string.yinyue),
                                            getResources().getString(R.string.meishu),
                                            getResources().getString(R.string.pinde),
                                            getResources().getString(R.string.zixi)
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    afternoonHolder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.yuwen));
                                                    break;
                                                case 1:
                                                    afternoonHolder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.shuxue));
                                                    break;
                                                case 2:
                                                    afternoonHolder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.yingyu));
                                                    break;
                                                case 3:
                                                    afternoonHolder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.tiyu));
                                                    break;
                                                case 4:
                                                    afternoonHolder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.yinyue));
                                                    break;
                                                case 5:
                                                    afternoonHolder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.meishu));
                                                    break;
                                                case 6:
                                                    afternoonHolder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.pinde));
                                                    break;
                                                case 7:
                                                    afternoonHolder.etLesson
                                                            .setText(getResources().getString(
                                                                    R.string.zixi));
                                                    break;
                                            }
                                        }
                                    })
                            .setNegativeButton(getResources().getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
            });
            return convertView;
        }

    }

    // 根据传入的星期值获取该星期的Course对象
    private Course getCourseByWeekday(int weekday) {
        // Creates courseList on demand, so callers can use it before anything is loaded.
        if (courseList == null) {
            courseList = new ArrayList<Course>();
        }
        // Each case scans for the first entry whose weekday string equals the number, from "1" to
        // "7". When two entries share a day, the first one wins, which is also the one
        // formatCourse keeps.
        switch (weekday) {
            case 1:
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i) != null && courseList.get(i).getWeekday()!= null
                            && courseList.get(i).getWeekday().equals("1")) {
                        return courseList.get(i);
                    }
                }
                break;
            case 2:
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i) != null && courseList.get(i).getWeekday()!= null
                            && courseList.get(i).getWeekday().equals("2")) {
                        return courseList.get(i);
                    }
                }
                break;
            case 3:
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i) != null && courseList.get(i).getWeekday()!= null
                            && courseList.get(i).getWeekday().equals("3")) {
                        return courseList.get(i);
                    }
                }
                break;
            case 4:
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i) != null && courseList.get(i).getWeekday()!= null
                            && courseList.get(i).getWeekday().equals("4")) {
                        return courseList.get(i);
                    }
                }
                break;
            case 5:
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i) != null && courseList.get(i).getWeekday()!= null
                            && courseList.get(i).getWeekday().equals("5")) {
                        return courseList.get(i);
                    }
                }
                break;
            case 6:
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i) != null && courseList.get(i).getWeekday()!= null
                            && courseList.get(i).getWeekday().equals("6")) {
                        return courseList.get(i);
                    }
                }
                break;
            case 7:
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i) != null && courseList.get(i).getWeekday()!= null
                            && courseList.get(i).getWeekday().equals("7")) {
                        return courseList.get(i);
                    }
                }
                break;
            default:
                break;
        }
        // No match, or a day outside 1 to 7, gives a new Course that is not in courseList. Setters
        // called on it change nothing stored unless the caller adds an entry, as the add handlers,
        // initCourse and setCourseToEditMode do.
        return new Course();
    }

    // 控制footview的显示与隐藏
    private void setFootView() {
        // Matches fixedListView: in view mode a half with no lessons for the selected day shows
        // its footer. In edit mode both footers are hidden.
        if (!editState) {
            if (morningAdapter.getCount() == 0) {
                footView.setVisibility(View.VISIBLE);
            } else if (morningAdapter.getCount() > 0) {
                footView.setVisibility(View.GONE);
            }
            if (afternoonAdapter.getCount() == 0) {
                footView2.setVisibility(View.VISIBLE);
            } else if (afternoonAdapter.getCount() > 0) {
                footView2.setVisibility(View.GONE);
            }
        } else {
            footView.setVisibility(View.GONE);
            footView2.setVisibility(View.GONE);
        }
    }

    // 初始化全空课程

    private void initCourse(int weekday) {
        // Adds the day with two empty lists if it has no entry. If the entry exists, the first
        // missing list, morning before afternoon, is given an empty list.
        Course course = new Course();
        if (getCourseByWeekday(weekday).getWeekday() == null) {
            course.setWeekday(Integer.toString(weekday));
            ArrayList<Course.Lesson> l = new ArrayList<>();
            ArrayList<Course.Lesson> l2 = new ArrayList<>();
            course.setMorning(l);
            course.setAfternoon(l2);
            courseList.add(course);
        } else if (getCourseByWeekday(weekday).getMorning() == null) {
            ArrayList<Course.Lesson> l = new ArrayList<>();
            getCourseByWeekday(weekday).setMorning(l);

        } else if (getCourseByWeekday(weekday).getAfternoon() == null) {
            ArrayList<Course.Lesson> l = new ArrayList<>();
            getCourseByWeekday(weekday).setAfternoon(l);
        }

    }

    // 课程表去除空格并上传

    public void uploadCourse() {
        // formatCourse edits courseList in place, so the blank padding rows also disappear from
        // the lists on screen.
        if (courseList == null) {
            courseList = new ArrayList<Course>();
        }
        formatCourse(courseList);
        Gson gson = new Gson();
        newJson = gson.toJson(courseList);
        // The toast only warns; the filtered text has already been stored and the upload goes
        // ahead.
        if (hasFilter) {
            showToast(R.string.spec_char);
        }
        // Equal JSON means nothing changed: edit mode ends with no request and oldJson stays as it
        // is. For example, changing a lesson and then typing the old text back gives the same
        // JSON.
        if (!oldJson.equals(newJson)) {
            // getBytes uses the platform default charset. A payload of 3000 bytes or more is not
            // sent and the lists stay in edit mode, redrawn without the rows formatCourse just
            // removed.
            if (newJson.getBytes().length < 3000) {
                // The outcome arrives in setCourseListener, which also locks further saves while
                // the request runs.
                CourseProxy.setCourseList(mobile, appUserId, watchUserId, courseList,
                        new setCourseListener(BaseRsp.class));
            }
            // 课程超过限制字节长度不能请求
            else {
                showToast(R.string.course_data);
                fixedListView();
                morningAdapter.notifyDataSetChanged();
                afternoonAdapter.notifyDataSetChanged();
            }
        } else {
            btnUpload.setText(R.string.edit);
            stateOfCourse = false;
            editState = false;
            setState(editState);
            setFootView();
        }
    }

    // 去除课程表中的空课程、空的星期及重复的星期
    private void formatCourse(ArrayList<Course> courseList) {
        // For each day: drop lessons that are null or "", turn lists left empty into null, and
        // drop a day with neither list. Then remove any later entry with the same or a null
        // weekday. Example: [Mon{morning ["math", ""], afternoon []}, Mon{morning ["art"]}]
        // becomes [Mon{morning ["math"], afternoon null}].
        for (int i = 0; i < courseList.size(); i++) {
            Course course = courseList.get(i);
            if (course.getMorning() != null && course.getMorning().size() > 0) {
                for (int j = 0; j < course.getMorning().size(); j++) {
                    String lesson = course.getMorning().get(j).getLesson();
                    if (lesson == null || lesson.equals("")) {
                        course.getMorning().remove(j);
                        // Stepping j back re-checks the index that the next lesson has shifted
                        // into after the removal.
                        j--;
                    }
                }
            }
            if (course.getAfternoon() != null && course.getAfternoon().size() > 0) {
                for (int j = 0; j < course.getAfternoon().size(); j++) {
                    String lesson = course.getAfternoon().get(j).getLesson();
                    if (lesson == null || lesson.equals("")) {
                        course.getAfternoon().remove(j);
                        j--;
                    }
                }
            }
            if (course.getMorning() != null && course.getMorning().size() == 0) {
                course.setMorning(null);
            }
            if (course.getAfternoon() != null && course.getAfternoon().size() == 0) {
                course.setAfternoon(null);
            }
            // Removing a day and stepping i back makes the next entry, now at index i, the next
            // one processed.
            if (course == null || (course.getMorning() == null && course.getAfternoon() == null)) {
                courseList.remove(i);
                i--;
            }
            if (courseList.size() > 0 && i >= 0) {
                // Scans from the end so that removing an entry does not shift the later entries
                // still to be checked. The first entry for each weekday is kept, matching
                // getCourseByWeekday.
                for (int j = courseList.size() - 1; j > i; j--) {
                    String temp1 = course.getWeekday();
                    String temp2 = courseList.get(j).getWeekday();
                    if (temp2 == null || temp2.equals(temp1)) {
                        courseList.remove(j);
                    }
                }
            }
        }
    }

    /**
     * Caches a row's child views and is stored as the row view's tag, so recycled rows skip
     * findViewById.
     */
    private final class ViewHolder {
        private TextView txtCourseNum;
        private EditText etLesson;
        private TextView tvLesson;
        private ImageView ivChooseLesson;
    }

    // 过滤特殊字符
    private String filterString(String str) {
        // Drops backspace, form feed, newline, carriage return, tab, backslash, slash, single
        // quote and double quote, and sets hasFilter. For example, "a/b" becomes "ab". It runs on
        // every text change in both lists.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.toCharArray()[i];
            switch (c) {
                case '\b':
                case '\f':
                case '\n':
                case '\r':
                case '\t':
                case '\\':
                case '/':
                case '\'':
                case '"':
                    // Appending "" adds nothing, so the character is simply dropped.
                    sb.append("");
                    hasFilter = true;
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Handles the upload reply. Result 1 ends edit mode, tells the watch and makes the uploaded
     * JSON the new oldJson; any other result shows the server message and unlocks saving.
     */
    private class setCourseListener extends BaseCallBack<BaseRsp> {

        public setCourseListener(Class<BaseRsp> son) {
            super(son);
        }

        @Override
        public void onStart(Request<BaseRsp, ? extends Request> request) {
            // Locks saving from the moment the request starts.
            isRequesting = true;
            showProgressDialog(true);
            super.onStart(request);
        }

        @Override
        public void onError(Response<BaseRsp> response) {
            // The base class handles the error first; then saving is unlocked and the progress
            // dialog is closed.
            super.onError(response);
            isRequesting = false;
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response<BaseRsp> response) {
            BaseRsp rsp = response.body();
            // An empty body unlocks saving and stops here, with no state change.
            if (rsp == null) {
                isRequesting = false;
                return;
            }
            if (rsp.getResult() == 1) {
                // The progress dialog is left open here; CMDReceiver closes it when the watch
                // command reports back.
                btnUpload.setText(R.string.edit);
                editState = false;
                setState(editState);
                setFootView();
                // Watches reporting version 107 or higher get COURSE_CMD_NEW, others COURSE_CMD.
                // CMDReceiver uses the same split to decide which command it waits for.
                if (WatchManager.instance().getWatch(watchUserId).getVersion().intValue() >= 107) { // 发送cmd,课程已修改提示
                    UserManager.instance().sendCmd(CmdSocketService.COURSE_CMD_NEW, watchUserId);
                } else {
                    UserManager.instance().sendCmd(CmdSocketService.COURSE_CMD, watchUserId);
                }
                stateOfCourse = false;
                // From now on the uploaded week is the baseline, so pressing save again without
                // changes sends nothing.
                oldJson = newJson;
            } else {
                showToast(rsp.getErrMsg());
                isRequesting = false;
                hideProgressDialog();
            }
        }
    }

    /**
     * Handles the course list load, showing the progress dialog from start to finish, both on
     * success and on error.
     */
    private class CourseListener extends BaseCallBack<GetCourseListRsp> {

        public CourseListener(Class<GetCourseListRsp> son) {
            super(son);
        }

        @Override
        public void onStart(Request<GetCourseListRsp, ? extends Request> request) {
            showProgressDialog();
            super.onStart(request);
        }

        @Override
        public void onFinish() {
            // onFinish runs after both success and error, so the dialog is always closed.
            hideProgressDialog();
            super.onFinish();
        }

        @Override
        public void onSuccess(Response<GetCourseListRsp> response) {
            GetCourseListRsp rsp = response.body();
            if (rsp == null) return;
            if (rsp.getResult() == 1) {
                // The server list replaces the placeholder week. The version and the whole
                // response are cached under the keys that initData and getCourseFromLocal read.
                courseList = rsp.getCourses();
                fixedListView();
                morningAdapter.notifyDataSetChanged();
                afternoonAdapter.notifyDataSetChanged();
                Gson gson = new Gson();
                SharedPrefsUtils.getInstance(CourseActivity.this).putString(
                        appUserId + "courseVersion" + watchUserId, rsp.getVersion());
                SharedPrefsUtils.getInstance(CourseActivity.this).putString(
                        appUserId + "course" + watchUserId, gson.toJson(rsp));
                // The baseline is the list exactly as received, before any formatCourse pass.
                oldJson = gson.toJson(courseList);
            } else if (rsp.getResult() == -1) {
                if (!ZmStringUtil.isEmpty(rsp.getErrMsg()))
                    showToast(rsp.getErrMsg());
            } else if (rsp.getResult() == 0) {
                // Result 0 shows the copy cached by an earlier load. Any result other than 1, 0 or
                // -1 leaves the seven empty days in place.
                getCourseFromLocal();
            }
            // Runs for every non-null body, so the empty-day footers match whichever data is now
            // shown.
            setFootView();
        }
    }

    // 初始化广播接收器相关代码。
    private void initCMDReceiver() {
        // Listens for "fwatch.ACTION_CMD" broadcasts while the activity exists; onDestroy
        // unregisters it.
        mCmdReceiver = new CMDReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fwatch.ACTION_CMD");
        registerReceiver(mCmdReceiver, filter);
    }

    // 广播接收器消息处理部分
    public class CMDReceiver extends BroadcastReceiver {

        /**
         * Reacts only to the course command that matches the watch version, using the same 107
         * split as setCourseListener, and turns its result into a toast and a closed progress
         * dialog.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults when extras are missing: successed false, isBack false, cmd 0, result 1.
            boolean isSuccess = intent.getBooleanExtra("successed", false);
            boolean isBack = intent.getBooleanExtra("isBack", false);
            int cmd_method = intent.getIntExtra("cmd", 0);
            int result = intent.getIntExtra("result", 1);
            if (WatchManager.instance().getWatch(watchUserId).getVersion()
                    .intValue() >= 107) {
                if (cmd_method == CmdSocketService.COURSE_CMD_NEW) {
                    // Besides the failure paths of setCourseListener, this is where isRequesting
                    // is cleared, so a save is locked until the watch command reports back.
                    isRequesting = false;
                    // Result 2, 0 or 3 with isBack shows course_sync_succ, watch_outline or
                    // wait_watch_cmd_result. Result 4 shows the time-out toast whatever isBack is.
                    // Otherwise the dialog closes only when both successed and isBack are false;
                    // for example, result 1 with isBack true just unlocks saving.
                    if (result == 2 && isBack) {
                        hideProgressDialog();
                        showToast(R.string.course_sync_succ);
                    } else if (result == 0 && isBack) {
                        hideProgressDialog();
                        showToast(R.string.watch_outline);
                    } else if (result == 3 && isBack) {
                        hideProgressDialog();
                        showToast(R.string.wait_watch_cmd_result);
                    } else if (result == 4) {
                        showToast(R.string.cmd_time_out);
                        hideProgressDialog();
                    } else if ((!isSuccess) & (!isBack)) {
                        hideProgressDialog();
                    }
                }
            } else {
                // Older watches: successed with isBack means synced, not successed only closes the
                // dialog, and successed without isBack plus result 4 shows the time-out toast.
                if (cmd_method == CmdSocketService.COURSE_CMD) {
                    // Unlocks saving for any COURSE_CMD report, as in the newer branch.
                    isRequesting = false;
                    if (isSuccess && isBack) {
                        hideProgressDialog();
                        showToast(R.string.course_sync_succ);
                    } else if (!isSuccess) {
                        hideProgressDialog();
                    } else if (result == 4) {
                        showToast(R.string.cmd_time_out);
                        hideProgressDialog();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 取消广播监听
        if (mCmdReceiver != null) {
            // Pairs with the registerReceiver call in initCMDReceiver so the receiver is not left
            // registered after the activity ends.
            unregisterReceiver(mCmdReceiver);
            mCmdReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // Layout resource whose lists, weekday bar, add buttons and dividers initView and setState
        // look up by id.
        return R.layout.fragment_course;
    }

}
