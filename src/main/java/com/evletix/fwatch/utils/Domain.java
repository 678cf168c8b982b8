/*
 * Builds the table of server addresses and HTTP endpoint URLs that other code reads as static
 * fields. Class initialization does all of the work, in a fixed order. First the field
 * initializers set the local defaults, the RELEASE_ constants and three URLs already passed
 * through UrlUtils.withServerHost. Then the static block copies each release host and port over
 * its mutable field, rewrites every non-final field whose name contains "_HOST", and only then
 * joins host, module prefix and path into the blank-final URLs. Nothing is rebuilt after loading,
 * so reassigning a public host later leaves every composed URL unchanged.
 */
package com.evletix.fwatch.utils;

import android.util.Log;

import com.alnorix.base.util.UrlUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Every member is static and there is no instance state. The first use of a field that is not a
 * compile-time constant runs the static block. Reading a RELEASE_ int or String constant does not,
 * because the compiler inlines those values at the use site.
 */
public class Domain {

	/**
	 * The static block never touches ZMBOOK_ID, so it keeps this initializer value.
	 * RELEASE_ZMBOOK_ID holds the same number.
	 */
	public static int ZMBOOK_ID = 6006;
	/**
	 * The static block overwrites this with RELEASE_APP_ID, so readers see 6001 rather than 6003
	 * unless some other code reassigns the public field.
	 */
	public static int APP_ID = 6003;
	// socket
	public static String SOCKET_HOST = "203.0.113.10";
	/**
	 * SOCKET_HOST is copied from its release value and then passed through withServerHost like the
	 * other host fields. SOCKET_PORT is only copied, so it stays the release number.
	 */
	public static int SOCKET_PORT = 9800;

	/**
	 * Same treatment as the socket pair: the loop rewrites the host, while the port is set to
	 * RELEASE_TALK_PORT (9028) and left alone.
	 */
	public static String TALK_HOST = "203.0.113.10";
	public static int TALK_PORT = 1258;

	/**
	 * Each private host below is replaced by its RELEASE_ counterpart before any URL is composed.
	 * The addresses written here reach a URL only if the matching assignment in the static block
	 * is removed.
	 */
	private static String URL_ACCT_HOST = "http://203.0.113.10:9720";
	private static String URL_APP_HOST = "http://203.0.113.10:9000";
	private static String URL_CONTACTS_HOST = "http://203.0.113.10:8088";
	private static String URL_COURSE_HOST = "http://203.0.113.10:9100";
	private static String URL_DEV_HOST = "http://203.0.113.10:9039";
	private static String URL_DUB_HOST = "http://203.0.113.10:9300";
    /**
     * The static block gives both habit hosts RELEASE_URL_HABIT_HOST. URL_HABIT_APP and
     * URL_HABIT_APP2 therefore share one base, yet the second group of habit calls follows
     * URL_HABIT_HOST2 alone.
     */
    private static String URL_HABIT_HOST = "http://203.0.113.10:9240";
	private static String URL_HABIT_HOST2 = "http://203.0.113.10:9240";


	private static String URL_LBS_HOST = "http://203.0.113.10:9101";
	private static String URL_LOGIN_HOST = "http://203.0.113.10:9001";
	private static String URL_MESSAGE_HOST = "http://203.0.113.10:9080";
	private static String URL_PHOTO_HOST = "http://203.0.113.10:9079";
	private static String URL_SPTALK_HOST = "http://203.0.113.10:9040";
	private static String URL_STORE_HOST = "http://203.0.113.10:9089";
	private static String URL_TEMPERATURE_HOST = "http://203.0.113.10:9081";
	private static String URL_TOKEN_HOST = "http://203.0.113.10:9104";
	private static String URL_TTKK_HOST = "http://203.0.113.10:9090";
	private static String URL_WALK_HOST = "http://203.0.113.10:9340";
	private static String URL_WALLET_HOST = "http://203.0.113.10:9099";
	private static String URL_YYAPP_HOST = "http://203.0.113.10:9999";

	// release
	public static final int RELEASE_APP_ID = 6001;
	/**
	 * The RELEASE_ fields are final, so the reflection loop skips them. Their values take effect
	 * only through the copies made into the mutable fields, and those copies are then rewritten.
	 */
	public static final int RELEASE_TALK_PORT = 9028;
	public static final String RELEASE_TALK_HOST = "voice.service.example";
	public static final int RELEASE_SOCKET_PORT = 9800;
	public static final String RELEASE_SOCKET_HOST = "location.service.example";
	public static final int RELEASE_ZMBOOK_ID = 6006;

	/**
	 * Several release hosts share a machine and differ only by port. Two of them, TTKK and wallet,
	 * are identical (port 9020), so media and wallet calls go to the same server.
	 */
	private static final String RELEASE_URL_ACCT_HOST = "http://api.service.example:9031";
	private static final String RELEASE_URL_APP_HOST = "http://api.service.example:9032";
	private static final String RELEASE_URL_CONTACTS_HOST = "http://api.service.example:8088";
	private static final String RELEASE_URL_COURSE_HOST = "http://api.service.example:9100";
	private static final String RELEASE_URL_DEV_HOST = "http://api.service.example:9029";
	private static final String RELEASE_URL_DUB_HOST = "http://api.service.example:10005";
	private static final String RELEASE_URL_HABIT_HOST = "http://api.service.example:9300";

