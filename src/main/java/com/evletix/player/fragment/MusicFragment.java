/*
 * Shows the playing song's cover in a circular image that spins while playback runs, plus the
 * single lyric line for the current position. OnMusicChanged drives everything: it toggles the
 * animation when the play state changes, swaps the cover when the title changes, and, for lyric
 * files not ending in txt, looks up the line matching the position. The last title is shared
 * state: showCover sets it, and both the lyric reset and the cover reload compare against it.
 */
package com.evletix.player.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evletix.player.R;
import com.evletix.player.activity.MusicActivity;
import com.evletix.player.model.StringUtil;
import com.evletix.player.music.PlayLrc;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

public class MusicFragment extends Fragment implements MusicActivity.OnMusicChangedListener {
    private static String TAG = "MusicFragment";
    private Context mContext;
    private View mView;

    private CircleImageView ivCover;
    private TextView tvLrc;
    //动画
    private Animation operatingAnim;

    private String title;
    private Bitmap mCoverBitmap;
    private boolean isPlaying;
    private String lrcStr;

    /**
     * Decodes a file as RGB_565, two bytes per pixel, so a 500x500 cover takes 500,000 bytes
     * instead of 1,000,000 with ARGB_8888. Returns null when the file cannot be opened or read.
     */
    public static Bitmap getLocalBitmap(String pathFile){
        Bitmap bitmap = null;
        try {
            Log.i(TAG, "getLocalBitmap");
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bmpFactoryOptions.inPurgeable = true;
            bmpFactoryOptions.inInputShareable = true;

            FileInputStream stream = new FileInputStream(pathFile);
            bitmap = BitmapFactory.decodeStream(stream, null, bmpFactoryOptions);
            stream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        mContext = getActivity();
        // The view and its animation are created once and reused across view re-creation. The view
        // is detached from any earlier parent first.
        if (mView == null) {
            mView = inflater.inflate(R.layout.player_fragment_music, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initView() {
        Log.i(TAG, "initView");
        ivCover = (CircleImageView) mView.findViewById(R.id.iv_cover);
        tvLrc = (TextView)mView.findViewById(R.id.tv_lrc);

        initAnim();
    }

    private void initAnim() {
        Log.i(TAG, "initAnim");
        // The animation is loaded once and reused for every start.
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.player_rorate);
    }

    @Override
    public void OnMusicChanged(int position, boolean isPlaying, String name, String lrcPath, String coverPath, String title) {
        Log.i(TAG, "OnMusicChanged");
        // Nothing is shown until the view exists, and a play-state change that arrives earlier is
        // not recorded.
        if(ivCover==null){
            return;
        }
        // Only a change of play state is acted on: playing spins the cover and stopping clears
        // the animation. isPlaying is stored for showLrc.
        if(this.isPlaying != isPlaying){
            if(!isPlaying){
                ivCover.clearAnimation();
            }else{
                ivCover.startAnimation(operatingAnim);
            }
            this.isPlaying = isPlaying;
        }
        // showCover stores the title, so the lyric line is reset here, while a new title still
        // differs from the stored one.
        if(tvLrc!=null&&(StringUtil.isEmpty(this.title)||!this.title.equals(title))){
            tvLrc.setText(R.string.player_lrc);
        }
        showCover(coverPath, title);
        // A txt lyric file has no timed line to show, so the line is hidden; a null path leaves it
        // unchanged.
        if(lrcPath!=null&&!lrcPath.endsWith("txt")){
            showLrc(position, lrcPath, title);
        }else if(lrcPath!=null&&lrcPath.endsWith("txt")){
            if(tvLrc!=null){
                tvLrc.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Returns at once for the title already shown, so the file is decoded only once per song.
     */
    private void showCover(String coverUri, String title) {
        Log.i(TAG, "showCover1");
        if(!StringUtil.isEmpty(this.title)&&this.title.equals(title)){
            Log.i(TAG, "showCover2");
            return;
        }
        Log.i(TAG, "showCover3");
        ivCover.setFocusable(false);
        ivCover.setFocusableInTouchMode(false);

        if(StringUtil.isEmpty(coverUri)){
            ivCover.setImageResource(R.drawable.player_fwatch512);
        }else {
            // The previous bitmap is recycled before the new one is decoded, so at most one cover
            // bitmap is held.
            if (mCoverBitmap != null && !mCoverBitmap.isRecycled()) {
                mCoverBitmap.recycle();
                mCoverBitmap = null;
            }
            mCoverBitmap = getLocalBitmap(coverUri);

            if (mCoverBitmap != null && !mCoverBitmap.isRecycled() && ivCover != null) {
                ivCover.setImageBitmap(mCoverBitmap);
            } else if (ivCover != null && mCoverBitmap == null) {
                ivCover.setImageResource(R.drawable.player_fwatch512);
            }
        }
        this.title = title;
    }

    /**
     * Reads the whole lyric file again on each call. Only while playing, it shows the text after
     * the first ] of the first line that contains the formatted position and has text after it;
     * for a line [x]Hello the text shown is Hello. With no matching line, or while paused, the
     * previous text stays.
     */
    private void showLrc(int position, String lrcPath, String title) {
        Log.i(TAG, "showLrc");
        if(tvLrc==null){
            return;
        }
        tvLrc.setVisibility(View.VISIBLE);
        lrcStr = PlayLrc.read(lrcPath);
        // An empty or unreadable file shows the not-exist message instead.
        if(StringUtil.isEmpty(lrcStr)){
            tvLrc.setText(R.string.player_lrc_not_exist);
            return;
        }
        BufferedReader br = new BufferedReader(new StringReader(lrcStr));
        String str = "";
        try {
            while ((str = br.readLine()) != null) {
                if(isPlaying) {
                    if(str.substring(str.indexOf("]") + 1).length() > 0 && str.contains(PlayLrc.formatMS(position))){
                        tvLrc.setText(str.substring(str.indexOf("]") + 1));
                        br.close();
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the last cover bitmap when the fragment is destroyed.
        if (mCoverBitmap != null && !mCoverBitmap.isRecycled()) {
            mCoverBitmap.recycle();
            mCoverBitmap = null;
        }
    }
}
