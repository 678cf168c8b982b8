/*
 * Two static helpers: one turns a millisecond count into an "mm:ss" string, the other reads a
 * whole UTF-8 text file into one string.
 */
package com.evletix.player.music;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class PlayLrc {

    /**
     * Sub-second parts are dropped and minutes are not capped: 65000 gives "01:05", 3725000 gives
     * "62:05".
     */
    public static String formatMS(int time) {
        int totalTime = time / 1000;

        int mins = totalTime / 60;
        int sec = totalTime % 60;
        String formatTime = "";
        if (sec >= 10 && mins >= 10) {
            formatTime = mins + ":" + sec;
        } else if (sec < 10 && mins >= 10) {
            formatTime = mins + ":0" + sec;
        } else if (mins < 10 && sec < 10) {
            formatTime = "0" + mins + ":0" + sec;
        } else if (mins >= 10 && sec < 10){
            formatTime = mins + ":0" + sec;
        }else if (mins < 10 && sec >= 10){
            formatTime = "0"+mins + ":" + sec;
        }
        return formatTime;
    }

    /**
     * Each line gets a trailing "\n"; on any exception the text read so far, possibly empty, is
     * returned.
     */
    public static String read(String path) {
        BufferedReader reader;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String text = "";
            while ((text = reader.readLine()) != null) {
                sb.append(text + "\n");
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();

    }
}
