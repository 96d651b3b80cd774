package com.oblario.mpos.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblario.mpos.util.ServerAddress;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单 POST 请求: 参数按插入顺序以 UTF-8 表单提交(Volley 默认编码), 返回的 JSON 用 Gson
 * 转成 clazz。地址经 ServerAddress.resolve 换成设置的服务器; 超时 30 秒, 不重试。
 */
public class SignatureRequest<T> extends Request<T> {

    private final LinkedHashMap<String, String> params;
    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final Gson gson = new Gson();

    public SignatureRequest(String url, LinkedHashMap<String, String> params, Class<T> clazz,
                            Response.Listener<T> listener, Response.ErrorListener errorListener, Context context) {
        super(Method.POST, ServerAddress.resolve(url), errorListener);
        this.params = params;
        this.clazz = clazz;
        this.listener = listener;
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        // a POST answers for its params: no reply is kept for the next request to the same URL
        setShouldCache(false);
    }

    /** The form leaves out the params the caller has no value for (null). */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> form = new LinkedHashMap<String, String>(params);
        form.values().removeAll(Collections.singleton(null));
        return form;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, "UTF-8");
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
