package com.seldevel.user;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs its params as form fields to getBaseUrl() + "/" + path and hands the body text to the
 * listener. Null values (unset preferences) are left out.
 */
public class CustomVolleyJsonRequest extends Request<String> {

    /**
     * One queue for the whole app, made on the first request.
     */
    public static RequestQueue queue;

    public final Context context;
    public final Map<String, String> params;
    public final Response.Listener<String> listener;

    public CustomVolleyJsonRequest(Context context, String path, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, getBaseUrl() + "/" + path.replaceFirst("^/+", ""), errorListener);
        this.context = context;
        this.params = params;
        this.listener = listener;
    }

    /**
     * The server named by the "flexiload.server" setting, without a trailing slash.
     */
    public static String getBaseUrl() {
        return System.getProperty("flexiload.server", "http://127.0.0.1:8080").replaceFirst("/+$", "");
    }

    public void addToRequestQueue(Request request) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(request);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                fields.put(entry.getKey(), entry.getValue());
            }
        }
        return fields;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
