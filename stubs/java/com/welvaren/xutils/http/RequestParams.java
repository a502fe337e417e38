// Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams), package renamed: not served anywhere.
package com.welvaren.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/** Query string, form body (UTF-8) and headers of a request; names may repeat, values may be null. */
public class RequestParams {
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final List<Header> headers = new ArrayList<Header>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /** The form body, or null when no body parameter was added. */
    public HttpEntity getEntity() {
        if (bodyParams.isEmpty()) {
            return null;
        }
        try {
            return new UrlEncodedFormEntity(bodyParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "query " + queryStringParams + ", body " + bodyParams + ", headers " + headers;
    }
}
