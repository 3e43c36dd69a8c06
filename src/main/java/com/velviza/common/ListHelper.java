package com.velviza.common;

import android.graphics.Color;

/**
 * One column of a module's list-row layout: which record key it shows, how it is labelled and
 * the text colour it is drawn in. (Not to be confused with contentproviders.ListHelper, which
 * names list tables and URIs.)
 */
public class ListHelper {

    private String attributeId;
    private String tagName;
    private String tagType;
    private String label;
    private int color = Color.BLACK;

    public ListHelper() {
    }

    public ListHelper(String tagName, String label, int color) {
        this.tagName = tagName;
        this.label = label;
        this.color = color;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Text colour of the column; black unless set.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
