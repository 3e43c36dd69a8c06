package com.velviza.httpmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own HTTP layer (AppCommonUtil.executeHttpCall → HTTPHandlerAsync) against the backend stand-in:
 * replies come back to the callback under the request's tag, a record made is read back and listed, and a
 * request with a session the server does not know is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest implements OnHttpResponse {

    private final Map<String, String> replies = new HashMap<>();
    private Activity home;
    private AppCommonUtil commonUtil;

    @Before
    public void signIn() {
        home = Host.signIn("demo@velviza.test", "demo123");
        commonUtil = new AppCommonUtil(home);
    }

    @Override
    public void onHttpResponse(String response, String fromObject) {
        replies.put(fromObject, response);
    }

    private String call(String url, String tag, String... pairs) {
        ConnectionList params = new ConnectionList();
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new VelvizaNameValuePair(pairs[i], pairs[i + 1]));
        }
        commonUtil.executeHttpCall(home, url, params, this, "POST", tag, false);
        Host.waitFor(() -> replies.containsKey(tag), 10000);
        assertTrue("no reply for " + tag, replies.containsKey(tag));
        return replies.get(tag);
    }

    @Test
    public void aCreatedCaseIsReadBackByIdAndListed() throws Exception {
        String session = VelvizaGlobalConfigData.getSessionKey();
        JSONObject created = new JSONObject(call("dao/v6/cases?a=save&ac=cases", "create",
                "sessionKey", session, "caseData", "{\"caseSummary\":\"Printer jams on every page\"}")).getJSONObject("csCase");
        String caseId = created.getString("caseId");

        JSONObject read = new JSONObject(call("dao/v6/cases?a=getById&ac=cases", "read",
                "sessionKey", session, "caseId", caseId));
        assertTrue(read.toString().contains("Printer jams on every page"));

        JSONArray rows = new JSONObject(call("dao/v6/cases?a=getAll&ac=cases", "list",
                "sessionKey", session, "startIndex", "0", "pageSize", "100")).getJSONArray("data");
        boolean listed = false;
        for (int i = 0; i < rows.length(); i++) {
            listed |= caseId.equals(rows.getJSONObject(i).optString("caseId"));
        }
        assertTrue(listed);
    }

    @Test
    public void anUnknownSessionIsRefusedAndTheCallbackGetsNoBody() {
        assertNull(call("dao/v6/cases?a=getAll&ac=cases", "stale", "sessionKey", "not-a-session"));
        assertEquals(1, replies.size());
    }
}
