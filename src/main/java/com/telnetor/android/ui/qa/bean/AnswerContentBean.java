/*
 * Gson model that wraps one list of BodyEntity content blocks under the key body.
 */
package com.telnetor.android.ui.qa.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AnswerContentBean {
    @Expose
    public ArrayList< BodyEntity > body ;
}
