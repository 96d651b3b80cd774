package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import standin.Settings;

/**
 * Stand-in for Umeng's update agent: update() compares the app's versionName with the version the
 * stand-in settings offer (update.version, update.path, update.log; none while update.version is
 * empty) and reports on the main thread status 0 with the offer when it is newer, else 1 (2 when
 * only Wi-Fi is allowed and the device is not on it). showUpdateDialog() offers the update with
 * buttons that report 5, 6 and 7.
 */
public class UmengUpdateAgent {

    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void update(final Context context) {
        int status = 1;
        UpdateResponse response = null;
        if (updateOnlyWifi && !onWifi(context)) {
            status = 2;
        } else {
            // Unlike Umeng's agent, which asks Umeng's update service over the network for the
            // offered version, this stub reads the offer from local settings, so no network
            // request is made here.
            String offered = Settings.get("update.version");
            String current = "";
            try {
                current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!offered.isEmpty() && compare(offered, current) > 0) {
                status = 0;
                response = new UpdateResponse();
                response.version = offered;
                response.path = Settings.get("update.path");
                response.updateLog = Settings.get("update.log");
            }
        }
        final int s = status;
        final UpdateResponse r = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(s, r);
                }
                if (s == 0 && updateAutoPopup) {
                    showUpdateDialog(context, r);
                }
            }
        });
    }

    private static boolean onWifi(Context context) {
        NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return net != null && net.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Compares dotted version numbers, a trailing f/F (forced-update marker) left out. */
    static int compare(String a, String b) {
        String[] x = strip(a).split("\\."), y = strip(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String strip(String v) {
        v = v == null ? "" : v.trim();
        return v.endsWith("f") || v.endsWith("F") ? v.substring(0, v.length() - 1) : v;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setMessage(response.updateLog)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        report(5);
                    }
                })
                .setNeutralButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(6);
                    }
                })
                .setNegativeButton("忽略此版", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(7);
                    }
                })
                .show();
    }

    private static void report(int status) {
        if (dialogListener != null) {
            dialogListener.onClick(status);
        }
    }
}