	private static final String RELEASE_URL_LBS_HOST = "http://api.service.example:9101";
	private static final String RELEASE_URL_LOGIN_HOST = "http://api.service.example:9700";
	private static final String RELEASE_URL_MESSAGE_HOST = "http://api.service.example:9085";
	/**
	 * Photo, token and reward calls use their own host names instead of the shared api host. After
	 * the copy, each still passes through withServerHost.
	 */
	private static final String RELEASE_URL_PHOTO_HOST = "http://media.service.example:9089";
	private static final String RELEASE_URL_SPTALK_HOST = "http://api.service.example:9030";
	private static final String RELEASE_URL_STORE_HOST = "http://api.service.example:9086";
	private static final String RELEASE_URL_TEMPERATURE_HOST = "http://api.service.example:9081";
	private static final String RELEASE_URL_TOKEN_HOST = "http://token.service.example:9104";
	private static final String RELEASE_URL_TTKK_HOST = "http://api.service.example:9020";
	private static final String RELEASE_URL_WALK_HOST = "http://api.service.example:9301";
	private static final String RELEASE_URL_WALLET_HOST = "http://api.service.example:9020";
	private static final String RELEASE_URL_YYAPP_HOST = "http://reward.service.example:9790";

	/**
	 * These initializers run before the static block because they are declared above it.
	 * withServerHost is applied here directly, because the loop rewrites only non-final fields and
	 * these are final.
	 */
	private static final String URL_MIGU_BOOK = UrlUtils.withServerHost("http://wap.cmread.com/tingbase/publish");
	/**
	 * Composed from the already rewritten base, so the chapter-list and read URLs take the same
	 * host as URL_MIGU_BOOK.
	 */
	private static final String URL_MIGU_ZM = URL_MIGU_BOOK + "/clt/resource/cltif/ZM";
	public static final String URL_MIGU_GET_CHAPTER_LIST = URL_MIGU_ZM + "/getChapterListByBook";
	public static final String URL_MIGU_GET_READ_URL = URL_MIGU_ZM + "/getReadUrl4ZM";

	/**
	 * URL_HELP ends with an empty r query parameter, so any text concatenated onto it becomes that
	 * parameter's value.
	 */
	public static final String URL_PAY = UrlUtils.withServerHost("http://pay.service.example:8989/imorder/OrderReq");
	public static final String URL_HELP = UrlUtils.withServerHost("http://docs.service.example:9060/smart/help/qb-2.0/help.htm?r=");

	// login_manage/second
	private static final String URL_LOGIN_MGR;
	/**
	 * These are blank finals. The compiler requires each to be assigned exactly once in the static
	 * block, so a field added here without an assignment below fails to compile.
	 */
	public static final String URL_LOGIN;
	public static final String URL_REGISTER;
	public static final String URL_GET_VERIFY_CODE;
	public static final String URL_MODIFY_PASSWD;
	public static final String URL_CHECK_VERSION;
	public static final String URL_CLEAR_ALL;
	public static final String URL_LOGIN_3RD;
	public static final String URL_CHECK_PHONE;
	public static final String URL_BIND_3RD;
	public static final String URL_UNBIND_3RD;

	// dev_manage/second
	private static final String URL_DEV_MGR;
	public static final String URL_BIND_WATCH;
	public static final String URL_QUICK_BIND;
	public static final String URL_UNBIND_WATCH;
	public static final String URL_QUERY_BIND;
	public static final String URL_GET_BIND_LIST;
	public static final String URL_GET_WATCH_INFO;
	public static final String URL_SET_WATCH_INFO;
	public static final String URL_SET_HEAD_ICON;
	public static final String URL_GET_BIND_APP_LIST;
	public static final String URL_UPDATE_NICKNAME;
	public static final String URL_GET_WATCH_PHONE;
	public static final String URL_QUERY_CONFIRM;
	public static final String URL_DEAL_CONFIRM;
	public static final String URL_GET_PHOTO;
	public static final String URL_GET_SMS;
	public static final String URL_DELETE_WATCH_DATA;
	public static final String URL_DO_MANAGE;
	public static final String URL_SET_WIFI;
	public static final String URL_GET_WIFI;
	public static final String URL_GET_POWER_TIME;
	public static final String URL_GET_SOS;
	public static final String URL_SET_SOS;
	public static final String URL_GET_HEART_RATE;
	public static final String URL_GET_APP_POWER;
	public static final String URL_MOVE_USER;
	/**
	 * Despite its name, this field is assigned the get_unbind_watch_list path.
	 */
	public static final String URL_GET_BIND_HISTORY;

	// device message接口
	public static final String URL_GET_MESSAGE_PARAM;
	// 体温接口
	private static final String URL_HEALTH_MGR;
	/**
	 * The temperature, health-data and health-task calls all share the temperature host's
	 * /celcius/second prefix.
	 */
	public static final String URL_GET_TEMPERATURE;
	public static final String URL_GET_TEMPERATURE_PARAM;
	public static final String URL_SET_TEMPERATURE_PARAM;
	public static final String URL_GET_HEALTH_DATA;

	// 任务
	public static final String URL_ADD_HEALTH_TASK;
	public static final String URL_DEL_HEALTH_TASK;
	public static final String URL_GET_HEALTH_TASK;

	// 中风告警
	public static final String URL_GET_APOPLEXY_DATA;

	// 计费系统
	private static final String URL_ACCT_APP;
	/**
	 * The accounting calls hang off the /acct/second prefix on the accounting host.
	 */
	public static final String URL_GET_BALANCE;
	public static final String URL_GET_CONSUME;
	public static final String URL_GET_RECHARGE;
	public static final String URL_CMCC_PAY;
	public static final String URL_DEVICE_TOKEN;
	public static final String URL_GET_ORDER;

	// ************** LBS模块 ************************/
	private static final String URL_LBS_APP;
	/**
	 * Location, trail, location-mode and fence calls all go under the /lbs/second prefix. Note
	 * that the rail fields map to the enclosure paths.
	 */
	public static final String URL_GET_LOCATION;
	public static final String URL_GET_TRAIL;
	public static final String URL_GET_BACK_TRAIL;
	public static final String URL_GET_LOC_MODE;
	public static final String URL_SET_LOC_MODE;
	public static final String URL_GET_REFRESH_TIME;
	public static final String URL_GET_RAIL_LIST;
	public static final String URL_SET_RAIL_LIST;
	public static final String URL_GET_RAIL_ATTENTION;
	public static final String URL_GET_LOCATION_RATE;
	public static final String URL_SET_LOCATION_RATE;
	public static final String URL_SET_ENCLOSURE;

