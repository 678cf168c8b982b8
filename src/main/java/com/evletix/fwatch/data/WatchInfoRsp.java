/*
 * Holds a watch's profile and device status as a response object, and many numeric getters turn a
 * missing (null) value into 0 so callers can do arithmetic without null checks. Display helpers
 * build on those getters: getShowName falls back from mark name to name, getStrFree_space formats
 * the result of getFree_space as KB, MB or GB, and getUnwearTime turns the unworn count into a
 * localized string. getFree_space reads the string field new_space first and writes the parsed
 * number back into free_space, so that value replaces whatever setFree_space stored.
 */
package com.evletix.fwatch.data;

import android.content.Context;

import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

public class WatchInfoRsp extends BaseRsp {
    private String name;
    private String company;
    private String model;
    private String os;
    private Integer max_ram;
    private String head_url;
    private Integer power;
    private Integer step;
    private Integer weight;
    private Integer sex;
    private Integer age;
    private Integer stature;
    private String watch_mobile;
    private Long free_space;
    private Integer scrn_width;
    private Integer scrn_height;
    private Integer scrn_type;
    private Integer capability;
    private Integer new_capability;
    private Integer alert;
    private Integer watch_userid;
    private Integer version;
    private String markName;
    private Boolean online;
    private boolean is_manager;
    private String cornet;
    private int wmodel;
    private Integer wbar;
    private String qq;
    private int three_capability;
    /**
     * Must hold a decimal long whenever it is non-empty, because getFree_space parses it with
     * Long.parseLong, which throws NumberFormatException on anything else.
     */
    private String new_space;// 可用空间(字节) long
    /**
     * getUnwearTime divides this by 60 and then by 60 again to pick one of three strings; a value
     * of 0 or below yields null.
     */
    private int unwear_time;// 手表未佩戴时间
    private int move_status;
    private String imei;

    public int getMove_status() {
        return move_status;
    }

    public WatchInfoRsp() {

    }

    /**
     * userid must be non-null: calling toString on a null Integer throws NullPointerException, so
     * the name is only ever built from a real id.
     */
    public WatchInfoRsp(Integer userid) {
        this.watch_userid = userid;
        this.name = userid.toString();
    }

    public Integer getUserId() {
        return watch_userid;
    }

    public void setUserId(Integer watch_userid) {
        this.watch_userid = watch_userid;
    }

