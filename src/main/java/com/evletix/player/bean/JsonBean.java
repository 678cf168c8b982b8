/*
 * Holds a content description: a type code, a title, the song audio and lyric names, and a list of
 * screen-size variants. convert reads the type code and builds a SongInfo, BookInfo or CardInfo.
 * It first lets getFixScreen pick one screen variant for the device size, then copies that
 * variant's background and page names, with backslashes turned into forward slashes by replace.
 * Any other type code is logged and yields null, as does a null bean or a null type.
 */
package com.evletix.player.bean;

import android.util.Log;

import java.util.Arrays;

public class JsonBean {
    private static final String TAG = JsonBean.class.getSimpleName();
    Integer type;//1歌曲，2书本，3卡片
    String title;
    String audio;
    String lrc;
    ScreenInfo[] data;

    /**
     * Picks the screen variant to use: null for a null or empty array, the only entry when there
     * is one, and otherwise the first entry at least as wide and as tall as the requested size,
     * falling back to the last entry. For entries 720x1280 and 1080x1920 and a request of
     * 1080x1920, the first fails on width and the second is chosen; a request of 1440x2560 fits
     * neither, so the last, 1080x1920, is returned.
     */
    private static ScreenInfo getFixScreen(ScreenInfo[] data, int screenWidth, int screenHeight) {
        ScreenInfo screenInfo = null;
        if (data != null && data.length != 0) {
            if (data.length == 1) {
                screenInfo = data[0];
            } else {
                for (int i = 0; i < data.length; i++) {
                    if ((data[i].width) >= screenWidth && (data[i].height) >= screenHeight) {
                        screenInfo = data[i];
                        break;
                    }
                }
                if (screenInfo == null) {
                    screenInfo = data[data.length - 1];
                }
            }
        }
        return screenInfo;
    }


    /**
     * The returned object carries only what its type uses: songs get audio, lyric and background
     * image, books get a per-page image and audio, and cards get a back image plus a per-page
     * image and audios.
     */
    public static BaseInfo convert(JsonBean jsonInfo, int screenWidth, int screenHeight) {
        BaseInfo baseInfo = null;
        if(jsonInfo!=null&&jsonInfo.getType()!=null){
            Integer type = jsonInfo.getType();
            switch (type) {
                case 1:
                    SongInfo songInfo = new SongInfo();
                    songInfo.setType(type);
                    songInfo.setTitle(jsonInfo.getTitle());
                    // Lyric and audio are normalised only when present, since replace dereferences
                    // its argument.
                    songInfo.setLrc(jsonInfo.getLrc() == null ? null : replace(jsonInfo.getLrc()));
                    songInfo.setAudio(jsonInfo.getAudio() == null ? null : replace(jsonInfo.getAudio()));

                    //自适应屏幕
                    ScreenInfo screenInfo1 = getFixScreen(jsonInfo.getData(), screenWidth, screenHeight);
                    if (screenInfo1 != null) {
                        String image = replace(screenInfo1.getBg());
                        songInfo.setImage(image);
                    }
                    baseInfo = songInfo;
                    break;
                case 2:
                    BookInfo bookInfo = new BookInfo();
                    bookInfo.setType(type);
                    // Books and cards pass the screen height as the width to match and the width
                    // as the height, the reverse of the song case above.
                    bookInfo.setTitle(jsonInfo.getTitle());

                    //自适应屏幕
                    ScreenInfo screenInfo2 = getFixScreen(jsonInfo.getData(), screenHeight, screenWidth);
                    if (screenInfo2 != null) {
                        PageInfo[] pageInfos = screenInfo2.getPages();
                        if (pageInfos != null && pageInfos.length > 0) {
                            // One BookPage is built per page entry, in the same order, so page
                            // indices line up with the source data.
                            BookPage[] tmpPages = new BookPage[pageInfos.length];
                            for (int i = 0; i < pageInfos.length; i++) {
                                tmpPages[i] = new BookPage();
                                String image = replace(pageInfos[i].getImage());
                                tmpPages[i].setImage(image);
                                String audio = replace(pageInfos[i].getAudio());
                                tmpPages[i].setAudio(audio);
                            }
                            bookInfo.setPages(tmpPages);
                        }
                    }
                    baseInfo = bookInfo;
                    break;
                case 3:
                    CardInfo cardInfo = new CardInfo();
                    cardInfo.setType(type);
                    cardInfo.setTitle(jsonInfo.getTitle());
                    ScreenInfo screenInfo = getFixScreen(jsonInfo.getData(), screenHeight, screenWidth);
                    if (screenInfo != null) {
                        String backImage = replace(screenInfo.getBg());
                        cardInfo.setBackImage(backImage);
                        PageInfo[] pageInfos = screenInfo.getPages();
                        if (pageInfos != null && pageInfos.length > 0) {
                            CardPage[] tmpPages = new CardPage[pageInfos.length];
                            for (int i = 0; i < pageInfos.length; i++) {
                                tmpPages[i] = new CardPage();
                                String image = replace(pageInfos[i].getImage());
                                tmpPages[i].setImage(image);
                                String[] tmpAudios = pageInfos[i].getAudios();
                                // A card page with no audios keeps a null audios array, which
                                // CardInfo's lookups and removeFiles accept.
                                if (tmpAudios != null && tmpAudios.length > 0) {
                                    String[] audios = new String[tmpAudios.length];
                                    for (int j = 0; j < tmpAudios.length; j++) {
                                        String audio = replace(tmpAudios[j]);
                                        audios[j] = audio;
                                    }
                                    tmpPages[i].setAudios(audios);
                                }
                                cardInfo.setPages(tmpPages);
                            }
                        }
                    }
                    baseInfo = cardInfo;
                    break;
                default:
                    // Unknown type codes are logged and baseInfo stays null.
                    Log.e(TAG, "type:" + type);
                    break;
            }
        }
        return baseInfo;
    }

    /**
     * Turns every backslash into a forward slash, so a name such as a\b.png becomes a/b.png.
     */
    private static String replace(String old){
        return old.replace('\\', '/');
    }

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

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public ScreenInfo[] getData() {
        return data;
    }

    public void setData(ScreenInfo[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "JsonBean{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", audio='" + audio + '\'' +
                ", lrc='" + lrc + '\'' +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
