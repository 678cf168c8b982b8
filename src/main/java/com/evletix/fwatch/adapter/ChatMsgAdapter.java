/*
 * Backs a chat ListView with a caller-owned list of messages. getView chooses one of eight holder
 * subclasses from each message's view type; every holder inflates the same two-sided row layout
 * and shows either the received (left) half or the sent (right) half. Voice clips play through one
 * lazily created PlayVoice shared by all rows, and playVoiceViews maps row icons back to message
 * ids so that playback can find and reset the right animation after rows are recycled. When a
 * received clip ends, the next unread received clip plays on its own. Missed video call rows open
 * one of four call screens, chosen from the watch's capability bits.
 */
package com.evletix.fwatch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.activity.AccountSettingsActivity;
import com.evletix.fwatch.activity.AgoraActivity;
import com.evletix.fwatch.activity.AnyChatCallActivity;
import com.evletix.fwatch.activity.ChatActivity;
import com.evletix.fwatch.activity.FriendDetailActivity;
import com.evletix.fwatch.activity.SammboActivity;
import com.evletix.fwatch.activity.StrangerDetailActivity;
import com.evletix.fwatch.activity.VideoActivity;
import com.evletix.fwatch.data.QQVideoParam;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.ChatGroup;
import com.evletix.fwatch.talk.ChatMsg;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.ExpressUtil;
import com.evletix.fwatch.utils.RxTimer;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.ChatImageView;
import com.evletix.fwatch.view.ImageOptions;
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class ChatMsgAdapter extends BaseAdapter {
	/**
	 * The list is stored as given, not copied, so the caller must call notifyDataSetChanged after
	 * changing it.
	 */
	private List<ChatMsg> mCells;
	private Context mCtx;
	private LayoutInflater mInflater;
	/**
	 * Used to look up the watch's capability bits in startVideoRecall and passed on as the
	 * "watch_userid" extra to the call screens.
	 */
	private int mWatchUserid;

	public ChatMsgAdapter(Context ctx, List<ChatMsg> data,int watch_userid) {
		this.mCtx = ctx;
		this.mCells = data;
		mInflater = LayoutInflater.from(ctx);
		mWatchUserid = watch_userid;
	}

	@Override
	public int getCount() {
		return mCells.size();
	}

	@Override
	public Object getItem(int position) {
		return mCells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of holder types in getView (types 0 to 7); ListView only recycles
		// a convertView into rows of the same type.
		return 8;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsg cell = mCells.get(position);
		return cell.getViewType();
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsg msg = mCells.get(position);

		ViewHolder viewHolder = null;
		// A new holder inflates its own row and stores itself as the row's tag. A recycled row
		// comes back with its holder in the tag, and because types match, the cast below gets the
		// right subclass.
		if (convertView == null) {

			switch (getItemViewType(position)) {
			case 0:
				viewHolder = new SendTextViewHolder();
				break;
			case 1:
				viewHolder = new SendVoiceViewHolder();
				break;
			case 2:
				viewHolder = new SendImageViewHolder();
				break;
			case 3:
				viewHolder = new RecvTextViewHolder();
				break;
			case 4:
				viewHolder = new RecvVoiceViewHolder();
				break;
			case 5:
				viewHolder = new RecvImageViewHolder();
				break;
			case 6:
				viewHolder = new NotifyViewHolder();
				break;
			case 7:
				viewHolder = new RecvCallViewHolder();
				break;
			// A type outside 0 to 7 gets the base holder, which only does the group nickname step
			// and shows both halves as the layout defines them.
			default:
				viewHolder = new ViewHolder();
				break;
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.setData(msg, position);
		return viewHolder.getRootView();
	}

	/**
	 * Received messages look up the sender in the private chat or as a group member, and fall back
	 * to the default head image when no one is found. Sent messages show the current user's own
	 * head through ImageLoader.
	 */
	private void showUserIcon(final ChatMsg msg, ImageView ivHead) {
		ChatFriend user = null;

		if (msg.getMsgComeFrom() == ChatMsg.MSG_RECV_TYPE_RECV) {
			if(ChatActivity.instance.isPrivateChat()){
				user = ChatDbOperationManager.getInstance().mPrivateChat;
			}else{
				user = ChatDbOperationManager.getInstance().mPublicChat.getMemberByUserId(msg.getUserId());
			}
			if (user == null) {
				Glide.with(mCtx).load(R.drawable.default_head).into(ivHead);
			} else {
				if (!ZmStringUtil.isEmpty(user.getIconUrl())) {
					Glide.with(mCtx).load(user.getIconUrl()).placeholder(R.drawable.default_head).into(ivHead);
				} else {
					ivHead.setImageResource(R.drawable.default_head);
				}
			}
		} else {
			ImageLoader.getInstance().displayImage(
					UserManager.instance().getHeadUrl(), ivHead,
					ImageOptions.getHeadOptions());
		}

		// Copied into a final local so the click listener can capture the sender found above.
		final ChatFriend option = user;
		ivHead.setOnClickListener(new OnClickListener() {// 头像点击事件

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// The user's own avatar opens account settings. For a received message with no
				// known sender, the click does nothing.
				if (msg.getMsgComeFrom() == ChatMsg.MSG_RECV_TYPE_SEND) {
					it.setClass(mCtx, AccountSettingsActivity.class);
				} else {
					//private chat empty
					if(option==null){
						return;
					}
					
					it.putExtra("user_id", UserManager.instance().getUserId().intValue());
					ChatFriend phone = ChatDbOperationManager.getInstance()
							.getPhoneFriend(msg.getUserId());
					
					// Someone who is not a phone friend opens the stranger screen, preferring the
					// group member record and falling back to the sender found earlier. A phone
					// friend opens the friend screen by id and group id.
					if (phone == null) {
						ChatGroup mPublicChat=ChatDbOperationManager.getInstance().mPublicChat;
						if(null!=mPublicChat){
							phone = mPublicChat.getMemberByUserId(msg.getUserId());
						}
						if(phone!=null){
							it.putExtra("friend", phone);
							it.setClass(mCtx, StrangerDetailActivity.class);
						}else{
							it.putExtra("friend", option);
							it.setClass(mCtx, StrangerDetailActivity.class);
						}
						
					} else {
						it.putExtra("friend_id", msg.getUserId());
						it.putExtra("group_id", msg.getGrounpId());
						it.setClass(mCtx, FriendDetailActivity.class);

					}
				}
				mCtx.startActivity(it);
			}
		});
	}

	/**
	 * Maps a clip length to a bubble width in px. Clips up to 2 long get the minimum width d
	 * (60dp). Longer clips follow the parabola a(t-M)^2 - aM^2 + b, which passes through d at t =
	 * 2, so the two cases join, and which is capped at the chat_max_length dimension D. Example
	 * with M = 60, d = 180, D = 600: a = -180/3604 ≈ -0.0499 and b ≈ 168.2, so t = 3 gives about
	 * 185 px and t = 60 gives about 348 px.
	 */
	private int memsureVoiceViewWidth(int rcdTime) {
		float D = mCtx.getResources().getDimension(R.dimen.chat_max_length);
		float d = AbViewUtil.dip2px(mCtx, 60);
		float maxRcdTime = ChatActivity.instance.getRecordMaxTime()/1000.0F;
		int width = 0;
		if (rcdTime > 2) {

			float a = (4 * maxRcdTime + d - D) / (maxRcdTime * maxRcdTime + 4);
			float b = (d - 4 * a + 4 * a * maxRcdTime);
			width = (int) (a * rcdTime * rcdTime - 2 * a * maxRcdTime * rcdTime + b);
			if (width > D)
				width = (int) D;
		} else {
			width = (int) d;
		}

		return width;
	}

	/**
	 * Reports false until a clip has first been played, because the player is created lazily.
	 */
	public boolean isPlaying() {
		if (playVoice != null) {
			return playVoice.isPlay();
		}
		return false;
	}

	public void rePlay() {
		if (playVoice != null) {
			playVoice.rePlay();
		}
	}

	/**
	 * Scans forward from the given message for a received voice clip that is still unread, and
	 * returns null if the id is not in the list. The starting message is itself scanned, but
	 * playMusic has already marked it read, so the result is a later one.
	 */
	public ChatMsg getNextUnplayMsg(int msgId) {
		int pos = getMsgPos(msgId);
		if (pos < 0) {
			return null;
		}

		for (int i = pos; i < mCells.size(); i++) {
			ChatMsg msg = mCells.get(i);
			if (msg.getMsgType() == ChatMsg.MSG_TYPE_VOICE
					&& (msg.getMsgState() == ChatMsg.MSG_VOICE_UNREAD)
					&& (msg.getMsgComeFrom() == ChatMsg.MSG_RECV_TYPE_RECV)) {
				return msg;
			}

		}
		return null;
	}

	/**
	 * Reverse lookup in playVoiceViews. Because recycled icons are re-put with their new message
	 * id, this returns null for a message whose row is not currently bound.
	 */
	public ImageView getUnpalyMsgView(ChatMsg msg) {
		for (ImageView key : playVoiceViews.keySet()) {
			Integer msgId = playVoiceViews.get(key);
			if (msgId != null && msgId.intValue() == msg.getMsgId()) {
				return key;
			}
		}

		return null;
	}

	/**
	 * Keyed by the voice icon view, so each recycled row has one entry, which is overwritten with
	 * whichever message the row shows now.
	 */
	private Map<ImageView, Integer> playVoiceViews = new HashMap<ImageView, Integer>();

	private int getMsgPos(int msgId) {
		for (int i = 0; i < mCells.size(); i++) {
			ChatMsg msg = mCells.get(i);
			if (msgId == msg.getMsgId()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Each flag tests one bit with a mask. For example, (x & 1<<8) equals 256 only when bit 8 is
	 * set. The first matching flag picks the screen, in the order bit 25, bit 24, then bit 8 of
	 * the three_capability field, then bit 17. If no flag is set, nothing opens.
	 */
	private void startVideoRecall(ChatMsg msg){
		int Qqvideo=WatchManager.instance().getWatch(mWatchUserid).getThree_capability()&1<<8;
		boolean is_qqvideo=false;
		if(Qqvideo==256){
			is_qqvideo=true;
		}
		int anychat=WatchManager.instance().getWatch(mWatchUserid).getCapability()&1<<17;
		boolean is_anychat=false;
		//是anychat视频
		if(anychat==131072){
			is_anychat=true;
		}
		int tencent=WatchManager.instance().getWatch(mWatchUserid).getCapability();
		boolean is_tencent=false;
        if((tencent & 1<<25)==33554432){
            is_tencent=true;
        }
		//声网方案
		boolean is_agora=false;
		int agora=WatchManager.instance().getWatch(mWatchUserid).getCapability();
		if((agora & 1<<24)==16777216){
			is_agora=true;
		}
		QQVideoParam.Param data = null;
		try {
			// The message data is parsed as JSON. A parse failure, null data or a non-numeric t
			// field is caught below, and then no screen opens.
			data = new Gson().fromJson(msg.getData(),QQVideoParam.Param.class);
	        if(is_tencent) {
	            Intent it = new Intent(mCtx, SammboActivity.class);
	            it.putExtra("watch_userid", mWatchUserid);
	            it.putExtra("type", data.flag);
	            mCtx.startActivity(it);
	        }else if(is_agora) {
				Intent it = new Intent(mCtx, AgoraActivity.class);
				it.putExtra("watch_userid", mWatchUserid);
				it.putExtra("type", data.flag);
				mCtx.startActivity(it);
			}  else if (is_qqvideo) {
				Intent it = new Intent(mCtx, VideoActivity.class);
				int room=Integer.parseInt(data.t);
				// Adds 2 to the parsed t value, for example t "1" gives a talk_type of 3.
				it.putExtra("talk_type",room+2);
				it.putExtra("room_id", data.r);
				it.putExtra("watch_userid", mWatchUserid);
				mCtx.startActivity(it);
			}else if(is_anychat){
				Intent it = new Intent(mCtx, AnyChatCallActivity.class);
				it.putExtra("watch_userid", mWatchUserid);
				it.putExtra("type", data.flag);
				mCtx.startActivity(it);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks an unread clip as read in memory and in the database before playing it, so
	 * getNextUnplayMsg skips it later. The unread dot is hidden by searching the icon's
	 * grandparent for iv_voice_circle, which depends on the row layout nesting.
	 */
	private void playMusic(final ChatMsg msg, final ImageView view) {
		if (playVoice == null) {
			playVoice = new PlayVoice();
		}
		if (msg.getMsgState() == ChatMsg.MSG_VOICE_UNREAD) {
			msg.setMsgState(ChatMsg.MSG_VOICE_READ);// 已读
			ChatDbOperationManager.getInstance().updateMsgState(msg);
			if (msg.getMsgComeFrom() == ChatMsg.MSG_RECV_TYPE_RECV
					&& view != null) {
				((ViewGroup) view.getParent().getParent())
						.findViewById(R.id.iv_voice_circle).setVisibility(
								View.INVISIBLE);
			}
		}
		playVoice.play(msg, view);

	}


	/**
	 * Unlike PlayVoice.stop, this also releases the MediaPlayer and drops the PlayVoice, so the
	 * next playMusic builds a fresh player.
	 */
	public void stop() {
		if (playVoice != null) {
			playVoice.stop();
			playVoice.mMsg=null;
			AudioManager am = (AudioManager) mCtx.getSystemService(mCtx.AUDIO_SERVICE);
			am.abandonAudioFocus(null);
            am.setMode(AudioManager.MODE_NORMAL);
			playVoice.mMediaPlayer.release();
			playVoice = null;
		}
	}
	private PlayVoice playVoice;
	private AudioManager audioManager;
	/**
	 * Used to delay the start of each clip in PlayVoice.play.
	 */
	private RxTimer rxTimer=new RxTimer();
	
	/**
	 * Holds the one MediaPlayer. mMsg is the clip that is current or about to start, and mView is
	 * the icon animated for it. This object is also the completion listener that chains playback.
	 */
	private class PlayVoice implements MediaPlayer.OnCompletionListener {
		private MediaPlayer mMediaPlayer;
		public ChatMsg mMsg;
		private ImageView mView;

		public PlayVoice() {
			super();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(this);
		}

		/**
		 * The msgId argument is not used. The method also returns true while the current message
		 * is flagged as playing, which covers the delay before the player actually starts.
		 */
		public boolean isPlay(int msgId) {
			if(mMediaPlayer.isPlaying()){
				return true;
			}
			
			return mMsg==null?false:mMsg.isPlayVoice();
		}
		
		public boolean isPlay() {
			return mMediaPlayer.isPlaying();
		}

		/**
		 * Requests transient audio focus and sets the speakerphone unless voice play mode is 3.
		 * Tapping the current clip again stops it and clears mMsg, so the clip toggles. Tapping a
		 * different clip resets the old clip's icon.
		 */
		public void play(final ChatMsg msg, final ImageView view) {
			audioManager = (AudioManager) mCtx
					.getSystemService(mCtx.AUDIO_SERVICE);
			audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

			ChatActivity chatactivity = ChatActivity.instance;
			if (chatactivity != null) {
                chatactivity.setSpeakerphoneOn(UserManager.instance().getVoicePlayMode()!=3);
			}
			if(mMsg!=null){
				if(mMsg.getMsgId()==msg.getMsgId()){
					stop();
					mMsg=null;
					return;
				}
				if(isPlay(mMsg.getMsgId())){
					stopAnim();
				}
				
			}
			
			mMsg=msg;
			// Mode 3 waits 1000 instead of 100 before starting.
			int delay_time=UserManager.instance().getVoicePlayMode()==3?1000:100;
			
			rxTimer.timer(delay_time,new RxTimer.RxAction() {
				@Override
				public void action(long number) {
					// If stop or a second tap cleared mMsg during the delay, the clip is not
					// started.
					if (mMsg == null) {
						return;
					}
					try {
						// reset returns the player to idle, which setDataSource requires, and it
						// also cuts off any clip still sounding. prepare is synchronous here.
						mMediaPlayer.reset();
						mMediaPlayer.setDataSource(mMsg.getData());
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						mMsg.setPlayVoice(true);

						mView = view;
						if (mView != null) {
							if (mMsg.getMsgComeFrom() == ChatMsg.MSG_RECV_TYPE_RECV) {
								 mView.setImageResource(R.drawable.anim_voice_play_left);
							} else {
								mView.setImageResource(R.drawable.anim_voice_play_right);
							}
							AnimationDrawable animDrawable =(AnimationDrawable) mView.getDrawable();
							if(animDrawable!=null) {
								animDrawable.start();
							}
						}												
					} catch (Exception e) {
						stop();
						mMsg=null;
						e.printStackTrace();
					}
				}
			});
		}
		
		/**
		 * Restarts the current clip from the beginning; this does nothing when no clip is playing.
		 */
		public void rePlay() {
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.seekTo(0);
			}
		}
		
		/**
		 * Clears the playing flag and puts the static icon back, but only if the message's row is
		 * still bound in playVoiceViews.
		 */
		public void stopAnim(){
			if (this.mMsg != null) {
				mMsg.setPlayVoice(false);
				ImageView view = getUnpalyMsgView(mMsg);
				if (view != null) {
					if (mMsg.getMsgComeFrom() == ChatMsg.MSG_RECV_TYPE_RECV) {
						view.setImageResource(R.drawable.voice_play_left);
					}else{
						view.setImageResource(R.drawable.voice_play_right);
					}
				}

			}
		}
		
		/**
		 * Leaves mMsg set, which onCompletion depends on to decide whether to chain to the next
		 * clip.
		 */
		public void stop() {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				AudioManager am = (AudioManager) mCtx.getSystemService(mCtx.AUDIO_SERVICE);
				am.abandonAudioFocus(null);
				am.setMode(AudioManager.MODE_NORMAL);
			}
			stopAnim();
		}

		/**
		 * A cleared mMsg means playback was stopped on purpose, so only the speakerphone is
		 * restored. Otherwise only received clips chain to the next unread one through playMusic;
		 * sent clips and the end of the list release focus and clear mMsg.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mView != null && mView.getDrawable() instanceof AnimationDrawable) {
				AnimationDrawable animDrawable = (AnimationDrawable) mView.getDrawable();
				if(animDrawable!=null) {
					animDrawable.stop();
				}
			}
			stop();
			if(mMsg==null){
				ChatActivity chatactivity = ChatActivity.instance;
				if (chatactivity != null) {
					chatactivity.setSpeakerphoneOn(true);
				}
				return;
			}else{
				int msgId=mMsg.getMsgId();
				ChatMsg nextMsg=null;
				if(mMsg.getMsgComeFrom() == ChatMsg.MSG_RECV_TYPE_RECV){
					nextMsg=getNextUnplayMsg(msgId);
				}
				if (nextMsg != null) {
					ImageView view = getUnpalyMsgView(nextMsg);
					playMusic(nextMsg, view);
				}else{
					AudioManager am = (AudioManager) mCtx.getSystemService(mCtx.AUDIO_SERVICE);
					am.abandonAudioFocus(null);
					mMsg=null;
					ChatActivity chatactivity = ChatActivity.instance;
					if (chatactivity != null) {
						chatactivity.setSpeakerphoneOn(true);
					}

				}
			}

		}

	}

	/**
	 * Inflates the full row, which has both a received (left) and a sent (right) half, and stores
	 * itself as the row tag for reuse. Subclasses set isComMsg and show one half. Its default of 0
	 * is compared against the received constant in refreshView.
	 */
	class ViewHolder {
		public ChatMsg msg;
		public View rootView;
		public int isComMsg = 0;
		public TextView tvSendTime;
		public TextView tvContent_left;
		public TextView tvNicname;
		public CircleImageView icon_left;
		public ImageView msg_state_icon_left;// 消息状态的Image view
		public ChatImageView ivImage_left;
		public GifImageView gvGif_left;
		public TextView tvTime_left;
		public View leftContent;
		public TextView tvContent_right;
		public CircleImageView icon_right;
		public ImageView msg_state_icon_right;// 消息状态的Image view
		public ChatImageView ivImage_right;
		public GifImageView gvGif_right;
		public TextView tvTime_right;
		public int msgType;
		public View rightContent;
		public ImageView ivVoiceCircle;

		public ViewHolder() {
			rootView = mInflater.inflate(R.layout.list_chat_item, null);
			rootView.setTag(this);

			tvSendTime = (TextView) rootView.findViewById(R.id.tv_sendtime);
			tvContent_left = (TextView) rootView
					.findViewById(R.id.tv_chatcontent_left);
			tvContent_right = (TextView) rootView
					.findViewById(R.id.tv_chatcontent_right);
			tvNicname = (TextView) rootView.findViewById(R.id.nicname);

			gvGif_left = (GifImageView) rootView.findViewById(R.id.gv_gif_left);
			gvGif_right = (GifImageView) rootView
					.findViewById(R.id.gv_gif_right);
			leftContent = rootView.findViewById(R.id.rl_recv);
			rightContent = rootView.findViewById(R.id.rl_send_right);
			ivVoiceCircle = (ImageView) rootView
					.findViewById(R.id.iv_voice_circle);

			tvTime_left = (TextView) rootView.findViewById(R.id.rcd_time_left);
			tvTime_right = (TextView) rootView.findViewById(R.id.rcd_time_right);

			ivImage_left = (ChatImageView) rootView
					.findViewById(R.id.tv_image_left);
			ivImage_right = (ChatImageView) rootView
					.findViewById(R.id.tv_image_right);

			icon_left = (CircleImageView) rootView
					.findViewById(R.id.chat_head_left);
			icon_right = (CircleImageView) rootView
					.findViewById(R.id.chat_head_right);

			msg_state_icon_left = (ImageView) rootView
					.findViewById(R.id.iv_anim_left);
			msg_state_icon_right = (ImageView) rootView
					.findViewById(R.id.iv_anim_right);

		}

		public View getRootView() {
			return rootView;
		}

		/**
		 * Called for every bind, new or recycled, so refreshView must set every view state that an
		 * earlier message could have changed.
		 */
		public void setData(final ChatMsg msg, int position) {
			this.msg = msg;
			msgType = msg.getMsgType();
			refreshView(position);
		}

		/**
		 * Applies only to received holders in a group chat: the nickname shows when
		 * getShowNicname() is 1, and an unknown member shows the unnamed label. In a private chat
		 * the nickname view is left as it is.
		 */
		public void refreshView(int position) {
			if (isComMsg == ChatMsg.MSG_RECV_TYPE_RECV) {
				if(!ChatActivity.instance.isPrivateChat()){
					if(ChatActivity.instance.getShowNicname()==1){
						tvNicname.setVisibility(View.VISIBLE);
						ChatFriend friend=ChatDbOperationManager
								.getInstance().mPublicChat
								.getMemberByUserId(msg
										.getUserId());
						if(friend==null){
							tvNicname.setText(R.string.text_unnamed);
						}else{
							tvNicname.setText(friend.getShowName());
						}
					}else{
						tvNicname.setVisibility(View.GONE);
					}
				}
				
			}
		}
	}

	/**
	 * A sent text bubble. It shows the send state icon, shows the text or a gif when the text is a
	 * known emoji key in mDefaultMap, and shows the time or notify label.
	 */
	private class SendTextViewHolder extends ViewHolder {
		public SendTextViewHolder() {
			isComMsg = ChatMsg.MSG_RECV_TYPE_SEND;
		}

		@Override
		public void refreshView(int position) {
			super.refreshView(position);
			leftContent.setVisibility(View.GONE);
			rightContent.setVisibility(View.VISIBLE);
			ivVoiceCircle.setVisibility(View.INVISIBLE);
			// Normal hides the state icon, sending shows the loading animation, and any other
			// state shows the failure tip.
			if (msg.getMsgSendState() == ChatMsg.MSG_SEND_STATE_NORMAL) {
				msg_state_icon_right.setVisibility(View.INVISIBLE);
			} else if (msg.getMsgSendState() == ChatMsg.MSG_SEND_STATE_SENDING) {
				msg_state_icon_right.setVisibility(View.VISIBLE);
				msg_state_icon_right.setImageResource(R.drawable.chat_loading);
				AnimationDrawable animDrawable = (AnimationDrawable) msg_state_icon_right
						.getDrawable();
				if (!animDrawable.isRunning()) {
					animDrawable.start();
				}
			} else {// fail
				msg_state_icon_right.setVisibility(View.VISIBLE);
				msg_state_icon_right.setImageResource(R.drawable.fb_msg_tip);
				msg_state_icon_right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The state is checked again at click time because the holder may since
						// have been rebound to a message in another state. Resending sets the
						// state to sending in the database and in memory, then redraws so the
						// loading icon shows.
						if (msg.getMsgSendState() != ChatMsg.MSG_SEND_STATE_FAIL) {
							return;
						}
						ChatActivity.instance.justSendMsg(msg);
						ChatDbOperationManager.getInstance()
								.updateMsgSendStateByMsgId(msg.getMsgId(),
										ChatMsg.MSG_SEND_STATE_SENDING);
						msg.setMsgSendState(ChatMsg.MSG_SEND_STATE_SENDING);
						notifyDataSetChanged();
					}
				});
			}
			if (msg.getMsgType() == ChatMsg.MSG_TYPE_TEXT) {// 文字消息
				String temp = ChatDbOperationManager.getInstance().mDefaultMap
						.get(msg.getData());
				if (temp != null) {
					int resId = ExpressUtil.getGifResIdByCharacter(temp,
							msg.getData(), mCtx);
					tvContent_right.setVisibility(View.GONE);
					gvGif_right.setVisibility(View.VISIBLE);
					gvGif_right.setImageResource(resId);
				} else {
					tvContent_right.setVisibility(View.VISIBLE);
					gvGif_right.setVisibility(View.GONE);
				}
				ivImage_right.setVisibility(View.GONE);
				// The text is set even when the gif replaces it, and any compound drawables left
				// from earlier binds are cleared.
				tvContent_right.setText(msg.getData());
				tvTime_right.setText("");
				tvContent_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
			}

			showUserIcon(msg, icon_right);
			// Shows the label when the message asks for a time, or when its come-from value equals
			// the notify type; in that case the label shows the message data instead of the time.
			if (msg.isShowTime()
					|| msg.getMsgComeFrom() == ChatMsg.MSG_TYPE_NOTIFY) {
				tvSendTime.setVisibility(View.VISIBLE);
				if(msg.getMsgComeFrom() != ChatMsg.MSG_TYPE_NOTIFY)
				{
					tvSendTime.setText(msg.getStrTime());
				}else{
					tvSendTime.setText(msg.getData());
				}
				
			} else {
				tvSendTime.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * The received counterpart of SendTextViewHolder: it shows the left half and has no send state
	 * icon.
	 */
	private class RecvTextViewHolder extends ViewHolder {
		public RecvTextViewHolder() {
			isComMsg = ChatMsg.MSG_RECV_TYPE_RECV;
		}

		@Override
		public void refreshView(int position) {
			super.refreshView(position);
			rightContent.setVisibility(View.GONE);
			leftContent.setVisibility(View.VISIBLE);
			ivVoiceCircle.setVisibility(View.INVISIBLE);
			if (msg.getMsgType() == ChatMsg.MSG_TYPE_TEXT) {
				if (ChatDbOperationManager.getInstance().mDefaultMap.containsKey(msg.getData())) {
					int resId = ExpressUtil.getGifResIdByCharacter(ChatDbOperationManager.mDefaultMap.get(msg.getData()),msg.getData(),mCtx);
					tvContent_left.setVisibility(View.GONE);
					gvGif_left.setVisibility(View.VISIBLE);
					gvGif_left.setImageResource(resId);
				} else {
					tvContent_left.setVisibility(View.VISIBLE);
					gvGif_left.setVisibility(View.GONE);
				}
				ivImage_left.setVisibility(View.GONE);
				tvContent_left.setText(msg.getData());
				tvTime_left.setText("");
				tvContent_left.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
			}
			showUserIcon(msg, icon_left);

			if (msg.isShowTime()
					|| msg.getMsgComeFrom() == ChatMsg.MSG_TYPE_NOTIFY) {
				tvSendTime.setVisibility(View.VISIBLE);
				if(msg.getMsgComeFrom() != ChatMsg.MSG_TYPE_NOTIFY)
				{
					tvSendTime.setText(msg.getStrTime());
				}else{
					tvSendTime.setText(msg.getData());
				}
				
			} else {
				tvSendTime.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * A sent picture bubble. It uses the same send state handling as SendTextViewHolder, except
	 * the loading animation is started without checking whether it is already running.
	 */
	private class SendImageViewHolder extends ViewHolder {
		public SendImageViewHolder() {
			isComMsg = ChatMsg.MSG_RECV_TYPE_SEND;
		}

		@Override
		public void refreshView(int position) {
			super.refreshView(position);
			leftContent.setVisibility(View.GONE);
			rightContent.setVisibility(View.VISIBLE);
			ivVoiceCircle.setVisibility(View.INVISIBLE);

			if (msg.getMsgSendState() == ChatMsg.MSG_SEND_STATE_NORMAL) {
				msg_state_icon_right.setVisibility(View.INVISIBLE);
			} else if (msg.getMsgSendState() == ChatMsg.MSG_SEND_STATE_SENDING) {
				msg_state_icon_right.setVisibility(View.VISIBLE);
				msg_state_icon_right.setImageResource(R.drawable.chat_loading);
				AnimationDrawable animDrawable = (AnimationDrawable) msg_state_icon_right
						.getDrawable();
				animDrawable.start();

			} else {// fail
				msg_state_icon_right.setVisibility(View.VISIBLE);
				msg_state_icon_right.setImageResource(R.drawable.fb_msg_tip);
				msg_state_icon_right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (msg.getMsgSendState() != ChatMsg.MSG_SEND_STATE_FAIL) {
							return;
						}
						ChatActivity.instance.justSendMsg(msg);
						ChatDbOperationManager.getInstance()
								.updateMsgSendStateByMsgId(msg.getMsgId(),
										ChatMsg.MSG_SEND_STATE_SENDING);
						msg.setMsgSendState(ChatMsg.MSG_SEND_STATE_SENDING);
						notifyDataSetChanged();
					}
				});
			}

			if (msg.getMsgType() == ChatMsg.MSG_TYPE_PIC) {
				gvGif_right.setVisibility(View.GONE);
				tvContent_right.setVisibility(View.GONE);
				ivImage_right.setVisibility(View.VISIBLE);
				tvTime_right.setText("");
				// The picture index is captured at bind time, so tapping opens the preview at this
				// message's picture.
				final int index = msg.getPicMsgIndex();
				ivImage_right.loadImage(msg.getData());

				ivImage_right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ChatActivity.instance.goToPreviewActivity(index);

					}
				});

			}

			showUserIcon(msg, icon_right);
			if (msg.isShowTime()
					|| msg.getMsgComeFrom() == ChatMsg.MSG_TYPE_NOTIFY) {
				tvSendTime.setVisibility(View.VISIBLE);
				if(msg.getMsgComeFrom() != ChatMsg.MSG_TYPE_NOTIFY)
				{
					tvSendTime.setText(msg.getStrTime());
				}else{
					tvSendTime.setText(msg.getData());
				}
				
			} else {
				tvSendTime.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A received picture bubble. It also stores the picture index as the image view's tag.
	 */
	private class RecvImageViewHolder extends ViewHolder {
		public RecvImageViewHolder() {
			isComMsg = ChatMsg.MSG_RECV_TYPE_RECV;
		}

		@Override
		public void refreshView(int position) {
			super.refreshView(position);
			rightContent.setVisibility(View.GONE);
			leftContent.setVisibility(View.VISIBLE);
			ivVoiceCircle.setVisibility(View.INVISIBLE);

			if (msg.getMsgType() == ChatMsg.MSG_TYPE_PIC) {
				gvGif_left.setVisibility(View.GONE);
				tvContent_left.setVisibility(View.GONE);
				ivImage_left.setVisibility(View.VISIBLE);
				tvTime_left.setText("");
				final int index = msg.getPicMsgIndex();
				ivImage_left.setTag(index);

				ivImage_left.loadImage(msg.getData());

				ivImage_left.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ChatActivity.instance.goToPreviewActivity(index);
					}
				});
			}
			showUserIcon(msg, icon_left);

			if (msg.isShowTime()
					|| msg.getMsgComeFrom() == ChatMsg.MSG_TYPE_NOTIFY) {
				tvSendTime.setVisibility(View.VISIBLE);
				if(msg.getMsgComeFrom() != ChatMsg.MSG_TYPE_NOTIFY)
				{
					tvSendTime.setText(msg.getStrTime());
				}else{
					tvSendTime.setText(msg.getData());
				}
			} else {
				tvSendTime.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * A sent voice bubble. The anim icon is found and made visible once, in the constructor, and
	 * reused for every bind.
	 */
	private class SendVoiceViewHolder extends ViewHolder {
		private ImageView ivVoiceAnim;

		public SendVoiceViewHolder() {
			isComMsg = ChatMsg.MSG_RECV_TYPE_SEND;

			ivVoiceAnim = (ImageView) getRootView().findViewById(
					R.id.iv_voice_anim_right);
			ivVoiceAnim.setVisibility(View.VISIBLE);
		}

		@Override
		public void refreshView(int position) {
			super.refreshView(position);

			leftContent.setVisibility(View.GONE);
			rightContent.setVisibility(View.VISIBLE);
			ivVoiceCircle.setVisibility(View.INVISIBLE);
			if (msg.getMsgSendState() == ChatMsg.MSG_SEND_STATE_NORMAL) {
				msg_state_icon_right.setVisibility(View.INVISIBLE);
			} else if (msg.getMsgSendState() == ChatMsg.MSG_SEND_STATE_SENDING) {
				msg_state_icon_right.setVisibility(View.VISIBLE);
				msg_state_icon_right.setImageResource(R.drawable.chat_loading);
				AnimationDrawable animDrawable = (AnimationDrawable) msg_state_icon_right
						.getDrawable();
				animDrawable.start();
			} else {// fail
				msg_state_icon_right.setVisibility(View.VISIBLE);
				msg_state_icon_right.setImageResource(R.drawable.fb_msg_tip);
				msg_state_icon_right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (msg.getMsgSendState() != ChatMsg.MSG_SEND_STATE_FAIL) {
							return;
						}
						ChatActivity.instance.justSendMsg(msg);
						ChatDbOperationManager.getInstance()
								.updateMsgSendStateByMsgId(msg.getMsgId(),
										ChatMsg.MSG_SEND_STATE_SENDING);
						msg.setMsgSendState(ChatMsg.MSG_SEND_STATE_SENDING);
						notifyDataSetChanged();
					}
				});
			}
			if (msg.getMsgType() == ChatMsg.MSG_TYPE_VOICE) {
				// The max time is converted by integer division, and longer clips are clamped down
				// to it before the width and duration label are computed.
				int maxTime=ChatActivity.instance.getRecordMaxTime()/1000;
				if(msg.getRcdTime()>maxTime){
					msg.setRcdTime(maxTime);
				}
				
				msg.setTextLength(memsureVoiceViewWidth(msg.getRcdTime()));
				tvContent_right.setVisibility(View.VISIBLE);
				tvContent_right.setWidth(msg.getTextLength());
				ivImage_right.setVisibility(View.GONE);
				tvContent_right.setText("");
				gvGif_right.setVisibility(View.GONE);
				// The duration is shown as the number followed by a double quote, for example 12".
				tvTime_right.setText(msg.getRcdTime() + "\"");
				tvContent_right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The message is read again from the list at the captured position when
						// clicked, not taken from the bind.
						ChatMsg msg = mCells.get(position);
						playMusic(msg, ivVoiceAnim);
					}
				});

				// Restores the icon state after recycling: a message flagged as playing gets the
				// animated drawable, and the animation runs only while the player reports playing.
				if (!msg.isPlayVoice()) {
					ivVoiceAnim.setImageResource(R.drawable.voice_play_right);
				} else {
					ivVoiceAnim.setImageResource(R.drawable.anim_voice_play_right);
					Drawable animDrawable = ivVoiceAnim.getDrawable();
					if (animDrawable instanceof AnimationDrawable) {
						AnimationDrawable animDrawable2 = (AnimationDrawable) animDrawable;
						if (playVoice.isPlay(msg.getMsgId())) {
							if (!animDrawable2.isRunning())
								animDrawable2.start();
						}
					}

				}

				// Registers this icon for the message so stopAnim and autoplay can find it; a
				// recycled icon replaces its old message id.
				playVoiceViews.put(ivVoiceAnim, msg.getMsgId());

			}

			showUserIcon(msg, icon_right);

			if (msg.isShowTime()
					|| msg.getMsgComeFrom() == ChatMsg.MSG_TYPE_NOTIFY) {
				tvSendTime.setVisibility(View.VISIBLE);
				if(msg.getMsgComeFrom() != ChatMsg.MSG_TYPE_NOTIFY)
				{
					tvSendTime.setText(msg.getStrTime());
				}else{
					tvSendTime.setText(msg.getData());
				}
				
			} else {
				tvSendTime.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * A received voice bubble. It adds a lower clamp of 1 to the duration and shows the unread dot
	 * for unread clips.
	 */
	private class RecvVoiceViewHolder extends ViewHolder {
		private ImageView ivVoiceAnim;

		public RecvVoiceViewHolder() {
			isComMsg = ChatMsg.MSG_RECV_TYPE_RECV;
			ivVoiceAnim = (ImageView) getRootView().findViewById(
					R.id.iv_voice_anim_left);
			ivVoiceAnim.setVisibility(View.VISIBLE);
			ivVoiceAnim.setImageResource(R.drawable.voice_play_left);
		}

		@Override
		public void refreshView(int position) {
			super.refreshView(position);

			rightContent.setVisibility(View.GONE);
			leftContent.setVisibility(View.VISIBLE);

			if (msg.getMsgType() == ChatMsg.MSG_TYPE_VOICE) {
				int maxTime=ChatActivity.instance.getRecordMaxTime()/1000;
				if(msg.getRcdTime()>maxTime){
					msg.setRcdTime(maxTime);
				}
				if(msg.getRcdTime()<1){
					msg.setRcdTime(1);
				}
				if (msg.getMsgState() == ChatMsg.MSG_VOICE_UNREAD) {
					ivVoiceCircle.setVisibility(View.VISIBLE);
				} else {
					ivVoiceCircle.setVisibility(View.INVISIBLE);
				}
				msg.setTextLength(memsureVoiceViewWidth(msg.getRcdTime()));
				tvContent_left.setVisibility(View.VISIBLE);
				// Padding is zeroed so the width set below covers the whole bubble.
				tvContent_left.setPadding(0, 0, 0, 0);
				ivImage_left.setVisibility(View.GONE);
				tvContent_left.setText("");
				gvGif_left.setVisibility(View.GONE);
				tvTime_left.setText(msg.getRcdTime() + "\"");
				tvContent_left.setWidth(msg.getTextLength());
				tvContent_left.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ChatMsg msg = mCells.get(position);
						playMusic(msg, ivVoiceAnim);
					}
				});
				if (!msg.isPlayVoice()) {
					ivVoiceAnim.setImageResource(R.drawable.voice_play_left);
				} else {
					ivVoiceAnim.setImageResource(R.drawable.anim_voice_play_left);
					Drawable animDrawable = ivVoiceAnim.getDrawable();
					if (animDrawable instanceof AnimationDrawable) {
						AnimationDrawable animDrawable2 = (AnimationDrawable) animDrawable;
						// Checks for null here because a received row can be bound before any clip
						// has played.
						if (playVoice!=null&&playVoice.isPlay(msg.getMsgId())) {
							if (!animDrawable2.isRunning())
								animDrawable2.start();
						}
					}

				}

				playVoiceViews.put(ivVoiceAnim, msg.getMsgId());
			}

			showUserIcon(msg, icon_left);

			if (msg.isShowTime()
					|| msg.getMsgComeFrom() == ChatMsg.MSG_TYPE_NOTIFY) {
				tvSendTime.setVisibility(View.VISIBLE);
				if(msg.getMsgComeFrom() != ChatMsg.MSG_TYPE_NOTIFY)
				{
					tvSendTime.setText(msg.getStrTime());
				}else{
					tvSendTime.setText(msg.getData());
				}
			} else {
				tvSendTime.setVisibility(View.GONE);
			}

		}
	}
	
	
	/**
	 * A missed video call row. It shows a fixed label in place of a voice bubble, and tapping it
	 * starts a call back through startVideoRecall.
	 */
	private class RecvCallViewHolder extends ViewHolder {
		private ImageView ivVoiceAnim;

		public RecvCallViewHolder() {
			isComMsg = ChatMsg.MSG_RECV_TYPE_RECV;
			ivVoiceAnim = (ImageView) getRootView().findViewById(
					R.id.iv_voice_anim_left);
			ivVoiceAnim.setVisibility(View.VISIBLE);
			ivVoiceAnim.setImageResource(R.drawable.voice_play_left);
		}

		@Override
		public void refreshView(int position) {
			super.refreshView(position);

			rightContent.setVisibility(View.GONE);
			leftContent.setVisibility(View.VISIBLE);

			if (msg.getMsgType() == ChatMsg.MSG_TYPE_VIDEO_RECALL) {
				
				ivVoiceCircle.setVisibility(View.INVISIBLE);
				tvContent_left.setVisibility(View.VISIBLE);
				// The left padding is 36dp in px and the right padding a third of it; if 36dp
				// comes to 72 px, the right padding is 24 px.
				int padding1 = AbViewUtil.dip2px(FWApplication.getContext(), 36);
				int padding2 = padding1/3;
                tvContent_left.setPadding(padding1, 0, padding2, 0);
				ivImage_left.setVisibility(View.GONE);
				tvContent_left.setText("未接来电");
				gvGif_left.setVisibility(View.GONE);
				tvTime_left.setVisibility(View.GONE);
				tvContent_left.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ChatMsg msg = mCells.get(position);
						startVideoRecall(msg);
					}
				});

			}

			showUserIcon(msg, icon_left);

			if (msg.isShowTime()
					|| msg.getMsgComeFrom() == ChatMsg.MSG_TYPE_NOTIFY) {
				tvSendTime.setVisibility(View.VISIBLE);
				if(msg.getMsgComeFrom() != ChatMsg.MSG_TYPE_NOTIFY)
				{
					tvSendTime.setText(msg.getStrTime());
				}else{
					tvSendTime.setText(msg.getData());
				}
			} else {
				tvSendTime.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * A centered notice row. Both bubble halves are hidden once, when the row is created.
	 */
	private class NotifyViewHolder extends ViewHolder {
		public NotifyViewHolder() {
			leftContent.setVisibility(View.GONE);
			rightContent.setVisibility(View.GONE);
		}

		/**
		 * Does not call the base method, so no nickname, avatar or send state is shown; only the
		 * center label, with the message data.
		 */
		@Override
		public void refreshView(int position) {
			tvSendTime.setText(msg.getData());
		}
	}
}
