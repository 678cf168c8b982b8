/*
 * Holds a book as an array of pages, each naming one image and one audio file. Lookups by page
 * index return null when there are no pages or the index is past the end. removeFiles deletes
 * every page's files before the base cleanup.
 */
package com.evletix.player.bean;

import com.evletix.player.model.Utils;

/**
 * 书本 信息
 */
public class BookInfo extends BaseInfo {
    BookPage[] pages;

    public BookPage[] getPages() {
        return pages;
    }

    public void setPages(BookPage[] pages) {
        this.pages = pages;
    }

    public String getImage(int page) {
        String image = null;
        if (pages != null && pages.length > page) {
            image = pages[page].getImage();
        }
        return image;
    }

    public String getAudio(int page) {
        String audio = null;
        if (pages != null && pages.length > page) {
            audio = pages[page].getAudio();
        }
        return audio;
    }

    public int getPageCount() {
        int pageCount = 0;
        if (pages != null) {
            pageCount = pages.length;
        }
        return pageCount;
    }

    @Override
    public void removeFiles() {
        if(pages!=null&&pages.length>0){
            for (int i = 0; i < pages.length; i++) {
                // Page names are kept relative, so TMP_PATH is put in front only when a file is
                // deleted.
                Utils.deleteFile(Utils.TMP_PATH + pages[i].getAudio());
                Utils.deleteFile(Utils.TMP_PATH + pages[i].getImage());
            }
        }
        super.removeFiles();
    }
}
