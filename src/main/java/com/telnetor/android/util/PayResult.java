/*
 * Holds the three fields of a payment answer, filled either from a map or by parsing the text
 * form. Any field that is not found stays null.
 */
package com.telnetor.android.util;

import android.text.TextUtils;

import java.util.Map;

/**
 * The Alipay SDK's answer: resultStatus ("9000" paid, "8000" pending, others failed), result
 * and memo, from its fields or from its "key={value};key={value}" text.
 */
public class PayResult {

    public String resultStatus;
    public String result;
    public String memo;

    public PayResult(Map<String, String> fields) {
        // A null map leaves all three fields null.
        if (fields != null) {
            resultStatus = fields.get("resultStatus");
            result = fields.get("result");
            memo = fields.get("memo");
        }
    }

    public PayResult(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        // Example: "resultStatus={9000};memo={};result={ok}" gives resultStatus 9000, an empty
        // memo and result ok.
        for (String part : raw.split(";")) {
            int eq = part.indexOf('=');
            // Parts with no = are skipped. Only the first = splits key from value, so a value may
            // itself contain =.
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            // Unknown keys are ignored, and a key seen twice keeps its last value.
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