	// ************* APP模块 ********************************
	private static final String URL_APP_MGR;
	public static final String URL_GET_COMM_LIST;
	public static final String URL_GET_ITEM_LIST;
	public static final String URL_GET_RECM_LIST;
	public static final String URL_BUY_WATCH_APP;
	public static final String URL_QUERY_APP_STAT;
	public static final String URL_GET_WATCH_LAPP_LIST;
	public static final String URL_SEATCH_APP;
	public static final String URL_REPORT_APP_STAT;
	public static final String URL_GET_APP_INFO;
	public static final String URL_SYNC_WATCH_APP;
	public static final String URL_GET_FEE_POINT;

	/**
	 * Points at query_expire_app under the app-manage prefix.
	 */
	public static final String URL_QUERY_MONTH;

	public static final String URL_GET_FSPACE;
	public static final String URL_GET_SEARCH_KEYWORD;
	public static final String URL_GET_FIRE_WALL;
	public static final String URL_SET_FIRE_WALL;
	/**
	 * Uses the app host with a separate /app_manage/migu_second prefix rather than
	 * /app_manage/second.
	 */
	private static final String URL_MIGU_APP_MGR;
	public static final String URL_MIGU_QUERY_UPLOAD;
	public static final String URL_MIGU_UPLOAD;
	public static final String URL_MIGU_UPLOAD_END;
	public static final String URL_LX_CMCC_ACTIVATION;
	public static final String URL_GET_PLAYER_RES;
	public static final String URL_UPLOAD_ONLINE_PLAY;
	public static final String URL_GET_VIDEO_CHARGE;

	// //////////////// 微聊录音 ///////////////////////
	public static final String URL_TALK;

	// ************** 课程表模块 ************************/
	private static final String URL_COURSE_APP;
	public static final String URL_GET_COURSE_LIST;
	public static final String URL_SET_COURSE_LIST;

	public static final String URL_GET_COURSE_FORBINDEN;// 屏蔽旧接口
	/**
	 * The _NEW variants map to paths with a _new suffix on the same course prefix.
	 */
	public static final String URL_GET_COURSE_FORBINDEN_NEW;
	public static final String URL_SET_COURSE_FORBINDEN;// 屏蔽旧接口
	public static final String URL_SET_COURSE_FORBINDEN_NEW;
	public static final String URL_GET_ALARM;
	public static final String URL_SET_ALARM;
	public static final String URL_SET_VOICE;

	// ************** 习惯养成模块 ************************/
	public static final String URL_HABIT_APP;
	public static final String URL_SET_TASK;
	public static final String URL_QUERY_TASK__HIS;
	public static final String URL_GET_HABIT_LIST;
	public static final String URL_ADD_HABIT;
	public static final String URL_DEL_HABIT;
	public static final String URL_LIKE;
	/**
	 * Built from URL_HABIT_HOST2, unlike URL_HABIT_APP, though both currently resolve to the same
	 * release host.
	 */
	public static final String URL_HABIT_APP2;
	public static final String URL_GET_HABIT_MAIN;
	public static final String URL_GET_HABIT_PRIZE_ZONE;
	public static final String URL_GET_HABIT_PRIZE_DETAIL;
	public static final String URL_GET_HABIT_HABIT_RANK;
	public static final String URL_GET_HABIT_NEW_HABIT;
	public static final String URL_GET_MY_PRIZES;
	public static final String URL_GET_PRIZE_TRACE;
	public static final String URL_GET_PRIZE_COMFIRM_ORDER;
	public static final String URL_DELETE_HABIT;
	public static final String URL_GET_FAVORS_RECORD;

	// ************** 公告 ************************/
	public static final String URL_NOTICE;

	// //////************ 联系人 **********************////////
	public static final String URL_CONTACTS_APP;
	/**
	 * The contacts calls use the /addresslist/app prefix instead of the /second pattern that most
	 * modules use.
	 */
	public static final String URL_ADD_PHONE;
	public static final String URL_MODIFY_FRIEND;// 好友管理
	public static final String URL_REPORT_VIDEO;

	// **************** 运动模块 *****************************
	public static final String URL_WALK;
	/**
	 * The step-count calls are built on URL_WALK, which is the walk host plus /step/second.
	 */
	public static final String URL_SET_WALK_DATA;
	public static final String URL_GET_WALK_DATA;
	public static final String URL_GET_WALK_TOADY;
	public static final String URL_GET_WALK_HISTORY;
	public static final String URL_GET_WALK_RANK;

	// **************** 配音秀模块 *****************************
	public static final String URL_DUB;
	/**
	 * Every dub field, along with the course, bag, work-list and expression-training fields that
	 * follow, is composed from URL_DUB.
	 */
	public static final String URL_DUB_LOGN;
	public static final String URL_DUB_GET_HOME;
	public static final String URL_DUB_GET_ARTINFO;
	public static final String URL_DUB_GET_JUDGEINFO;
	public static final String URL_DUB_GET_VIDEOINFO;
	public static final String URL_DUB_GET_ROLELIST;
	public static final String URL_DUB_GET_ROLEINFO;
	public static final String URL_DUB_GET_RANKLIST;
	public static final String URL_DUB_GET_SEARCH;

