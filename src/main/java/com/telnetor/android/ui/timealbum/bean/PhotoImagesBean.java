/*
 * Holds the photo picker's state as one object that TimePhotoBigFragment builds from JSON and
 * serializes again on confirm: the images offered, the chosen images in pick order, and a map from
 * each chosen image's joined key to its pager position. Before serializing, the fragment also
 * stores the travel id and the number of chosen keys. Each getter returns the stored collection
 * itself, so changes made through it show up in this object.
 */
package com.telnetor.android.ui.timealbum.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PhotoImagesBean {

    private ArrayList<ImagesBean> imagesBeans;
    private String travelCountKey;
    private int travelImageCount;
    private HashMap<String, Integer> mSelectedCounts;
    private ArrayList<ImagesBean> mSelectedImage;
    /**
     * Keys come from ImagesBean.getImageKeys(); being a LinkedHashMap, it keeps keys in the order
     * they were first put.
     */
    private LinkedHashMap<String, Integer> mSelectedPosition;

    public ArrayList<ImagesBean> getImagesBeans() {
        return imagesBeans;
    }

    public String getTravelCountKey() {
        return travelCountKey;
    }

    public int getTravelImageCount() {
        return travelImageCount;
    }

    public HashMap<String, Integer> getmSelectedCounts() {
        return mSelectedCounts;
    }

    public ArrayList<ImagesBean> getmSelectedImage() {
        return mSelectedImage;
    }

    public void setImagesBeans(ArrayList<ImagesBean> imagesBeans) {
        this.imagesBeans = imagesBeans;
    }

    public LinkedHashMap<String, Integer> getmSelectedPosition() {
        return mSelectedPosition;
    }

    public void setTravelCountKey(String travelCountKey) {
        this.travelCountKey = travelCountKey;
    }

    public void setTravelImageCount(int travelImageCount) {
        this.travelImageCount = travelImageCount;
    }

    public void setmSelectedCounts(HashMap<String, Integer> mSelectedCounts) {
        this.mSelectedCounts = mSelectedCounts;
    }

    public void setmSelectedImage(ArrayList<ImagesBean> mSelectedImage) {
        this.mSelectedImage = mSelectedImage;
    }

    public void setmSelectedPosition(LinkedHashMap<String, Integer> mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
    }
}
