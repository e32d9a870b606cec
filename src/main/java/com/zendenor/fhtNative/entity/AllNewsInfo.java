/*
 * Serializable page of news results: a NewsInfo list plus a total count held as a String, so
 * callers must parse the count before any arithmetic.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;
import java.util.List;

public class AllNewsInfo implements Serializable {

	private String TotalCount;
	private List<NewsInfo> newslist;

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	public List<NewsInfo> getNewslist() {
		return newslist;
	}

	public void setNewslist(List<NewsInfo> newslist) {
		this.newslist = newslist;
	}

}
