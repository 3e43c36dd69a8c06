package com.velviza.activities.task;

import com.velviza.emails.data.DropDown;

import java.util.List;

/**
 * Process-wide holder for the task status dropdowns. Both lists stay null until their setters run.
 */
public class TaskConstants {

    private static TaskConstants taskConstants = null;

    /**
     * Member variable for the status list.
     */
    private List<DropDown> statusList;

    /**
     * Member variable for the status list enabled.
     */
    private List<DropDown> statusListEnabled;

    private TaskConstants() {

    }

    /**
     * Created lazily on the first call; every caller after that shares the same instance and its
     * lists.
     */
    public static TaskConstants getTaskConstantsInstance() {
        if (taskConstants == null) {
            taskConstants = new TaskConstants();
        }
        return taskConstants;
    }

    /**
     * Getter for the status list.
     *
     * @return statusList.
     */
    public List<DropDown> getStatusList() {
        return statusList;
    }

    /**
     * Setter for the status list.
     *
     * @param statusList , the statusList to set.
     */
    public void setStatusList(List<DropDown> statusList) {
        this.statusList = statusList;
    }

    /**
     * Getter for the status list enabled.
     *
     * @return statusListEnabled.
     */
    public List<DropDown> getStatusListEnabled() {
        return statusListEnabled;
    }

    /**
     * Setter for the status list enabled.
     *
     * @param statusListEnabled , the statusListEnabled to set.
     */
    public void setStatusListEnabled(List<DropDown> statusListEnabled) {
        this.statusListEnabled = statusListEnabled;
    }
}
