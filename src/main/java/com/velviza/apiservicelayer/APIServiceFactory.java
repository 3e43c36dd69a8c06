package com.velviza.apiservicelayer;

/**
 * Hands out the APIService of an object. Returned by AppAnalyticsUtil.getAPIServiceFactory().
 */
public class APIServiceFactory {

    /**
     * @param objectId - the object (app) whose records the service acts on, e.g.
     *                 AppConstants.OBJECT_CASES.
     * @param isBlocking - whether the service's delete, restore and side menu requests show the
     *                   progress overlay while they run.
     * @return the service for that object.
     */
    public APIService getAPIService(long objectId, boolean isBlocking) {
        return new APIService(objectId, isBlocking);
    }
}
