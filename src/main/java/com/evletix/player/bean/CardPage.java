package com.evletix.player.bean;

/**
 * 卡片的一张：图片与若干音频(相对 Utils.TMP_PATH)
 */
public class CardPage {
    private String image;
    private String[] audios;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String[] getAudios() {
        return audios;
    }

    public void setAudios(String[] audios) {
        this.audios = audios;
    }
}
