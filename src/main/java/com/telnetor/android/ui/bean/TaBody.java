/*
 * Wraps a Vo, which has the same two fields as TaAlbumBean, as one body object.
 */
package com.telnetor.android.ui.bean;

import java.util.List;

public class TaBody {

    public Vo vo;

    public TaBody() {

    }


    public TaBody(Vo vo){
        this.vo = vo;
    }

    public static class Vo {

        public List<String> books;
        public String code;

    }

}
