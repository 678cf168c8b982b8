package com.evletix.fwatch.data;

import java.io.Serializable;
import java.util.ArrayList;

public class AppDetail implements Serializable {
    private String appId;
    private String appName;
    private int appType;
    private Integer buttonType;
    private int charge;
    private String description;
    private String developer;
    private int downloadCount;
    private int fee;
    private String iconUrl;
    private String itemId;
    private int item_id;
    private float mark;
    private MiguInfo miguInfo;
    private String path;
    private int price;
    private int sales;
    private Integer showType;
    private PlayerProperty playerProperty;
    private AppSmartInfo smartInfo;
    private ArrayList<String> smartShot;
    private String type;
    private AppWatchInfo watchInfo;
    private ArrayList<String> watchShot;
    private Boolean exist;
    private boolean is_default;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppType() {
        return appType;
    }

    public Integer getButtonType() {
        return buttonType;
    }

    public void setButtonType(Integer buttonType) {
        this.buttonType = buttonType;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public String getDescription() {
        return description;
    }

    public String getDeveloper() {
        return developer;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getItem_id() {
        return item_id;
    }

    public float getMark() {
        return mark;
    }

    public MiguInfo getMiguInfo() {
        return miguInfo;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPrice() {
        return price;
    }

    public int getSales() {
        return sales;
    }

    public Integer getShowType() {
        return showType;
    }

    public void setShowType(Integer showType) {
        this.showType = showType;
    }

    public PlayerProperty getPlayerProperty() {
        return playerProperty;
    }

    public AppSmartInfo getSmartInfo() {
        return smartInfo;
    }

    public ArrayList<String> getSmartShot() {
        return smartShot;
    }

    public String getType() {
        return type;
    }

    public AppWatchInfo getWatchInfo() {
        return watchInfo;
    }

    public ArrayList<String> getWatchShot() {
        return watchShot;
    }

    public Boolean isExist() {
        return exist;
    }

    public void setExist(Boolean exist) {
        this.exist = exist;
    }

    public boolean is_default() {
        return is_default;
    }

    public int getAppIdInt() {
        try {
            return Integer.parseInt(appId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static class PlayerProperty implements Serializable {
        private int item_id;

        public int getItem_id() {
            return item_id;
        }
    }

    public static class MiguInfo implements Serializable {
        private String bookid;
        private String authtoken;
        private String respath;
        private ArrayList<MiGuResInfo> miguurl;

        public String getBookid() {
            return bookid;
        }

        public String getAuthtoken() {
            return authtoken;
        }

        public String getRespath() {
            return respath;
        }

        public ArrayList<MiGuResInfo> getMiguurl() {
            return miguurl;
        }
    }
}
