/*
 * Holds a song's background image, audio and lyric paths. The plain setters store each name with
 * TMP_PATH in front, while setImagePath and setAudioPath store a path unchanged.
 */
package com.evletix.player.bean;

import com.evletix.player.model.Utils;

/**
 * 歌曲 信息
 */
public class SongInfo extends BaseInfo {
    String image;
    String audio;
    String lrc;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = getPath(image);
    }

    /**
     * For a path that is already complete; setImage would prefix it a second time.
     */
    public void setImagePath(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = getPath(audio);
    }

    public void setAudioPath(String audio) {
        this.audio = audio;
    }

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = getPath(lrc);
    }

    public String getMusicName() {
        return getTitle();
    }

    /**
     * Plain concatenation: TMP_PATH followed by the name, with no separator added here.
     */
    private String getPath(String path) {
        return Utils.TMP_PATH + path;
    }

    @Override
    public void removeFiles() {
        // The setters already put TMP_PATH in front.
        Utils.deleteFile(image);
        Utils.deleteFile(audio);
        Utils.deleteFile(lrc);
        super.removeFiles();
    }
}
