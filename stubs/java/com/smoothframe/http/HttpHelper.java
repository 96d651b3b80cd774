/*
 * Keeps one app-wide Volley queue, made lazily by start(), which takes Gson-parsed GET requests
 * and feeds a shared ImageLoader with a 4 MiB bitmap cache.
 */
package com.smoothframe.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

/**
 * Stand-in for the framework's HTTP helper: one Volley RequestQueue for the whole app (made from the
 * application context), a GET whose JSON reply Gson reads into a bean, and an ImageLoader on the
 * same queue. Callers pass URLs already resolved.
 */
public class HttpHelper {

    private static RequestQueue queue;
    private static ImageLoader imageLoader;
    private final Context context;

    public HttpHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Creates (and so starts) the shared queue if it does not exist yet. */
    public synchronized void start() {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
    }

    public void special(Request<?> request) {
        start();
        queue.add(request);
    }

    public <T> void GetObject(String url, final Class<T> clazz, final Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        special(new Request<T>(Request.Method.GET, url, errorListener) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(new Gson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    // Any charset, decoding or Gson failure becomes a ParseError for the error
                    // listener.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                listener.onResponse(response);
            }
        });
    }

    public synchronized ImageLoader getImageLoader() {
        start();
        if (imageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
