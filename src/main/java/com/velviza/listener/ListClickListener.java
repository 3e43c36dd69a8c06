package com.velviza.listener;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.common.RenderHelper;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;

import org.json.JSONObject;

/**
 * Click on a phone number or e-mail shown in a list row. The clicked view's tag is the value object that
 * MobileViews builds ("type" phoneNumber or email, "value", "objectRefId", "name"): a phone number offers
 * SMS or call, an e-mail opens the mail composer. The privilege bundle (hasCallPrivilege, hasEmailPrivilege
 * and objectId) decides what is allowed.
 */
public class ListClickListener implements View.OnClickListener {

    private final Context context;
    private final Bundle privilegeData;
    private final RenderHelper renderHelper;
    private final Fragment refreshFragment;

    public ListClickListener(Context context, Bundle privilegeData, RenderHelper renderHelper, Fragment refreshFragment) {
        this.context = context;
        this.privilegeData = privilegeData;
        this.renderHelper = renderHelper;
        this.refreshFragment = refreshFragment;
    }

    @Override
    public void onClick(View view) {
        if (!(view.getTag() instanceof JSONObject)) {
            return;
        }
        JSONObject valueObject = (JSONObject) view.getTag();
        String value = valueObject.optString("value");
        long objectId = privilegeData.getLong("objectId");
        long objectRefId = valueObject.optLong("objectRefId");
        String objectRefName = valueObject.optString("name");
        if ("phoneNumber".equals(valueObject.optString("type"))) {
            new AppCommonUtil(context).alertSMSOrCall(privilegeData.getBoolean("hasCallPrivilege"), value,
                    objectId, objectRefId, objectRefName, context);
        } else if ("email".equals(valueObject.optString("type"))) {
            if (privilegeData.getBoolean("hasEmailPrivilege")) {
                Bundle bundle = new Bundle();
                bundle.putLong("objectId", objectId);
                bundle.putLong("objectRefId", objectRefId);
                bundle.putString("objectRefName", objectRefName);
                bundle.putString("associationType", renderHelper.getAssociationType());
                bundle.putString("emailAddress", value);
                bundle.putString("actionType", "Compose");
                bundle.putString("isFrom", "App");
                ((VelvizaHomePage) context).switchActivitiesFragment("Send Email", bundle, refreshFragment);
            } else {
                new AlertDialogUtil().alertDialogBuilder(context, "Error",
                        context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
            }
        }
    }
}
