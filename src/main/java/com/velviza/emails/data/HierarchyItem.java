package com.velviza.emails.data;

import java.util.List;

/**
 * One entry of a hierarchy menu (for example an employee under "All My Employees"), with the
 * group it belongs to and the entries below it.
 */
public class HierarchyItem {

    private String id;
    private String name;
    private String groupName;
    private List<HierarchyItem> hierarchItems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<HierarchyItem> getHierarchItems() {
        return hierarchItems;
    }

    /**
     * Sets the entries below this one (null when it has none).
     */
    public void setHierarchItems(List<HierarchyItem> hierarchItems) {
        this.hierarchItems = hierarchItems;
    }

    /**
     * The name is what a plain list shows for the entry.
     */
    @Override
    public String toString() {
        return name;
    }
}
