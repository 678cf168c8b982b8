package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.NoticeData;

import java.util.ArrayList;

/** The system notices the server holds (query_bulletin); each arrives unread. */
public class NoticeRsp extends BaseRsp {
    private ArrayList<NoticeData> notice_list;

    public ArrayList<NoticeData> getNotice_list() {
        return notice_list;
    }
}
