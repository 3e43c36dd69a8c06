package com.velviza.apputil;

import com.velviza.emails.data.DropDown;

/**
 * Told that an assignee or an associated record was removed from a form.
 */
public interface OnUpdateAssociate {

    /**
     * @param assignee the removed assignee
     */
    void deleteAssignee(DropDown assignee);

    /**
     * @param associate the removed associated record (or attendee)
     */
    void deleteAssociate(DropDown associate);
}
