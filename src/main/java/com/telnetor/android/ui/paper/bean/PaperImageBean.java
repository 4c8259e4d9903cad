/*
 * Carries paper image data: counts, titles, image URLs, option lists and position beans. The
 * camera screen reads only imgUploadNumLimit from the config request. The crop screen reads only
 * renovateImgUrl from the renovate request.
 */
package com.telnetor.android.ui.paper.bean;

import com.telnetor.android.ui.photo.ImageItem;

import java.util.List;

public class PaperImageBean {

    public int id;
    public int listNum;
    public int paperImgNum;
    public int wrongNum;
    /**
     * The camera screen takes this value as its capture cap, so a returned zero blocks every
     * capture.
     */
    public int imgUploadNumLimit;
    public String subjectTitle;
    public String gradeTitle;
    public String halfYearTitle;
    public String renovateImgUrl;
    public String coverImgUrl;
    public String title;
    public String originalImgUrl;
    public String createDate;
    public List<ImageItem> imgUrlList;
    /**
     * 科目
     */
    public List<SubjectListDTO> subjectList;
    /**
     * 年级
     */
    public List<GradeListDTO> gradeList;
    /**
     * 学期
     */
    public List<HalfYearListDTO> halfYearList;
    public List<PaperPositionBean> coordinate;


    /**
     * A title and code pair; the grade and half-year types below have the same two fields.
     */
    public static  class  SubjectListDTO {
        public String title;
        public String code;
    }

    public static  class  GradeListDTO {
        public String title;
        public String code;
    }

    public static  class  HalfYearListDTO {
        public String title;
        public String code;
    }
}
