package com.velviza.emails.data;

/**
 * A state (province) of a country, chosen in an address section.
 */
public class States {

    private String stateCode;
    private String stateName;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * The name is what a plain spinner shows for the state.
     */
    @Override
    public String toString() {
        return stateName;
    }
}
