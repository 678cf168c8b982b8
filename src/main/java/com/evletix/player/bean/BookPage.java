package com.evletix.player.bean;

/**
 * 书本的一页：图片与音频(相对 Utils.TMP_PATH)
 */
public class BookPage {
    private String image;
    private String audio;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
