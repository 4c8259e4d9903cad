/*
 * Describes one gallery entry: an id, paths for the image, its thumbnail and filterPath, a name, a
 * selection flag, a camera-cell flag, upFlag and a float latitude and longitude. Serializable so
 * whole instances can be passed or stored, and toString prints every field for logging.
 */
package com.telnetor.android.biz.photo;

import java.io.Serializable;

/**
 *这个是图片信息 实现Serializable可以使数据持续保存
 * 
 * 
 */
public class ImageItem implements Serializable {
	public String imageId;// 图片ID
	public String thumbnailPath;// 缩略图路径
	public String imagePath;// 图像路径
	public boolean isSelected = false;// 是否被选中
	public boolean upFlag = true;
	public String filterPath;
	public String name;//名称
	public boolean isCamera = false;//是否相机
	public float latitude;//纬度
	public float longitude;//经度
	
	
	@Override
	public String toString() {
		return "ImageItem{" +
				"imageId='" + this.imageId + '\'' +
				", thumbnailPath='" + this.thumbnailPath + '\'' +
				", imagePath='" + this.imagePath + '\'' +
				", isSelected=" + this.isSelected +
				", upFalg=" + this.upFlag +
				", filterPath='" + this.filterPath + '\'' +
				", name='" + this.name + '\'' +
				", isCamera=" + this.isCamera +
				", latitude=" + this.latitude +
				", longitude=" + this.longitude +
				'}';
	}
}
