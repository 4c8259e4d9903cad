/*
 * Plain holder for a task's status, image, sub-task list and progress; the progress counts are
 * kept as strings, not numbers.
 */
package com.telnetor.android.ui.timealbum.bean;

import java.util.ArrayList;

public class TaskDetailBean {
    public int status;
    public String imageUrl;
    public ArrayList<TaskItemBean> subTasks;
    public ProcessEntity process;

    public static class ProcessEntity {
        public String receiveNumber;
        public String totalNumber;
        public String processText;
    }
}
