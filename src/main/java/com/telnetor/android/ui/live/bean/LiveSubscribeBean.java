/*
 * Holds the reply to subscribing to a live: a toast, a URL, and calendar entry data with title,
 * content, start and end times and a reminder lead in minutes.
 */
package com.telnetor.android.ui.live.bean;

public class LiveSubscribeBean {
    public String toast;
    public String url;

    public CalenderCopyVOEntity calenderCopyVO;

    public static class CalenderCopyVOEntity {
        public String title;
        public String content;
        public int advanceMinutes;
        public long startTime;
        public long endTime;
    }
}
