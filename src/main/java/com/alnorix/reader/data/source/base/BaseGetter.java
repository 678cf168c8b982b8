/*
 * Base for request helpers, holding a parameter map, a BookSourceConfig and a tag that subclasses
 * use to build requests and results. buildResult stamps the current tag into a new ResultInfo, so
 * setTag must come first for the result to carry it.
 */
package com.alnorix.reader.data.source.base;

import androidx.collection.ArrayMap;

import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.info.config.BookSourceConfig;

import java.net.HttpURLConnection;
import java.util.Map;

public abstract class BaseGetter {

	/**
	 * Adding an existing key replaces its earlier value.
	 */
	private final Map<String, String> mParams = new ArrayMap<>();
	private BookSourceConfig mCfg;
	private String mTag;

	public void setConfig(BookSourceConfig cfg) {
		mCfg = cfg;
	}

	protected BookSourceConfig getConfig() {
		return mCfg;
	}

	protected Map<String, String> getParams() {
		return mParams;
	}

	protected void addParam(String key, String value) {
		mParams.put(key, value);
	}

	protected String getParam(String key) {
		return mParams.get(key);
	}

	/**
	 * Raw ResultInfo whose data and error start null.
	 */
	protected ResultInfo buildResult() {
		return new ResultInfo<>(mTag);
	}

	/**
	 * Maps an HTTP status: 404 to NET_NOT_FOUND, 500 and above, e.g. 503, to NET_SERV_WRONG, and
	 * anything else, such as 403 or 200, to NET_UNKOWN.
	 */
	protected BookFailListener.ErrorCode buildErrorCodeOfNet(int code) {
		if (code == HttpURLConnection.HTTP_NOT_FOUND) {
			return BookFailListener.ErrorCode.NET_NOT_FOUND;
		} else if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
			return BookFailListener.ErrorCode.NET_SERV_WRONG;
		}
		return BookFailListener.ErrorCode.NET_UNKOWN;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

}
