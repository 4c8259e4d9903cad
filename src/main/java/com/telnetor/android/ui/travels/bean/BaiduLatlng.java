/*
 * Gson-mapped response with an integer status and a list of x/y double coordinate pairs.
 */
package com.telnetor.android.ui.travels.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class BaiduLatlng {

    @Expose
    public int status;
    @Expose
    public ArrayList<ResultEntity> result;

    public class ResultEntity {

        @Expose
        public double x;
        @Expose
        public double y;

    }
}
