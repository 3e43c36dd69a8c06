package com.velviza.interfaces;

import com.velviza.emails.data.HierarchyItem;

import java.util.List;

/**
 * Told that an entry with entries below it was picked in a hierarchy menu, so that its sub-list
 * can be shown.
 */
public interface OnHierarchySelect {

    /**
     * @param hierarchyItems the entries below the picked one
     * @param selectedItem   the picked entry's name
     * @param childItem      the group the entry belongs to
     * @param srcObjectId    the object id the menu filters
     */
    void onHierarchySubList(List<HierarchyItem> hierarchyItems, String selectedItem, String childItem,
                            long srcObjectId);
}
