package com.evletix.player.bean;

/**
 * 资源信息基类：类型(1歌曲，2书本，3卡片)与标题
 */
public class BaseInfo {
    Integer type;
    String title;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Deletes the files unpacked for this resource; the base holds none, subclasses delete theirs
     * and then call this.
     */
    public void removeFiles() {
    }
}
