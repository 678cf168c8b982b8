/*
 * Mutable holder pairing a request's tag with its data and an error code, all public fields.
 */
package com.alnorix.reader.data.source.base;

import com.alnorix.reader.data.BookFailListener;

public class ResultInfo<InfoT> {

	public String tag;
	public InfoT data;
	public BookFailListener.ErrorCode error;

	public ResultInfo() {
	}

	public ResultInfo(String tag) {
		this.tag = tag;
	}

}