	public static final String URL_DUB_GET_PERSONINFO;
	public static final String URL_DUB_GET_MYWORK;
	public static final String URL_DUB_GET_MYCOLLECT;
	public static final String URL_DUB_UPLOAD_BACK;
	public static final String URL_DUB_GET_FANS;
	public static final String URL_DUB_GET_ARTLIST;
	public static final String URL_DUB_GET_CATELIST;
	public static final String URL_DUB_GET_MESSAGE;
	public static final String URL_DUB_SET_JUDGE;
	public static final String URL_DUB_SET_FOLLOW;
	public static final String URL_DUB_SET_COLLECT;
	public static final String URL_DUB_DELETE_WORK;
	public static final String URL_DUB_ADDLIKE;
	// 上传作品，上传音频，购买角色
	public static final String URL_DUB_UPLOAD_WORK;
	public static final String URL_DUB_UPLOAD_AAC;
	public static final String URL_DUB_BUYROLE;
	public static final String URL_DUB_VIEWART;
	public static final String URL_DUB_WORKINFO;
	public static final String URL_GET_MYCOURSE;
	public static final String URL_GET_STUDYRANK;
	public static final String URL_UPLOAD_MESSAGE;
	public static final String URL_GET_RECOMMEND_BAG;
	public static final String URL_GET_BAGLIST;
	public static final String URL_GET_BAG_COURSELIST;
	public static final String URL_BUY_BAG;
	public static final String URL_STUDY_TIME;

	public static final String URL_GET_WORKLIST;
	public static final String URL_GET_RECOMMENDART;
	public static final String URL_DUB_GET_SYSMSG;
	public static final String URL_DUB_GET_LISTEN;
	public static final String URL_DUB_GET_DUBRECORD;
	public static final String URL_GET_COMPLAIN;
	public static final String URL_GET_REASON;
	public static final String URL_DUB_UPDATE_WORKNAME;
	public static final String URL_DUB_GET_VIPFEE;
	public static final String URL_DUB_BUY_VIP;
	// 表达训练模块接口
	public static final String URL_GET_ENGHOME;
	/**
	 * The expression-training calls also live on the dub base, not on a host of their own.
	 */
	public static final String URL_GET_CATESET;
	public static final String URL_GET_REART;// 更多句型
	public static final String URL_GET_COOPERATELIST;
	// 钱包模块接口
	public static final String URL_WALLET;
	/**
	 * The wallet calls are built on URL_WALLET, which is the wallet host plus /purse/app.
	 */
	public static final String URL_GET_WALLET;
	public static final String URL_GET_DIAMONT_LIST;
	public static final String URL_BUY_VIP;
	public static final String URL_GET_RECHARGE_LIST;
	public static final String URL_GET_CONSUME_LIST;
	// 听听咔咔模块接口
	public static final String URL_GET_ALBUM_RECOMMEND;
	/**
	 * The media-album and track calls append their paths directly to the TTKK host, with no shared
	 * prefix field.
	 */
	public static final String URL_GET_CUSTOM_ALBUM;
	public static final String URL_GET_TRACK_LIST;
	public static final String URL_GET_TRACK_INFO;
	public static final String URL_GET_TTKK_UPLOAD;
	public static final String URL_GET_TTKK_BUY;

	// 商店模块
	public static final String URL_GET_STORE_ADCATE;
	/**
	 * The store list and info calls use /ant_market/web on the store host.
	 */
	public static final String URL_GET_STORE_APPLIST;
	public static final String URL_GET_STORE_APPINFO;
	/**
	 * The buy and activation-check calls are composed from URL_WALLET_HOST, not URL_STORE_HOST.
	 */
	public static final String URL_BUY_STORE_APP;
	public static final String URL_CHECK_STORE_APP;
	// 主题模块
	public static final String URL_GET_THEME_MENU;
	/**
	 * The theme calls use /ant_market/theme on the store host.
	 */
	public static final String URL_GET_THEME_LIST;
	public static final String URL_GET_THEME_BANNER;
	public static final String URL_GET_THEME_BAG;

	// 铃声模块
	public static final String URL_GET_RING;
	/**
	 * The ring calls are composed on the photo host under /photo/second.
	 */
	public static final String URL_DEL_RING;
	public static final String URL_SET_RING;

	// 奖励语接口
	public static final String URL_MOVE_DIAMOND;
	/**
	 * The point, sign-in, coupon and related calls all use /yyapp/app on the reward host.
	 */
	public static final String URL_GET_POINT_HIS;
	public static final String URL_ADD_POINT;
	public static final String URL_SIG_DAY;
	public static final String URL_SIG_HISTORY;
	public static final String URL_GET_REPORT;
	public static final String URL_GET_CHILD_DIAMOND;
	/**
	 * URL_REFRESH_WXTOKEN targets the reward host, while URL_REFRESH_TOKEN targets the token host.
	 * The two are separate endpoints.
	 */
	public static final String URL_REFRESH_WXTOKEN;
	public static final String URL_GET_COUPON;
	public static final String URL_GIVE_COUPON;
	public static final String URL_GET_BUY_LIST;
	public static final String URL_GET_UPDATE_LIST;
	// 获取token接口
	public static final String URL_GET_TOKEN;
	/**
	 * Both token calls append to URL_TOKEN_HOST under /tokenserver.
	 */
	public static final String URL_REFRESH_TOKEN;
	