    /**
     * Falls back to the user id's decimal text when name is empty by ZmStringUtil.isEmpty; that
     * path unboxes watch_userid, so the id must be set by then.
     */
    public String getName() {
        if (ZmStringUtil.isEmpty(name)) {
            return Integer.toString(this.watch_userid);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSex() {
        // A missing sex reads as 2, and any stored value is returned unchanged.
        if (this.sex == null || this.sex.equals(""))
            return 2;

        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getHeadUrl() {
        return head_url;
    }

    public void setHeadUrl(String head_url) {
        this.head_url = head_url;
    }

    public Integer getAge() {
        // A missing age reads as 0.
        if (this.age == null)
            return 0;

        if (this.age.equals("")) {
            return 0;
        }
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getWatchMobile() {
        return watch_mobile;
    }

    public void setWatchMobile(String watch_mobile) {
        this.watch_mobile = watch_mobile;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getVersion() {
        if (this.version == null) {
            return 0;
        }
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Integer getScrn_width() {
        if (this.scrn_width == null) {
            return 0;
        }
        return scrn_width;
    }

    public void setScrn_width(Integer scrn_width) {
        this.scrn_width = scrn_width;
    }

    public Integer getScrn_height() {
        if (this.scrn_height == null) {
            return 0;
        }
        return scrn_height;
    }

    public void setScrn_height(Integer scrn_height) {
        this.scrn_height = scrn_height;
    }

    public Integer getScrn_type() {
        if (this.scrn_type == null) {
            return 0;
        }
        return scrn_type;
    }

    public void setScrn_type(int scrn_type) {
        this.scrn_type = scrn_type;
    }

    public Integer getMax_ram() {
        if (this.max_ram == null) {
            return 0;
        }
        return max_ram;
    }

    public void setMax_ram(Integer max_ram) {
        this.max_ram = max_ram;
    }

    public Integer getCapability() {
        if (this.capability == null) {
            return 0;
        }
        return capability;
    }

    public void setCapability(int capability) {
        this.capability = capability;
    }

    public Integer getNew_capability() {
        if (this.new_capability == null) {
            return 0;
        }
        return new_capability;
    }

    /**
     * Primitive field, so it reads 0 when the response never set it.
     */
    public int getThree_capability() {
        return three_capability;
    }

    public void setNew_capability(Integer new_capability) {
        this.new_capability = new_capability;
    }

    //获取剩余空间
    public Long getFree_space() {
        //更新
        if (!ZmStringUtil.isEmpty(new_space)) {
            // Runs on every call, so a non-empty new_space always wins; for example, new_space
            // "2048" makes this return 2048 even after setFree_space(100L).
            free_space = Long.parseLong(new_space);
        }

        // With neither field set, the result is 0L, so getStrFree_space gets a number rather than
        // null from this path.
        if (this.free_space == null) {
            return 0l;
        }
        return free_space;
    }


    public void setFree_space(Long free_space) {
        this.free_space = free_space;
    }

    /**
     * Returns the boxed value as is, so it can be null; unboxing it in a boolean test would throw
     * NullPointerException.
     */
    public Boolean isOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public Integer getAlert() {
        if (this.alert == null) {
            return 0;
        }
        return alert;
    }

    public void setAlert(Integer alert) {
        this.alert = alert;
    }

    public Integer getPower() {
        if (this.power == null) {
            return 0;
        }
        return power;
    }

    public void setPower(Integer power) {
        this.power = power;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getShowName() {
        // Order of preference: mark name, then getName, which itself falls back to the user id.
        String name = getMarkName();
        if (ZmStringUtil.isEmpty(name)) {
            name = getName();
            if (ZmStringUtil.isEmpty(name)) {
                name = getUserId() + "";
            }
        }
        return name;
    }

    public Integer getStature() {
        if (this.stature == null)
            return 0;

        if (this.stature.equals(""))
            return 0;

        return stature;
    }

    public void setStature(Integer stature) {
        this.stature = stature;
    }

    public Integer getWeight() {
        if (this.weight == null)
            return 0;

        if (this.weight.equals(""))
            return 0;
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getStep() {
        if (this.step == null)
            return 0;

        if (this.step.equals(""))
            return 0;
        return step;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public boolean is_manager() {
        return is_manager;
    }

    public void setIs_manager(boolean is_manager) {
        this.is_manager = is_manager;
    }

    public String getCornet() {
        return cornet;
    }

    public void setCornet(String cornet) {
        this.cornet = cornet;
    }

    public int getWmodel() {
        return wmodel;
    }

    public void setWmodel(int wmodel) {
        this.wmodel = wmodel;
    }

    public Integer getWbar() {
        return wbar;
    }

    public void setWbar(Integer wbar) {
        this.wbar = wbar;
    }

    public String getQq() {
        // Returns an empty string instead of null so callers can use the value directly.
        if (qq == null) {
            return "";
        }
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * <p>Title: getStrFree_space</p>
     * <p>Description: 根据存储单位进行格式化 </p>
     */
    public String getStrFree_space() {

        if (getFree_space() == null)
            return null;

        // Integer division truncates, so, for example, 5,000,000 bytes gives 4882 KB; that is not
        // below 1024, so it becomes 4 MB.
        long d = getFree_space() / 1024;
        if (d < 1024) {
            return String.valueOf(d) + "KB";
        }
        d = d / 1024;
        if (d < 1024) {
            return String.valueOf(d) + "MB";
        }

        // Reached only at 1024 MB and above; it starts again from the byte count so the fraction
        // survives. For example, 3,221,225,472 bytes becomes 3,145,728 KB, then 3.0 as a double,
        // giving "3.0GB". String.format uses the default locale, so the decimal separator can be a
        // comma.
        double b = (double) (getFree_space() / 1024) / 1024 / 1024;
        String value = String.format("%.1f", b);
        return value + "GB";

    }

    public String getUnwearTime(Context context) {

        if (unwear_time<=0){
            return null;
        }

        // Below 60 the raw value is passed in; below 3600 it is divided by 60 once (150 gives 2);
        // above that it is divided by 60 twice (7300 gives 121, then 2).
        if (unwear_time < 60) {
            return context.getResources().getString(R.string.unwear_time1, unwear_time);
        }else if (unwear_time<3600){
            return context.getResources().getString(R.string.unwear_time2, unwear_time/60);
        }else{
            return context.getResources().getString(R.string.unwear_time3, (unwear_time/60)/60);
        }
    }

    public boolean is8910() {
        // True only on an exact match with this literal; a null os gives false.
        return os == null ? false : os.equals("MTK50_COS");
    }

    /**
     * 是否支持健康数据
     */
    public boolean isSupportHealth() {
        int support = 0x10000000;  //新能力第28位
        // Masks bit 28 of the new capability value; a null new_capability reads as 0 and gives
        // false. For example, 0x10000001 & 0x10000000 equals 0x10000000, so the result is true.
        support = support & getNew_capability();

        if (support == 0x10000000) {
            return true;
        }
        return false;
    }

    public String getImei() {
        return imei;
    }
}
