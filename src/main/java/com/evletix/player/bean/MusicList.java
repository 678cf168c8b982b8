package com.evletix.player.bean;

import java.util.ArrayList;

/**
 * 播放列表：列表 id(应用的 item_id)、歌曲与起始位置
 */
public class MusicList {
    private String id;
    private ArrayList<MusicInfo> list;
    private int position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<MusicInfo> getList() {
        return list;
    }

    public void setList(ArrayList<MusicInfo> list) {
        this.list = list;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
