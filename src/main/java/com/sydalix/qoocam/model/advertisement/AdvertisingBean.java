/*
 * Holds one advertisement entry: a thumbnail URL and a promotion URL set at construction, plus an
 * id and name that default to 0 and the empty string, in a Serializable form.
 */
package com.sydalix.qoocam.model.advertisement;

import java.io.Serializable;

public class AdvertisingBean implements Serializable {
	public  int  mId = 0;
	public  String mName = "";
	public  String mThumbnailUrl;
	public  String mPopularizeUrl;
    public AdvertisingBean(String thumbnailUrl,String popularizeUrl)
    {
    	  mThumbnailUrl = thumbnailUrl;
    	  mPopularizeUrl = popularizeUrl;
    }

	@Override
	public String toString() {
		return "AdvertisingBean{" +
				"mId=" + mId +
				", mName='" + mName + '\'' +
				", mThumbnailUrl='" + mThumbnailUrl + '\'' +
				", mPopularizeUrl='" + mPopularizeUrl + '\'' +
				'}';
	}
}
