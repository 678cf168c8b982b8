/*
 * Maps a sub-channel string to a decmm channel value using a channel.xml asset. It also builds the
 * default sub-channel from an mm_prefix string resource plus a channel ID read from the mmiap.xml
 * class-loader resource. getDecmmChannel is the entry point: on first use it calls loadConf to
 * fill mListChannel, falls back to ccUtils.getMMSubChannel when no channel is passed, then scans
 * the list. The asset list lives per instance, while the channel ID is cached in a static field of
 * ccUtils shared by every caller.
 */
package com.zm.cccharge.ccuser;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZMPayChannel {

	/**
	 * Stays null until loadConf finds non-empty channel.xml content; while it is null, each
	 * getDecmmChannel call tries to load again.
	 */
	private ArrayList<ZChannel>  mListChannel = null;

	/**
	 * One channel.xml entry; the setters ignore null or empty input, so each field keeps its ""
	 * default and the getters never return null.
	 */
	public class ZChannel {

		private String  mDecmmChannel="";
		private String  mMMChannel	 ="";
		private String  mName 	 = "";

		public String getDecmmChannel(){
			return this.mDecmmChannel;
		}
		public void setDecmmChannel(String channel)  {
			if (!TextUtils.isEmpty(channel)) {
				this.mDecmmChannel = channel;
			}
		}
		public String getMMChannel(){
			return this.mMMChannel;
		}
		public void setMMChannel(String channel)  {
			if (!TextUtils.isEmpty(channel)) {
				this.mMMChannel = channel;
			}
		}

		public String getName(){
			return this.mName;
		}
		public void setName(String channel)  {
			if (!TextUtils.isEmpty(channel)) {
				this.mName = channel;
			}
		}
	}

	
	/**
	 * Does no work and keeps no reference to the context, so callers must pass a context to
	 * getDecmmChannel for loading to happen.
	 */
	public ZMPayChannel(Context cntext)  {
	}
	
	private void loadConf(Context context) {
		if (context==null)  return;
		String chconf = ccUtils.getAssetsResContent(context, "channel.xml");
		if (TextUtils.isEmpty(chconf))  
			return;
		// The list is created before parsing, so a parse or read failure keeps whatever entries
		// were read so far, and because the list is no longer null no later call retries the load.
		mListChannel = new ArrayList<ZChannel>();
        XmlPullParser xppar;
		try {
			xppar = XmlPullParserFactory.newInstance().newPullParser();
			byte[] str = chconf.getBytes();
	        xppar.setInput(new ByteArrayInputStream(str), "utf-8");
	        int evtype = xppar.getEventType();

	        while (evtype != XmlPullParser.END_DOCUMENT) {
	            switch (evtype) {
		            case XmlPullParser.START_DOCUMENT:
		            	break;
		            case XmlPullParser.START_TAG:
		                // Each channel start tag adds one entry from its mmchannel and decmm
		                // attributes; element text and the name field are not read here.
		                if ("channel".equals(xppar.getName())) {
			            	ZChannel channel = new ZChannel();
			            	channel.setMMChannel(xppar.getAttributeValue(null, "mmchannel"));
			            	channel.setDecmmChannel(xppar.getAttributeValue(null, "decmm"));
			            	if (mListChannel!=null) mListChannel.add(channel);
		                }
		            	break;
		            case XmlPullParser.END_DOCUMENT:
		            	break;
		            default:
		            	break;
	            }
	            evtype = xppar.next();
	        }

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mListChannel!=null)
			Log.i("mmx", "init channels:"+mListChannel.size());
	}
	
	/**
	 * Returns the decmm of the first entry, in file order, whose mmchannel occurs anywhere inside
	 * zmmchannel, or "" when nothing matches or nothing loaded. For example, with zmmchannel
	 * "px0042" an entry "0042" matches, but an earlier entry "42" would win because the scan stops
	 * at the first hit.
	 */
	public String getDecmmChannel(Context context, String zmmchannel) {
		if (mListChannel==null) loadConf(context);
		if (TextUtils.isEmpty(zmmchannel))  {
			zmmchannel = ccUtils.getMMSubChannel(context);
		}
		String detmm="";
		if (mListChannel!=null) {
			Iterator<ZChannel> iter = mListChannel.iterator();
			while (iter.hasNext()) {
				ZChannel channel = iter.next();
				if (channel!=null) {
					String mmm = channel.getMMChannel();
			        // Entries with an empty mmchannel are skipped, since an empty string is
			        // contained in every string and would match any input.
			        if (!TextUtils.isEmpty(zmmchannel) && !TextUtils.isEmpty(mmm)) {
			            if (zmmchannel.contains(mmm)) {
			            	detmm = channel.getDecmmChannel();
			            	break;
			            }
					} 
				}
			}
		}
		Log.i("mmx", "find decmm:"+detmm+"  zmm:"+zmmchannel);
		return detmm;
	}
	public static class ccUtils {
		private static final String CHANNEL_FILE = "mmiap.xml";
		/**
		 * Static cache shared by all callers; an empty or null value means not yet read, so
		 * LoadChannelID reads the file again on the next call.
		 */
		private static String mMMChannelID = "";
		
		/**
		 * Returns the mm_prefix string followed by the channel ID; a null ID after a parse failure
		 * is treated as empty, so the result is never null.
		 */
		public static String getMMSubChannel(Context context)  {
			String id = LoadChannelID(context);
			return getMMPrefix(context)+(id==null ? "" : id);
		}
		
		private static String getMMPrefix(Context context)  {
			if (context==null) return "";
			Resources resources = context.getResources();
 			if (resources == null) {
 				return "";
 			}
 			String packagename = context.getPackageName();
 			// getIdentifier returns 0 when no such string resource exists in the app package, so a
 			// missing resource yields "".
 			int prefixid =resources.getIdentifier("mm_prefix", "string", packagename);
		    if (prefixid>0) {
		    	return resources.getString(prefixid);
		    }
		    return "";
		}
		public static String getMZChannel(Context context)  {
			if (context==null) return "";
			Resources resources = context.getResources();
 			if (resources == null) {
 				return "";
 			}
 			String packagename = context.getPackageName();
 			int prefixid =resources.getIdentifier("mz_channel", "string", packagename);
		    if (prefixid>0) {
		    	return resources.getString(prefixid);
		    }
		    return "";
		}
		/**
		 * Parses only while the cache is empty; if the file has several channel tags, each
		 * overwrites the cache, so the last one's text wins. Returns "" without caching when the
		 * resource is missing or empty, and null after a parse failure.
		 */
		private static  String LoadChannelID(Context context){
			if (TextUtils.isEmpty(mMMChannelID) && context!=null)  {
				String chfile = getResContent(context, CHANNEL_FILE);
				if (TextUtils.isEmpty(chfile))  {
					return "";
				}
		        XmlPullParser xppar;
				try {
					xppar = XmlPullParserFactory.newInstance().newPullParser();
					byte[] str = chfile.getBytes();
			        xppar.setInput(new ByteArrayInputStream(str), "utf-8");
			        int evtype = xppar.getEventType();
			        while (evtype != XmlPullParser.END_DOCUMENT) {
			            switch (evtype) {
 			            case XmlPullParser.START_TAG:
 			                if ("channel".equals(xppar.getName()) ) {
				            	mMMChannelID = xppar.nextText(); 
			                }
			            	break;
			            case XmlPullParser.START_DOCUMENT:
			            case XmlPullParser.END_DOCUMENT:
			            	break;
			            default:
			            	break;
			            }
			            evtype = xppar.next();
			        }
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					mMMChannelID = null;
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					mMMChannelID = null;
					return null;
				}
			}
			
			return mMMChannelID;
		}

		/**
		 * Loads the file through the class loader of the context's runtime class rather than from
		 * assets, and returns null when the file is absent or a read fails. readLine drops line
		 * breaks, so lines are joined with no separator.
		 */
		private static String getResContent(Context context, String fname) {
			ClassLoader cloader = context.getClass().getClassLoader();
			InputStream is = cloader.getResourceAsStream(fname);
			if (is == null) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
			boolean readok = true;
			try {
				while (bfr.ready()) {
					sb.append(bfr.readLine());
				}
				bfr.close();
			} catch (IOException e) {
				readok = false;
			}

			return readok ? sb.toString() : null;
		}
		
		/**
		 * Returns "" for a null context or asset manager and null when the asset can't be opened
		 * or read; loadConf treats both results as no configuration.
		 */
		public static String getAssetsResContent(Context context, String fname) {
			if (context==null || context.getAssets() == null) return "";
			

			InputStream is = null;
			try {
				is = context.getAssets().open(fname);
			} catch (IOException e) {
				e.printStackTrace();
				is = null;
			}
			if (is==null)  return null;
			
			StringBuilder sb = new StringBuilder();
			BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
			boolean readok = true;
			try {
				while (bfr.ready()) {
					sb.append(bfr.readLine());
				}
				bfr.close();
			} catch (IOException e) {
				readok = false;
			}
			
			return readok?sb.toString():null;
		}
	}
}
