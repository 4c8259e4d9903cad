/*
 * Models one travel content card in a mixed list, with its author, counts and images. Its view
 * type is the mutable type field, default 1. Identity is contentId alone, so lists and sets treat
 * two cards with the same id as one even when their counts differ.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.InfoModel;

import java.util.List;
import java.util.Objects;

public class ChoiceTravelBean implements BaseMultiItem {
    public String contentId;
    public String contentType;
    public int mediaType;
    public String title;
    public AuthorBean author;
    public int likeNum;
    public int commentNum;
    public int collectionNum;
    public String likeNumStr;
    public String commentNumStr;
    public String collectionNumStr;
    public int travelPlaceNum;
    public String poiName;
    public String poiUrl;
    public String restImageSizeStr;
    public String cityId;
    public String cityName;
    public String comment;
    public String travelUrl;
    public List<String> imageInfos;
    public boolean likeStatus;
    public boolean collectedStatus;
    public InfoModel infoModel;

    /**
     * Default list view type, returned unchanged by getItemType until setType changes it.
     */
    public int type = 1;
    public Object viewType;

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFollow() {
        // No author means not following.
        return (author != null) && author.isFollow;
    }

    public void setFollow(boolean follow) {
        // Changes the shared AuthorBean itself, so every card holding the same author object sees
        // the new state; without an author the call does nothing.
        if(author != null){
            this.author.isFollow = follow;
        }
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChoiceTravelBean)) return false;
        ChoiceTravelBean bean = (ChoiceTravelBean) o;
        // Two cards whose contentId are both null also compare equal.
        return Objects.equals(contentId, bean.contentId);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals by hashing the same single field.
        return Objects.hashCode(contentId);
    }

    @Override
    public String toString() {
        return "ChoiceTravelBean{" +
                "contentId='" + contentId + '\'' +
                '}';
    }
}
