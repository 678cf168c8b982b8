/*
 * Holds a card set as one back image plus an array of pages, each with an image and any number of
 * audio files. Lookups by page, and by audio index within a page, return null whenever a level of
 * the data is missing or an index is past its end. removeFiles deletes the back image and every
 * page's image and audios under TMP_PATH, then runs the base cleanup.
 */
package com.evletix.player.bean;

import com.evletix.player.model.Utils;

/**
 * 卡片 信息
 */
public class CardInfo extends BaseInfo {
    public String backImage;
    public CardPage[] pages;

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public CardPage[] getPages() {
        return pages;
    }

    public void setPages(CardPage[] pages) {
        this.pages = pages;
    }

    public String getImage(int page) {
        String image = null;
        if (pages != null && pages.length > page) {
            image = pages[page].getImage();
        }
        return image;
    }

    public String[] getAudios(int page) {
        String[] audios = null;
        if (pages != null && pages.length > page) {
            audios = pages[page].getAudios();
        }
        return audios;
    }

    /**
     * Two bounds are checked: page 1, index 2 returns null unless page 1 exists and holds at least
     * three audios.
     */
    public String getAudio(int page, int index) {
        String[] audios = null;
        String audio = null;
        if (pages != null && pages.length > page) {
            audios = pages[page].getAudios();
            if (audios != null && audios.length > index) {
                audio = audios[index];
            }
        }
        return audio;
    }

    public int getPageCount() {
        int count = 0;
        if (pages != null) {
            count = pages.length;
        }
        return count;
    }

    @Override
    public void removeFiles() {
        Utils.deleteFile(Utils.TMP_PATH + backImage);

        if (pages != null && pages.length > 0) {
            for (int i = 0; i < pages.length; i++) {
                Utils.deleteFile(Utils.TMP_PATH + pages[i].getImage());
                String[] tmpAudios = pages[i].getAudios();
                // A page without audios is skipped rather than iterated.
                if (tmpAudios != null && tmpAudios.length > 0) {
                    for (String audio : tmpAudios) {
                        Utils.deleteFile(Utils.TMP_PATH + audio);
                    }
                }
            }
        }
        super.removeFiles();
    }
}
