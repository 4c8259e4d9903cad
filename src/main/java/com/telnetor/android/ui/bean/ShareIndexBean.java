/*
 * Data for a share poster: the poster url, the user's head image and name, three poster images,
 * and a list of recommended index items.
 */
package com.telnetor.android.ui.bean;

import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;

import java.util.List;

public class ShareIndexBean {

 public String recommendPosterUrl;

 public String userHead;

 public String userName;

 public PosterImagesDTO posterImages;

 public List<IndexRecommendItemBean> recommendList;

 public static class PosterImagesDTO {
  public String bottomImage;
  public String iconImage;
  public String topImage;

 }
}
