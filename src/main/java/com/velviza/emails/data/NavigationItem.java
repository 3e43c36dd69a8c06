package com.velviza.emails.data;

/**
 * One item of the home page's navigation grid (an activity view or an app), with its icon, the
 * object and app it opens, and whether it is the highlighted item.
 */
public class NavigationItem {

    private String name;
    private String objectName;
    private int listIcon;
    private long objectId;
    private long appId;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The object name passed on to the object home; null unless one was set.
     */
    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public int getListIcon() {
        return listIcon;
    }

    public void setListIcon(int listIcon) {
        this.listIcon = listIcon;
    }

    public long getObjectId() {
        return objectId;
    }

    /**
     * A null object id is kept as 0.
     */
    public void setObjectId(Long objectId) {
        this.objectId = objectId != null ? objectId : 0L;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
