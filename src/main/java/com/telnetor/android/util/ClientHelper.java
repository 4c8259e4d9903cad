package com.telnetor.android.util;

import java.util.Map;

/** The Alipay answer under another name: PayResult. */
public class ClientHelper extends PayResult {

    public ClientHelper(Map<String, String> fields) {
        super(fields);
    }
}
