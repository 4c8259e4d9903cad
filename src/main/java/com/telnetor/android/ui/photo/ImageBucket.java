/*
 * Groups image items under one album name and count, starting with an empty list.
 */
package com.telnetor.android.ui.photo;

import java.util.ArrayList;
import java.util.List;

public class ImageBucket {
	public String bucketName;
	public int count = 0;
	public List<ImageItem> imageList;

	public ImageBucket() {
		imageList = new ArrayList<ImageItem>();
	}
}
