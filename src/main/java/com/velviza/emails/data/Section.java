package com.velviza.emails.data;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of an object's web layout: a titled group of attributes, optionally a table
 * ("sectionType" table) whose rows are the record's lineType array, with nested inner sections.
 * The view that holds the section's rendered rows is kept in sectionContainer once the form is
 * generated.
 */
public class Section {

    private String id;
    private String label;
    private String type;
    private String sectionType;
    private String lineType;
    /**
     * Flags are strings; only the exact value "true" counts as enabled.
     */
    private String isEnabled = "true";
    private boolean createPrivilege = true;
    private boolean editPrivilege = true;
    private boolean viewPrivilege = true;
    private List<Attribute> attributes = new ArrayList<>();
    private List<Section> innerSections = new ArrayList<>();
    /**
     * Rows of a table section, or the fields of a plain section, are added to this view.
     */
    private View sectionContainer;

    public Section() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSectionType() {
        return sectionType;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isCreatePrivilege() {
        return createPrivilege;
    }

    public void setCreatePrivilege(boolean createPrivilege) {
        this.createPrivilege = createPrivilege;
    }

    public boolean isEditPrivilege() {
        return editPrivilege;
    }

    public void setEditPrivilege(boolean editPrivilege) {
        this.editPrivilege = editPrivilege;
    }

    public boolean isViewPrivilege() {
        return viewPrivilege;
    }

    public void setViewPrivilege(boolean viewPrivilege) {
        this.viewPrivilege = viewPrivilege;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public List<Section> getInnerSections() {
        return innerSections;
    }

    public void setInnerSections(List<Section> innerSections) {
        this.innerSections = innerSections;
    }

    public View getSectionContainer() {
        return sectionContainer;
    }

    public void setSectionContainer(View sectionContainer) {
        this.sectionContainer = sectionContainer;
    }
}