	static {
		// Runs once per class initialization and logs at error level under the tag "version".
		Log.e("version", "release");

		// The release values must be copied before the loop below. Otherwise withServerHost would
		// be applied to the local defaults, and these assignments would then overwrite the result.
		APP_ID = RELEASE_APP_ID;
		TALK_PORT = RELEASE_TALK_PORT;
		TALK_HOST = RELEASE_TALK_HOST;
		SOCKET_PORT = RELEASE_SOCKET_PORT;
		SOCKET_HOST = RELEASE_SOCKET_HOST;

		URL_LOGIN_HOST = RELEASE_URL_LOGIN_HOST;
		URL_DEV_HOST = RELEASE_URL_DEV_HOST;
		URL_ACCT_HOST = RELEASE_URL_ACCT_HOST;
		URL_LBS_HOST = RELEASE_URL_LBS_HOST;

		URL_APP_HOST = RELEASE_URL_APP_HOST;
		URL_SPTALK_HOST = RELEASE_URL_SPTALK_HOST;
		URL_COURSE_HOST = RELEASE_URL_COURSE_HOST;
		URL_HABIT_HOST = RELEASE_URL_HABIT_HOST;
		// The second habit host is set from the same release constant as the first; no
		// RELEASE_URL_HABIT_HOST2 exists.
		URL_HABIT_HOST2 = RELEASE_URL_HABIT_HOST;
		URL_CONTACTS_HOST = RELEASE_URL_CONTACTS_HOST;
		URL_WALK_HOST = RELEASE_URL_WALK_HOST;
		URL_DUB_HOST = RELEASE_URL_DUB_HOST;
		URL_TEMPERATURE_HOST = RELEASE_URL_TEMPERATURE_HOST;
		URL_MESSAGE_HOST = RELEASE_URL_MESSAGE_HOST;
		URL_WALLET_HOST = RELEASE_URL_WALLET_HOST;
		URL_TTKK_HOST = RELEASE_URL_TTKK_HOST;
		URL_STORE_HOST = RELEASE_URL_STORE_HOST;
		URL_PHOTO_HOST = RELEASE_URL_PHOTO_HOST;
		URL_YYAPP_HOST = RELEASE_URL_YYAPP_HOST;
		// No hosts remain to copy after this line; the loop that follows rewrites the values just
		// stored.
		URL_TOKEN_HOST = RELEASE_URL_TOKEN_HOST;
		// server.host, when set, points every *_HOST* field at that machine; the ports stay
		for (Field field : Domain.class.getDeclaredFields()) {
			// Excluding final fields keeps the RELEASE_ constants and the blank-final URLs out of
			// the rewrite. Any non-final field whose name contains "_HOST" must hold a String, or
			// the cast below throws ClassCastException and class initialization fails.
			if (field.getName().contains("_HOST") && !Modifier.isFinal(field.getModifiers())) {
				try {
					field.set(null, UrlUtils.withServerHost((String) field.get(null)));
				} catch (IllegalAccessException e) {
					// Rethrowing lets the failure escape the static block. Class initialization
					// then fails with ExceptionInInitializerError, and later uses of Domain get
					// NoClassDefFoundError.
					throw new IllegalStateException(e);
				}
			}
		}

		URL_LOGIN_MGR = URL_LOGIN_HOST + "/login_manage/second";
		URL_LOGIN = URL_LOGIN_MGR + "/login";
		URL_REGISTER = URL_LOGIN_MGR + "/register";
		URL_GET_VERIFY_CODE = URL_LOGIN_MGR + "/get_verify_code";
		URL_MODIFY_PASSWD = URL_LOGIN_MGR + "/modify_password";
		URL_CHECK_VERSION = URL_LOGIN_MGR + "/new_version";
		URL_CLEAR_ALL = URL_LOGIN_MGR + "/clear_all";
		URL_LOGIN_3RD = URL_LOGIN_MGR + "/login3rd";
		URL_CHECK_PHONE = URL_LOGIN_MGR + "/checkphone";
		URL_BIND_3RD = URL_LOGIN_MGR + "/bind3rd";
		URL_UNBIND_3RD = URL_LOGIN_MGR + "/unbind3rd";
		// Every device-management URL below is composed from URL_DEV_MGR, which is the device host
		// plus /dev_manage/second.
		URL_DEV_MGR = URL_DEV_HOST + "/dev_manage/second";
		URL_BIND_WATCH = URL_DEV_MGR + "/bind";
		URL_QUICK_BIND = URL_DEV_MGR + "/quick_bind";
		URL_UNBIND_WATCH = URL_DEV_MGR + "/unbind_watch";
		URL_QUERY_BIND = URL_DEV_MGR + "/query_bind";
		URL_GET_BIND_LIST = URL_DEV_MGR + "/get_bind_watch_list";
		URL_GET_WATCH_INFO = URL_DEV_MGR + "/get_watch_dev_info";
		URL_SET_WATCH_INFO = URL_DEV_MGR + "/set_watch_dev_info";
		URL_SET_HEAD_ICON = URL_DEV_MGR + "/set_head";

		URL_GET_BIND_APP_LIST = URL_DEV_MGR + "/get_watch_bind_app_list";
		URL_UPDATE_NICKNAME = URL_DEV_MGR + "/update_app_nickname";

		URL_GET_WATCH_PHONE = URL_DEV_MGR + "/get_watch_phone";
		URL_QUERY_CONFIRM = URL_DEV_MGR + "/query_confirm";
		URL_DEAL_CONFIRM = URL_DEV_MGR + "/deal_confirm";

		URL_GET_PHOTO = URL_DEV_MGR + "/get_photo";
		URL_GET_SMS = URL_DEV_MGR + "/get_sms";
		URL_DELETE_WATCH_DATA = URL_DEV_MGR + "/delete_watch_data";
		URL_DO_MANAGE = URL_DEV_MGR + "/do_manage";
		URL_SET_WIFI = URL_DEV_MGR + "/set_wifi";
		URL_GET_WIFI = URL_DEV_MGR + "/get_wifi";
		// The power-time field is assigned the get_openclose path.
		URL_GET_POWER_TIME = URL_DEV_MGR + "/get_openclose";
		URL_GET_SOS = URL_DEV_MGR + "/get_sos";
		URL_SET_SOS = URL_DEV_MGR + "/set_sos";
		URL_GET_HEART_RATE = URL_DEV_MGR + "/get_heartrate";
		URL_GET_APP_POWER = URL_DEV_MGR + "/get_apppower";
		URL_MOVE_USER = URL_DEV_MGR + "/move_user";
		URL_GET_BIND_HISTORY = URL_DEV_MGR + "/get_unbind_watch_list";

		// The message call goes directly to the message host with a full /message/second path and
		// no prefix field.
		URL_GET_MESSAGE_PARAM = URL_MESSAGE_HOST + "/message/second/get_message";

		// Temperature, health data and health tasks all share this prefix.
		URL_HEALTH_MGR = URL_TEMPERATURE_HOST + "/celcius/second";
		URL_GET_TEMPERATURE = URL_HEALTH_MGR + "/get_celcius_list";
		URL_GET_TEMPERATURE_PARAM = URL_HEALTH_MGR + "/get_celcius_param";
		URL_SET_TEMPERATURE_PARAM = URL_HEALTH_MGR + "/set_celcius_param";
		URL_GET_HEALTH_DATA = URL_HEALTH_MGR + "/get_health_data";

		URL_ADD_HEALTH_TASK = URL_HEALTH_MGR + "/add_health_task";
		URL_DEL_HEALTH_TASK = URL_HEALTH_MGR + "/delete_health_task";
		URL_GET_HEALTH_TASK = URL_HEALTH_MGR + "/get_health_task";

		// The checkup call is composed on the message host, not on the temperature host.
		URL_GET_APOPLEXY_DATA = URL_MESSAGE_HOST + "/message/second/get_checkup";

		// Every accounting call is composed from this prefix.
		URL_ACCT_APP = URL_ACCT_HOST + "/acct/second";
		URL_GET_BALANCE = URL_ACCT_APP + "/get_balance";
		URL_GET_CONSUME = URL_ACCT_APP + "/get_consume";
		URL_GET_RECHARGE = URL_ACCT_APP + "/get_recharge";
		URL_CMCC_PAY = URL_ACCT_APP + "/cmccpay";
		URL_DEVICE_TOKEN = URL_ACCT_APP + "/set_device_token";
		URL_GET_ORDER = URL_ACCT_APP + "/get_order";

		// Every location call is composed from this prefix.
		URL_LBS_APP = URL_LBS_HOST + "/lbs/second";

		URL_GET_LOCATION = URL_LBS_APP + "/get_loc";
		URL_GET_TRAIL = URL_LBS_APP + "/get_trail";
		URL_GET_BACK_TRAIL = URL_LBS_APP + "/get_back_trail";
		URL_GET_LOC_MODE = URL_LBS_APP + "/get_location_mode";
		URL_SET_LOC_MODE = URL_LBS_APP + "/set_location_mode";
		URL_GET_REFRESH_TIME = URL_LBS_APP + "/get_refresh_time";
		URL_GET_RAIL_LIST = URL_LBS_APP + "/get_enclosure";
		URL_SET_RAIL_LIST = URL_LBS_APP + "/set_enclosure";
		URL_GET_RAIL_ATTENTION = URL_LBS_APP + "/get_enclosure_remind";
		URL_GET_LOCATION_RATE = URL_LBS_APP + "/get_location_rate";
		URL_SET_LOCATION_RATE = URL_LBS_APP + "/set_location_rate";
		URL_SET_ENCLOSURE = URL_LBS_APP + "/new_enclosure";

		// Every app-management call is composed from this prefix; URL_NOTICE further down uses it
		// too.
		URL_APP_MGR = URL_APP_HOST + "/app_manage/second";
		URL_GET_COMM_LIST = URL_APP_MGR + "/get_common_list";
		URL_GET_ITEM_LIST = URL_APP_MGR + "/get_item_list";
		URL_GET_RECM_LIST = URL_APP_MGR + "/get_recommend_list";
		URL_BUY_WATCH_APP = URL_APP_MGR + "/buy_watch_app";
		URL_QUERY_APP_STAT = URL_APP_MGR + "/query_appstatus";
		URL_GET_WATCH_LAPP_LIST = URL_APP_MGR + "/get_watch_local_list";
		URL_SEATCH_APP = URL_APP_MGR + "/search_app";
		URL_REPORT_APP_STAT = URL_APP_MGR + "/rep_appstat";
		URL_GET_APP_INFO = URL_APP_MGR + "/get_app_info";
		URL_SYNC_WATCH_APP = URL_APP_MGR + "/sync_watchapp";
		URL_GET_FEE_POINT = URL_APP_MGR + "/get_watch_feepoint";

		URL_QUERY_MONTH = URL_APP_MGR + "/query_expire_app";

		URL_GET_FSPACE = URL_APP_MGR + "/get_fspacep";
		URL_GET_SEARCH_KEYWORD = URL_APP_MGR + "/getkeyword";
		URL_GET_FIRE_WALL = URL_APP_MGR + "/getfirewall";
		URL_SET_FIRE_WALL = URL_APP_MGR + "/setfirewall";

		// Only the three upload calls use the migu_second prefix.
		URL_MIGU_APP_MGR = URL_APP_HOST + "/app_manage/migu_second";
		URL_MIGU_QUERY_UPLOAD = URL_MIGU_APP_MGR + "/migu_query_upload";
		URL_MIGU_UPLOAD = URL_MIGU_APP_MGR + "/migu_upload";
		URL_MIGU_UPLOAD_END = URL_MIGU_APP_MGR + "/migu_upload_end";

		// These four calls go back to the regular /app_manage/second prefix.
		URL_LX_CMCC_ACTIVATION = URL_APP_MGR + "/lx_activate";
		URL_GET_PLAYER_RES = URL_APP_MGR + "/get_player_res";
		URL_UPLOAD_ONLINE_PLAY = URL_APP_MGR + "/upload_playok";
		URL_GET_VIDEO_CHARGE = URL_APP_MGR + "/search_fee";

		// A single call composed from the SPTALK host with a full path.
		URL_TALK = URL_SPTALK_HOST + "/time/sptalk/talk_ask_recv";

		// Every course, forbidden-time, alarm and voice call is composed from this prefix.
		URL_COURSE_APP = URL_COURSE_HOST + "/course_list/second";
		URL_GET_COURSE_LIST = URL_COURSE_APP + "/get_course_list";
		URL_SET_COURSE_LIST = URL_COURSE_APP + "/set_course_list";
		URL_GET_COURSE_FORBINDEN = URL_COURSE_APP + "/get_forbidden";
		URL_SET_COURSE_FORBINDEN = URL_COURSE_APP + "/set_forbidden";
		URL_GET_COURSE_FORBINDEN_NEW = URL_COURSE_APP + "/get_forbidden_new";
		URL_SET_COURSE_FORBINDEN_NEW = URL_COURSE_APP + "/set_forbidden_new";
		URL_GET_ALARM = URL_COURSE_APP + "/get_alarm";
		URL_SET_ALARM = URL_COURSE_APP + "/do_alarm";
		URL_SET_VOICE = URL_COURSE_APP + "/do_voice";

		// The first group of habit calls, composed from URL_HABIT_HOST.
		URL_HABIT_APP = URL_HABIT_HOST + "/habit_reward/second";
		URL_SET_TASK = URL_HABIT_APP + "/set_task";
		URL_QUERY_TASK__HIS = URL_HABIT_APP + "/query_task_his";
		URL_GET_HABIT_LIST = URL_HABIT_APP + "/query_task";
		URL_ADD_HABIT = URL_HABIT_APP + "/add_habit";
		URL_DEL_HABIT = URL_HABIT_APP + "/del_habit";
		URL_LIKE = URL_HABIT_APP + "/like";
		// The second group of habit calls, composed from URL_HABIT_HOST2 with the same path
		// prefix.
		URL_HABIT_APP2 = URL_HABIT_HOST2 + "/habit_reward/second";
		URL_GET_HABIT_MAIN = URL_HABIT_APP2 + "/query_main";
		URL_GET_HABIT_PRIZE_ZONE = URL_HABIT_APP2 + "/prize_zone";
		URL_GET_HABIT_PRIZE_DETAIL = URL_HABIT_APP2 + "/prize_detail";
		URL_GET_HABIT_HABIT_RANK = URL_HABIT_APP2 + "/ranking";
		URL_GET_HABIT_NEW_HABIT = URL_HABIT_APP2 + "/get_sys_habit";
		URL_GET_MY_PRIZES = URL_HABIT_APP2 + "/my_prize";
		URL_GET_PRIZE_TRACE = URL_HABIT_APP2 + "/query_trace";
		URL_GET_PRIZE_COMFIRM_ORDER = URL_HABIT_APP2 + "/commit_order";
		URL_DELETE_HABIT = URL_HABIT_APP2 + "/do_habit";
		URL_GET_FAVORS_RECORD = URL_HABIT_APP2 + "/query_like_his";

		// The bulletin call lives on the app-management prefix, not on a host of its own.
		URL_NOTICE = URL_APP_MGR + "/query_bulletin";

		// Every contacts call is composed from this prefix.
		URL_CONTACTS_APP = URL_CONTACTS_HOST + "/addresslist/app";
		URL_ADD_PHONE = URL_CONTACTS_APP + "/watch_add_phone";
		URL_MODIFY_FRIEND = URL_CONTACTS_APP + "/watch_modify_friend";// 好友管理
		URL_REPORT_VIDEO = URL_CONTACTS_APP + "/report_video";

		// Every step-count call is composed from this prefix.
		URL_WALK = URL_WALK_HOST + "/step/second";
		URL_SET_WALK_DATA = URL_WALK + "/set_basedata";
		URL_GET_WALK_DATA = URL_WALK + "/get_basedata";
		URL_GET_WALK_TOADY = URL_WALK + "/get_today";
		URL_GET_WALK_HISTORY = URL_WALK + "/get_his";
		URL_GET_WALK_RANK = URL_WALK + "/ranking";

		// 配音流程接口

		URL_DUB = URL_DUB_HOST + "/dub_manage";
		URL_DUB_LOGN = URL_DUB + "/login";
		URL_DUB_GET_HOME = URL_DUB + "/get_home";
		URL_DUB_GET_ARTINFO = URL_DUB + "/get_artinfo";
		URL_DUB_GET_JUDGEINFO = URL_DUB + "/get_judgeinfo";
		URL_DUB_GET_VIDEOINFO = URL_DUB + "/get_videoinfo";
		URL_DUB_GET_ROLELIST = URL_DUB + "/get_rolelist";
		URL_DUB_GET_ROLEINFO = URL_DUB + "/get_roleinfo";
		URL_DUB_GET_RANKLIST = URL_DUB + "/get_ranklist";
		URL_DUB_GET_SEARCH = URL_DUB + "/get_search";

		URL_DUB_GET_PERSONINFO = URL_DUB + "/get_personinfo";
		URL_DUB_GET_MYWORK = URL_DUB + "/get_mywork";
		URL_DUB_GET_MYCOLLECT = URL_DUB + "/get_mycollect";
		URL_DUB_UPLOAD_BACK = URL_DUB + "/upload_back";
		URL_DUB_GET_FANS = URL_DUB + "/get_myfans";
		URL_DUB_GET_ARTLIST = URL_DUB + "/get_artlist";
		// Several paths differ from their field names: the category list is get_sonlist, messages
		// are get_myjudge, and the set-style calls use get_ paths.
		URL_DUB_GET_CATELIST = URL_DUB + "/get_sonlist";
		URL_DUB_GET_MESSAGE = URL_DUB + "/get_myjudge";
		URL_DUB_SET_JUDGE = URL_DUB + "/get_setjudge";
		URL_DUB_SET_FOLLOW = URL_DUB + "/get_concern";
		URL_DUB_SET_COLLECT = URL_DUB + "/get_collectaction";
		URL_DUB_DELETE_WORK = URL_DUB + "/get_deletework";
		URL_DUB_ADDLIKE = URL_DUB + "/add_like";
		// 上传作品，上传音频，购买角色
		URL_DUB_UPLOAD_WORK = URL_DUB + "/upload_work";
		URL_DUB_UPLOAD_AAC = URL_DUB + "/upload_aac";
		URL_DUB_BUYROLE = URL_DUB + "/get_buyrole";
		URL_DUB_VIEWART = URL_DUB + "/get_viewart";
		URL_DUB_WORKINFO = URL_DUB + "/get_workinfo";
		// The course, study-rank, message-upload and bag calls also use the dub base.
		URL_GET_MYCOURSE = URL_DUB + "/get_mycourse";
		URL_GET_STUDYRANK = URL_DUB + "/get_studyrank";
		URL_UPLOAD_MESSAGE = URL_DUB + "/upload_gene";
		URL_GET_RECOMMEND_BAG = URL_DUB + "/recommend_bag";
		URL_GET_BAGLIST = URL_DUB + "/bag_list";
		URL_GET_BAG_COURSELIST = URL_DUB + "/bag_courselist";
		URL_BUY_BAG = URL_DUB + "/buy_bag";
		URL_STUDY_TIME = URL_DUB + "/study_time";

		URL_GET_WORKLIST = URL_DUB + "/get_worklist";
		URL_GET_RECOMMENDART = URL_DUB + "/get_recommendart";
		URL_DUB_GET_SYSMSG = URL_DUB + "/get_sysmsg";
		URL_DUB_GET_LISTEN = URL_DUB + "/get_listen";
		URL_DUB_GET_DUBRECORD = URL_DUB + "/get_dubrecord";
		URL_GET_COMPLAIN = URL_DUB + "/get_complain";
		URL_GET_REASON = URL_DUB + "/get_reason";
		URL_DUB_UPDATE_WORKNAME = URL_DUB + "/update_workname";
		URL_DUB_GET_VIPFEE = URL_DUB + "/get_vipfee";
		URL_DUB_BUY_VIP = URL_DUB + "/buy_vip";
		// 表达训练
		URL_GET_ENGHOME = URL_DUB + "/get_enghome";
		URL_GET_CATESET = URL_DUB + "/get_cateset";
		URL_GET_REART = URL_DUB + "/get_reart";// 更多句型
		URL_GET_COOPERATELIST = URL_DUB + "/get_with_work";
		// 钱包
		URL_WALLET = URL_WALLET_HOST + "/purse/app";
		URL_GET_WALLET = URL_WALLET + "/search_purse";
		URL_GET_DIAMONT_LIST = URL_WALLET + "/get_diamond_list";
		// This buy_vip path on the wallet host is a different endpoint from URL_DUB_BUY_VIP on the
		// dub host.
		URL_BUY_VIP = URL_WALLET + "/buy_vip";
		URL_GET_RECHARGE_LIST = URL_WALLET + "/get_recharge_list";
		URL_GET_CONSUME_LIST = URL_WALLET + "/get_consume_list";
		// 听听咔咔接口
		URL_GET_ALBUM_RECOMMEND = URL_TTKK_HOST
				+ "/mediaserver/albums/getAlbumRecommond";
		URL_GET_CUSTOM_ALBUM = URL_TTKK_HOST
				+ "/mediaserver/albums/getCustomAlbum";
		URL_GET_TRACK_LIST = URL_TTKK_HOST + "/mediaserver/track/list";
		URL_GET_TRACK_INFO = URL_TTKK_HOST + "/mediaserver/track/info";
		URL_GET_TTKK_UPLOAD = URL_TTKK_HOST
				+ "/mediaserver/albums/uploadusermediadata";
		URL_GET_TTKK_BUY = URL_TTKK_HOST + "/mediaserver/albums/buy";
		// 商店模块
		URL_GET_STORE_ADCATE = URL_STORE_HOST + "/ant_market/web/getadcate";
		URL_GET_STORE_APPLIST = URL_STORE_HOST + "/ant_market/web/gethotapps";
		URL_GET_STORE_APPINFO = URL_STORE_HOST + "/ant_market/web/getappinfo";
		// The buy and activation-check calls use the wallet host with the /purse/app path.
		URL_BUY_STORE_APP = URL_WALLET_HOST + "/purse/app/buy_app";
		URL_CHECK_STORE_APP = URL_WALLET_HOST + "/purse/app/search_activate";
		// 主题模块
		URL_GET_THEME_MENU = URL_STORE_HOST + "/ant_market/theme/getcategorymenu";
		URL_GET_THEME_LIST = URL_STORE_HOST + "/ant_market/theme/getcategorythemelist";
		URL_GET_THEME_BANNER = URL_STORE_HOST + "/ant_market/theme/getadvs";
		URL_GET_THEME_BAG = URL_STORE_HOST + "/ant_market/theme/getpackagebyid";
		// 铃声模块
		URL_GET_RING = URL_PHOTO_HOST + "/photo/second/get_ring";
		URL_DEL_RING = URL_PHOTO_HOST + "/photo/second/delete_ring";
		URL_SET_RING = URL_PHOTO_HOST + "/photo/second/add_ring";
		// 奖励语接口
		URL_MOVE_DIAMOND = URL_YYAPP_HOST + "/yyapp/app/move_diamond";
		URL_GET_POINT_HIS = URL_YYAPP_HOST + "/yyapp/app/get_point_history";
		URL_ADD_POINT = URL_YYAPP_HOST + "/yyapp/app/add_point";
		URL_SIG_DAY = URL_YYAPP_HOST + "/yyapp/app/sig_day";
		URL_SIG_HISTORY = URL_YYAPP_HOST + "/yyapp/app/sig_history";
		URL_GET_REPORT = URL_YYAPP_HOST + "/yyapp/app/get_report";
		URL_GET_CHILD_DIAMOND = URL_YYAPP_HOST + "/yyapp/app/get_child";
		URL_REFRESH_WXTOKEN = URL_YYAPP_HOST + "/yyapp/app/refresh_token";
		URL_GET_COUPON = URL_YYAPP_HOST + "/yyapp/app/get_coupon";
		URL_GIVE_COUPON = URL_YYAPP_HOST + "/yyapp/app/give_coupon";
		URL_GET_BUY_LIST = URL_YYAPP_HOST + "/yyapp/app/get_buylist";
		URL_GET_UPDATE_LIST = URL_YYAPP_HOST + "/yyapp/app/get_updatelist";
		// 获取token接口
		URL_GET_TOKEN = URL_TOKEN_HOST + "/tokenserver/gettoken";
		URL_REFRESH_TOKEN = URL_TOKEN_HOST + "/tokenserver/refreshtoken";
	}
}
