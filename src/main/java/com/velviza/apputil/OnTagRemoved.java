package com.velviza.apputil;

import com.velviza.emails.data.DropDown;

/**
 * Told that a tag (or an attendee/association chip) was removed from a tags view.
 */
public interface OnTagRemoved {

    /**
     * @param fromObject the tag the view was built with
     * @param tag        the removed tag, or null when only the view changed
     */
    void onRemoveTag(String fromObject, DropDown tag);
}
