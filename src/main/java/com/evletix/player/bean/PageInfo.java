package com.evletix.player.bean;

/**
 * 资源包描述文件中的一页：书本用 audio，卡片用 audios
 */
public class PageInfo {
    String image;
    String audio;
    String[] audios;

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }

    public String[] getAudios() {
        return audios;
    }
}
