/*
 * Catches uncaught exceptions, then either hands the crash to a dedicated activity or reports it
 * to a server, and ends the process. uncaughtException reads the saved login entity and renders
 * the stack trace into a field. It then starts an activity for a CRASH intent restricted to one
 * package. If that launch throws, the fallback branch sends a GET query with login, device and
 * app-version values plus the encoded trace through HttpHelper, and both request callbacks kill
 * the process.
 */
package com.oblario.mpos.app.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.app.library.ErrorIntents;
import com.oblario.mpos.app.library.ErrorUtil;
import com.oblario.mpos.bean.AddCardInfo;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.util.ServerAddress;
import com.smoothframe.base.BaseActivity;
import com.smoothframe.http.HttpHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * @ClassName: UncaughtExceptionHandler
 * @Description: 异常捕获
 *
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The context given at construction; it launches the crash intent, supplies package info, and
     * is finished when it is an Activity.
     */
    private final Context myContext;

    private StringWriter stackTrace;

    /**
     * Reloaded at the start of each crash; the null check below turns a missing entity into empty
     * PHONENUM and TOKEN values.
     */
    private LoginResponseData userInfo;

    protected com.smoothframe.http.HttpHelper httpHelper;

    public UncaughtExceptionHandler(Context context) {
        myContext = context;
    }

    /**
     * @Title: uncaughtException
     * @Description: 异常处理
     * @param thread 异常线程
     * @param ex 异常对象
     * @see Thread.UncaughtExceptionHandler#uncaughtException(Thread, Throwable)
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d("main", "出现错误");
        userInfo = (LoginResponseData) BaseActivity.sharePreference.getEntity("app", "LoginResponse",
                LoginResponseData.class);
        stackTrace = new StringWriter();
        ex.printStackTrace(new PrintWriter(stackTrace));

        System.err.println(stackTrace); // You can use LogCat too
        Log.d("main", "发生错误");
        // The data Uri carries only a scheme set to the exception's simple class name, e.g.
        // NullPointerException, so the receiver learns the crash type.
        final Intent intent = new Intent(ErrorIntents.Action.CRASH,
                new Uri.Builder().scheme(ex.getClass().getSimpleName()).build());

        // With the package pinned, startActivity throws if no matching activity is installed
        // there, and control falls into the catch branch.
        intent.setPackage(ErrorIntents.DEFAULT_PACKAGE);

        try {
            Log.d("main", "去尝试");
            myContext.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
        catch (Exception e) {
            Log.d("main", "发生报错");
            StringBuilder reportText = new StringBuilder();
            reportText.append("Model:").append(android.os.Build.MODEL)
                    .append("\n");
            reportText.append("Device:").append(android.os.Build.DEVICE)
                    .append("\n");
            reportText.append("Product:").append(android.os.Build.PRODUCT)
                    .append("\n");
            reportText.append("Manufacturer:")
                    .append(android.os.Build.MANUFACTURER).append("\n");
            reportText.append("Version:").append(android.os.Build.VERSION.RELEASE).append("\n");
            reportText.append(stackTrace.toString());

            httpHelper = new HttpHelper(myContext);
            httpHelper.start();//http服务开始
            Log.d("main", "BACK ERR CODE");
            String url = "http://203.0.113.52:8280/sysmng/CCMMPUB1/CTCLIENTRCD.dow";
            ErrorUtil util = new ErrorUtil(myContext);
            url += "?PHONENUM=" + (userInfo == null ? "" : userInfo.getPHONENUM());
            url += "&TOKEN=" + (userInfo == null ? "" : userInfo.getTOKEN());
            url += "&BRAND=" + Brand.brand;
            url += "&PHONEMDL=" + android.os.Build.PRODUCT;
            url += "&PHONEVER=" + android.os.Build.VERSION.RELEASE;
            url += "&APPVER=" + util.getVersionName();
            url += "&PKGNM=" + myContext.getPackageName();
            // Trimmed, then percent-encoded as UTF-8, so the trace's newlines and tabs become %0A
            // and %09 and its spaces become +.
            url += "&ERRINFO=" + URLEncoder.encode(stackTrace.toString().trim(), StandardCharsets.UTF_8);
            
            // 去除换行和制表符
            url = url.replaceAll("\n\t", "+");
            // Runs after the newline-tab rule so that pair collapses to one +; in the other order
            // "\n\tat" would become "+\tat" instead of "+at".
            url = url.replaceAll("\n", "+");
            // A plus in a query decodes as a space, e.g. a version name "2.1 (21)" is sent as
            // "2.1+(21)".
            url = url.replaceAll(" ", "+");
            
            // 只记录地址，不记录带令牌的参数
            Log.d("main", "请求地址：" + url.substring(0, url.indexOf('?')));

            // The reply is parsed as AddCardInfo and only its CODE is logged; the success and
            // error callbacks both end the process.
            httpHelper.GetObject(ServerAddress.resolve(url), AddCardInfo.class,
                    new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                            AddCardInfo err_log = (AddCardInfo) response;

                            Log.d("main", err_log.getCODE() + "返回json");

                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(10);

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            Log.d("main", volleyError + "返回json");
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(10);
                        }
                    });

            // Finishing applies only when the handler was built with an Activity, as
            // BaseActivity.initException does.
            if (myContext instanceof Activity) {
                Log.d("main", "关闭了activity");
                ((Activity) myContext).finish();
            }

            // The crashed main thread has already left its loop; this restarts message handling so
            // callbacks posted to the main looper can still run before the process is killed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Looper.loop();
            }
        }

    }
}
