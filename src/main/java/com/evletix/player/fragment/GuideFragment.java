/*
 * Shows the songs that MusicManager reports as a list of covers and names, and starts MusicService
 * to play the one tapped. The list data is loaded in onCreate and can be reloaded through
 * refreshMusicList. The adapter reads mSongZipInfoList directly, so the rows update when that list
 * is replaced and the adapter is notified. The tapped row's position is both stored in
 * MusicManager and sent to the service.
 */
package com.evletix.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.evletix.player.R;
import com.evletix.player.bean.MusicInfo;
import com.evletix.player.model.NoFastClickUtils;
import com.evletix.player.model.PathUtils;
import com.evletix.player.music.MusicManager;
import com.evletix.player.service.MusicService;

import java.io.File;
import java.util.ArrayList;

public class GuideFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Context mContext;
    private View mView;
    private ListView lvMusic;
    private MusicAdapter musicAdapter;
    private MusicManager musicManager;
    //手机中音频文件信息保存
    private ArrayList<MusicInfo> mSongZipInfoList;

    /**
     * mContext is taken before initData because MusicManager.instance is given it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = getActivity();
        initData();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The image loader is set up before any row can ask it to display a cover.
        mContext = getActivity();
        initImageLoader();
        // The inflated view is kept across view re-creation. It is detached from its previous
        // parent first, since a view can have only one parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.player_fragment_guide_music, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (musicManager == null) {
            musicManager = MusicManager.instance(mContext);
        }
        //加载歌曲信息集合
        mSongZipInfoList = musicManager.getSongZipInfos();
    }

    /**
     * 更新音频列表
     */
    public void refreshMusicList() {
        // Without a manager the old list stays; without an adapter, the rows are not yet built and
        // will read the new list when they are.
        if (musicManager != null) {
            mSongZipInfoList = musicManager.getSongZipInfos();
        }
        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
    }

    /*
     *init view
    */
    private void initView() {
        lvMusic = (ListView) mView.findViewById(R.id.lv_music);
        musicAdapter = new MusicAdapter();
        lvMusic.setAdapter(musicAdapter);
        lvMusic.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that isFastDoubleClick reports as too close to the previous one are ignored, so one
        // song is not started twice.
        if (!NoFastClickUtils.isFastDoubleClick(1000)) {
            musicManager.setPosition(position);
            //播放对应音频文件
            startMusicService(0, position);
        }
    }

    /**
     * The service receives the message code and the list position as the int extras msg and
     * position.
     */
    private void startMusicService(int msg, int position) {
        Intent play = new Intent(mContext, MusicService.class);
        play.putExtra("msg", msg);
        play.putExtra("position", position);
        mContext.startService(play);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Per-row view references are kept as the row's tag, so findViewById runs only when a row is
     * first inflated.
     */
    public class ViewHolder {
        private ImageView ivCover;
        private TextView tvName;
    }

    /**
     * 内部类,适配器
     */
    private class MusicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A list not yet loaded counts as empty, so the ListView shows no rows instead of
            // failing.
            if (mSongZipInfoList == null) {
                return 0;
            }
            return mSongZipInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSongZipInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their holder; only new rows are inflated and looked up.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.player_listitem_guide_music, null);
                holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_music_cover);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_music_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(mSongZipInfoList.get(position).getCoverUri(), holder.ivCover,
                    new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.player_ic_default_app)//设置图片Uri为空或是错误的时候显示的图片
                            .showImageOnFail(R.drawable.player_ic_default_app)//设置图片加载或解码过程中发生错误显示的图片
                            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                            .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                            .considerExifParams(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                            .build());//构建完成
            holder.tvName.setText(mSongZipInfoList.get(position).getName());
            return convertView;
        }
    }

    /**
     * Configures the shared ImageLoader singleton: a disk cache of 50*1024*1024 = 52,428,800 bytes
     * and a memory cache of 2*1024*1024 = 2,097,152 bytes. Newest requests are served first, so
     * rows just scrolled into view load before older ones. ImageLoader keeps the first
     * configuration it is given, so later calls from onCreateView do not change it.
     */
    public void initImageLoader() {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(mContext);
        builder.threadPriority(Thread.NORM_PRIORITY - 2);//设置当前线程优先级
        builder.denyCacheImageMultipleSizesInMemory();//解码图像的大尺寸将在内存中缓存先前解码图像的小尺寸
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());//设置磁盘缓存时候的文件名称
        builder.diskCacheSize(50*1024*1024);//磁盘缓存空间(单位为字节)
        builder.memoryCacheSize(2*1024*1024);//内存缓存空间(单位为字节)
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);//任务处理顺序
        builder.diskCache(new UnlimitedDiskCache(new File(PathUtils.getProjectDir() + File.separator + "image")));//自定义缓存路径
        builder.writeDebugLogs();//打印debug log
        ImageLoader.getInstance().init(builder.build());//初始化ImageLoader
    }
}
