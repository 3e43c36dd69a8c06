package com.velviza.httpmanager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The parameters of one request, in the order they were added.
 */
public class ConnectionList extends ArrayList<VelvizaNameValuePair> {

    private static final long serialVersionUID = 1L;

    public ConnectionList() {
        super();
    }

    /**
     * Renders the pairs as a query-string suffix, "&amp;name=value" for each pair, names and values
     * URL-encoded in UTF-8, so that it can be appended to a URL that already carries its own
     * query (for example a download URL). An empty list gives "".
     */
    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        for (VelvizaNameValuePair pair : this) {
            query.append('&').append(encode(pair.getName())).append('=')
                    .append(encode(pair.getValue()));
        }
        return query.toString();
    }

    /**
     * Renders the pairs as a form body, "name=value" joined with "&amp;", URL-encoded in UTF-8.
     */
    String toFormBody() {
        String query = toString();
        return query.isEmpty() ? query : query.substring(1);
    }

    /**
     * URL-encodes a name or value in UTF-8; a null value is sent as an empty one.
     */
    static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
