package com.velviza.emails.data;

/**
 * One entry of the home page's "new activity" popup: the app's name, the label shown for it, its
 * icon and the object id the entry opens.
 */
public class ActivityPopupItems {

    private final String name;
    private final String modifiedName;
    private final int drawable;
    private final String objectId;

    /**
     * @param name         the app name the popup entry stands for
     * @param modifiedName the label shown in the popup (the firm's renamed app name)
     * @param drawable     the icon resource of the entry
     * @param objectId     the object id, as text, that the entry opens
     */
    public ActivityPopupItems(String name, String modifiedName, int drawable, String objectId) {
        this.name = name;
        this.modifiedName = modifiedName;
        this.drawable = drawable;
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public String getModifiedName() {
        return modifiedName;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getObjectId() {
        return objectId;
    }
}
