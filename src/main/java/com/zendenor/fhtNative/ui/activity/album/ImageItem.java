/*
 * Describes one image by id, thumbnail path and full path, with a selection flag; it implements
 * Serializable.
 */
package com.zendenor.fhtNative.ui.activity.album;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
