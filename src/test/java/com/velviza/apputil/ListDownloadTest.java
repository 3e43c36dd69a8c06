package com.velviza.apputil;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

import com.velviza.contentproviders.ListHelper;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The list download (AppUtil.startService) fills the list provider's tables page by page: a first page
 * replaces what the list held, "view more" adds the next page, and the sorted list query joins each row
 * with its detail row.
 */
@RunWith(RobolectricTestRunner.class)
public class ListDownloadTest {

    private Bundle result;

    private void download(Activity home, int startIndex) {
        result = null;
        AppUtil.startService(home, com.velviza.constants.URLConstants.BASE_URL + "dao/v6/cases?a=getAll&ac=cases",
                AppConstants.OBJECT_CASES, Arrays.asList("startIndex", "pageSize"), Arrays.asList(String.valueOf(startIndex), "1"),
                startIndex, "Show All", (code, data) -> result = data,
                ListHelper.getContentListUri(AppConstants.OBJECT_CASES), null, "cases", "test", startIndex > 0);
        Host.waitFor(() -> result != null, 10000);
    }

    private int listed(Activity home) {
        try (Cursor cursor = home.getContentResolver().query(ListHelper.getContentListUri(AppConstants.OBJECT_CASES),
                null, null, new String[]{"Show All"}, "sort_field_value")) {
            return cursor.getCount();
        }
    }

    @Test
    public void pagesFillTheProviderAndAFirstPageStartsAgain() {
        Activity home = Host.signIn("demo@velviza.test", "demo123");
        download(home, 0);
        assertEquals(200, result.getInt("response_code"));
        assertEquals("", result.getString("error_status"));
        assertEquals(1, listed(home));
        download(home, 1);
        assertEquals(2, listed(home));
        download(home, 0);
        assertEquals(1, listed(home));
    }
}
