package com.smoothframe.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Stand-in for the framework's Volley error texts: a message for the user per kind of error.
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "网络请求超时，请稍后重试";
        } else if (error instanceof NoConnectionError) {
            return "无法连接服务器，请检查网络";
        } else if (error instanceof AuthFailureError) {
            return "身份验证失败";
        } else if (error instanceof ServerError) {
            return "服务器错误" + (error.networkResponse != null ? "(" + error.networkResponse.statusCode + ")" : "")
                    + "，请稍后重试";
        } else if (error instanceof ParseError) {
            return "数据解析错误";
        }
        return "网络异常，请稍后重试";
    }
}
