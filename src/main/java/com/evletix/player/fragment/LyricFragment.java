/*
 * Shows a song's lyrics either as timed lines in an LrcView or, for a path ending in txt, as plain
 * text in a scroll view. OnMusicChanged is the only entry point. It remembers the last title, so a
 * file is loaded only when the title changes, and repeated calls for the same song only move the
 * LrcView's current line.
 */
package com.evletix.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evletix.player.R;
import com.evletix.player.activity.MusicActivity;
import com.evletix.player.model.StringUtil;
import com.evletix.player.view.LrcView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class LyricFragment extends Fragment implements MusicActivity.OnMusicChangedListener {

    private LinearLayout mView;
    private TextView tvLrc;
    private ScrollView scrollView;
    private LrcView lyricView;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; it is removed from any earlier parent before being
        // returned.
        if (mView == null) {
            mView = (LinearLayout)inflater.inflate(R.layout.player_fragment_lyric, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initView() {
        lyricView =  (LrcView)mView.findViewById(R.id.lyricView);
        tvLrc = (TextView)mView.findViewById(R.id.tv_lrc);
        scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
    }

    @Override
    public void OnMusicChanged(int position, boolean isPlaying, String name, String lrcPath, String coverPath, String title) {
        // Calls arriving before the view exists are dropped.
        if(mView==null||lyricView==null||tvLrc==null){
            return;
        }
        // A null lrcPath matches neither branch and leaves the display as it was.
        if(lrcPath!=null&&!lrcPath.endsWith("txt")){
            lyricView.setVisibility(View.VISIBLE);
            tvLrc.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            // For the same song, only the highlighted line follows the play position, and only if
            // the file held lyrics.
            if(!StringUtil.isEmpty(this.title)&&this.title.equals(title)){
                if(lyricView.hasLrc()){
                    lyricView.changeCurrent(position);
                }
            }else{
                this.title = title;
                lyricView.setLrcPath(lrcPath);
            }
        }else if(lrcPath!=null&&lrcPath.endsWith("txt")){
            lyricView.setVisibility(View.GONE);
            tvLrc.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);

            if(StringUtil.isEmpty(this.title)||!this.title.equals(title)){
                this.title = title;
                try {
                    showTxtLrc(lrcPath);
                } catch (Exception e) {
                    // A missing or unreadable text file shows the not-exist message. The title is
                    // already stored, so the file is not retried for this song.
                    tvLrc.setText(R.string.player_lrc_not_exist);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the file line by line and shows it with a newline after each line, so lines a and b
     * show as a, newline, b, newline.
     */
    private void showTxtLrc(String path) throws Exception {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        File file;
        String line;
        file = new File(path);
        br = new BufferedReader(new FileReader(file));
        while ((line = br.readLine()) != null) {
            sb.append(line + "\n");
        }
        br.close();
        tvLrc.setText(sb.toString());
    }

    public LrcView getLrcView(){
        return lyricView;
    }
}
