/*
 * Plain holder for a gallery folder: its name, a count and its list of images.
 */
package com.telnetor.android.biz.photo;

import com.telnetor.android.ui.photo.ImageItem;
import java.util.ArrayList;
import java.util.List;

/**
 * 图库文件夹
 * 
 * 
 */
public class ImageFolder {
	public String folderName;//图库文件夹名；
	public int imageCount=0;//数量；
	public List<ImageItem> images=new ArrayList<ImageItem>();//图片；
}
