package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the JC call SDK's JCPush (SDK not served; pushes come from the maker's servers): push templates are kept locally, once the client is logged in. */
public class JCPush {
    private static JCPush sInstance;

    private final JCClient mClient;
    private final List<String> mTemplates = new ArrayList<>();

    private JCPush(JCClient client) {
        mClient = client;
    }

    public static synchronized JCPush create(JCClient client) {
        if (sInstance == null) {
            sInstance = new JCPush(client);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    /** The template's text is copied, so the caller may reuse the template object. */
    public boolean addPushInfo(JCPushTemplate template) {
        if (mClient.getState() != JCClient.STATE_LOGINED || template.template == null) {
            return false;
        }
        return mTemplates.add(template.template);
    }
}
