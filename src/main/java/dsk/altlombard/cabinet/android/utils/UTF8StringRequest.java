/*
 * Volley string request that decodes every response body as UTF-8.
 */
package dsk.altlombard.cabinet.android.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * Запрос, ответ которого всегда читается в UTF-8, какую бы кодировку ни назвал сервер.
 */
public class UTF8StringRequest extends StringRequest {

    public UTF8StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The charset named in the response headers is not consulted; the raw bytes are decoded as
        // UTF-8 directly.
        String body = new String(response.data, StandardCharsets.UTF_8);
        // Cache entries are still derived from the response headers, as for any Volley request.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }
}
