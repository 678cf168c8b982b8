package com.evletix.fwatch.activity;

import android.os.Bundle;

import com.evletix.fwatch.utils.Domain;

/**
 * 咪咕有声书的章节页(extras bookid、authToken、bookName、bookDesc)：咪咕网页的章节列表，点章节在页内收听
 */
public class BookChapterActivity extends MiguActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("migu_url", Domain.URL_MIGU_GET_CHAPTER_LIST + "?bookId=" + getIntent().getStringExtra("bookid")
                + "&authToken=" + getIntent().getStringExtra("authToken"));
        super.onCreate(savedInstanceState);
    }
}
