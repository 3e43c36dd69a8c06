package com.velviza.activities.callLog;

import com.velviza.emails.data.DropDown;

import java.util.List;

/**
 * Process-wide holder for the call types a call log can take. The list stays null until
 * CallLogConfigData has parsed the call log config.
 */
public class CallLogConstants {

    private static CallLogConstants callLogConstants = null;

    /**
     * Member variable for the call type list: every type, the disabled ones included.
     */
    private List<DropDown> callTypeList;

    /**
     * Member variable for the enabled call types, which a new call log offers.
     */
    private List<DropDown> callTypeListEnabled;

    private CallLogConstants() {

    }

    /**
     * Created lazily on the first call; every caller after that shares the same instance.
     */
    public static CallLogConstants getCallLogConstantsInstance() {
        if (callLogConstants == null) {
            callLogConstants = new CallLogConstants();
        }
        return callLogConstants;
    }

    /**
     * Getter for the call type list.
     *
     * @return callTypeList (id = typeId, type = typeName, name = description).
     */
    public List<DropDown> getCallTypeList() {
        return callTypeList;
    }

    /**
     * Setter for the call type list.
     *
     * @param callTypeList , the callTypeList to set.
     */
    public void setCallTypeList(List<DropDown> callTypeList) {
        this.callTypeList = callTypeList;
    }

    /**
     * Getter for the enabled call types.
     *
     * @return callTypeListEnabled.
     */
    public List<DropDown> getCallTypeListEnabled() {
        return callTypeListEnabled;
    }

    /**
     * Setter for the enabled call types.
     *
     * @param callTypeListEnabled , the callTypeListEnabled to set.
     */
    public void setCallTypeListEnabled(List<DropDown> callTypeListEnabled) {
        this.callTypeListEnabled = callTypeListEnabled;
    }
}
