/*
 * Holds a named bucket of images, with a count field kept separately from its image list.
 */
package com.zendenor.fhtNative.ui.activity.album;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
