package com.evletix.fwatch.videocall;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evletix.fwatch.activity.AgoraActivity;
import com.evletix.fwatch.activity.CalledActivity;
import com.evletix.fwatch.activity.SammboActivity;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The call in progress on the TRTC screens (CalledActivity, VideoActivity): room, both ids, the
 * watch's name and the call type (0 voice and 1 video when the watch calls, 2 voice and 3 video
 * when the phone does); and a call the watch asks for (onWatchCall).
 */
public class VideoCallData {
    public static String mUserId;
    public static String mWatchId;
    public static String mRoomId;
    public static int call_type;
    public static String call_appellation;
    /** How long a call waits for the other side before it is given up as busy, in ms. */
    public static long hangupTime = 60 * 1000;

    public static void myLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Frame 1016: watch watchId asks for a call (cmd, the command of that call). A TRTC video call
     * in the watch's room (its own user id, as the phone's room is the phone's) waits in
     * UserManager.video_data for CalledActivity, a Sammbo or Agora one ({room, flag 2 video}) in
     * video_data2 or video_data3 for SammboActivity or AgoraActivity; the screen opens now, or when
     * the app comes back from the background if the system holds the start back.
     */
    public static void onWatchCall(Context context, int watchId, int cmd) {
        boolean sammbo = cmd == CmdSocketService.START_SAMMBO_VIDEO;
        if (sammbo || cmd == CmdSocketService.START_AGORA_VIDEO) {
            try {
                String call = new JSONObject().put("room", String.valueOf(watchId)).put("flag", 2).toString();
                if (sammbo) {
                    UserManager.instance().video_data2 = call;
                } else {
                    UserManager.instance().video_data3 = call;
                }
            } catch (JSONException e) {
                return;
            }
            context.startActivity(new Intent(context, sammbo ? SammboActivity.class : AgoraActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("direction", 2).putExtra("room_id", String.valueOf(watchId))
                    .putExtra("watch_userid", watchId).putExtra("type", 2));
            return;
        }
        if (cmd != CmdSocketService.START_QQ_VIDEO) {
            return;
        }
        try {
            UserManager.instance().video_data = new JSONObject().put("r", String.valueOf(watchId))
                    .put("n", String.valueOf(watchId)).put("t", "1").toString();
        } catch (JSONException e) {
            return;
        }
        context.startActivity(new Intent(context, CalledActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
