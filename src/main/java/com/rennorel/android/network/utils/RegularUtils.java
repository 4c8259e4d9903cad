package com.rennorel.android.network.utils;

public class RegularUtils {

    /**
     * The last two labels of a host name ("api.agency.example" gives "agency.example"), or null
     * when the host has fewer than two.
     */
    public static String getDomainOrNull(String host) {
        if (host == null) {
            return null;
        }
        String[] labels = host.split("\\.");
        if (labels.length < 2 || labels[labels.length - 2].isEmpty() || labels[labels.length - 1].isEmpty()) {
            return null;
        }
        return labels[labels.length - 2] + "." + labels[labels.length - 1];
    }
}
