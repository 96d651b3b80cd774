/*
 * Splash screen that sets a logo caption and brand from a properties file, then runs an Umeng
 * update check whose result picks the next screen. The update listener shows a custom force-update
 * dialog, shows the library's update dialog, or moves straight on. The dialog listener then routes
 * by button status and saves the offered version in shared preferences. ignoreVersion carries that
 * version from the update callback to the dialog callback, so it is set before any button is
 * handled.
 */
package com.oblario.mpos.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.util.GuildUtil;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.UnsupportedEncodingException;

public class StartPageActivity extends BaseActivity {
    /**
     * Version of the latest update response, saved by the dialog listener under one of two
     * preference keys.
     */
    private String ignoreVersion;
    private AlertDialog dialog;
    private Intent intent;
    private GuildUtil guildUtil;
    /**
     * Read only in the non-forced status-0 branch; if that branch never ran it stays null, which
     * sends button status 7 to updateIntent.
     */
    private String shareprs_ignoreVersion;
    private TextView logo_text;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_startpage;
    }

    @Override
    protected void initView() {
        logo_text = (TextView) findViewById(R.id.logo_text);
    }



    @Override
    protected void initData() {
        String logo_text_str=propertiesUtil.getConfigPropertiesValue("propert.properties", "logo_text");
        if(logo_text_str!=null)
        {
            try {
                // Turns the value back into its Latin-1 bytes and decodes them as UTF-8, restoring
                // text whose UTF-8 bytes were read one byte per char; the three bytes of one
                // Chinese character become one character again.
                logo_text_str=new String(logo_text_str.getBytes("ISO-8859-1"),"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            logo_text.setText(logo_text_str);
        }
        check();
        Brand.brand=propertiesUtil.getConfigPropertiesValue("propert.properties", "brand");

    }

    @Override
    protected void getMessage(Message msg) {

    }



    /**
     * Used when a version has already been ignored: after 2 seconds on a worker thread it opens
     * login directly, with no first-open check.
     */
    private void startIntent() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // If interrupted, only the stack trace is printed and no next screen is
                    // started.
                    sleep(2000);
                    intent = new Intent(StartPageActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Same 2-second delay, but goes to SplashActivity when GuildUtil reports a first open and to
     * LoginActivity otherwise.
     */
    private void updateIntent() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(2000);
                    guildUtil = new GuildUtil(StartPageActivity.this);
                    guildUtil.markOpenApp();
                    if(guildUtil.isFirstOpen()){
                        intent = new Intent(StartPageActivity.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        intent = new Intent(StartPageActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Sets global agent options, with no auto popup so the listener decides what to show, and
     * registers both listeners before update() starts the request.
     */
    private void check() {
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);//不自动弹出更新
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                Log.d("main", "更新状态：" + updateStatus);
                //忽略本次版本
                if (updateInfo != null) {
                    ignoreVersion = updateInfo.version;
                }
                switch (updateStatus) {
                    case 0:
                        // A trailing f or F marks a forced update: "2.3.0F" opens the custom
                        // dialog, and "2.3.0" goes on to the ignore check.
                        if (updateInfo.version.endsWith("f") || updateInfo.version.endsWith("F")) {//强制更新
                            showForceUpdateDialog(updateInfo.path, updateInfo.updateLog);
                        } else {
                            shareprs_ignoreVersion = sharePreference.getStringValue("versionupdate", "ignoreVersion", null);
                            // Skips the dialog only on an exact match: stored "2.3.0" and offered
                            // "2.3.0" goes to login, but offered "2.4.0" shows the dialog again.
                            if (!TextUtils.isEmpty(shareprs_ignoreVersion) && shareprs_ignoreVersion.equals(ignoreVersion)) {
                                startIntent();
                            } else {
                                UmengUpdateAgent.showUpdateDialog(StartPageActivity.this, updateInfo);
                            }
                        }
                        break;
                    default:
                        updateIntent();
                        break;
                }
            }
        });
        //更新对话框按钮点击事件
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
                // Statuses 6 and 7 each choose a route from a value saved earlier and then store
                // the current version under their own key, so the route reflects the state before
                // this click.
                switch (status) {
                    case 5:
                        finish();
                        break;
                    case 6:
                        if(TextUtils.isEmpty(sharePreference.getStringValue("versionupdatenot", "ignoreVersionnot", null))){
                            updateIntent();
                        }else{
                            startIntent();
                        }
                        sharePreference.setStringValue("versionupdatenot", "ignoreVersionnot", ignoreVersion);
                        break;
                    case 7:
                        if(TextUtils.isEmpty(shareprs_ignoreVersion)){
                            updateIntent();
                        }else{
                            startIntent();
                        }
                        // This key is the one the status-0 branch compares against, so clicking
                        // here for version X skips the dialog the next time X is offered.
                        sharePreference.setStringValue("versionupdate", "ignoreVersion", ignoreVersion);
                        break;
                    default:
                        updateIntent();
                        break;
                }
            }
        });
        UmengUpdateAgent.update(this);
    }

    /**
     * Both buttons dismiss the dialog and finish this activity; OK also opens downloadUrl with
     * ACTION_VIEW.
     */
    private void showForceUpdateDialog(final String downloadUrl, String message) {
        AlertDialog.Builder updateAlertDialog = new AlertDialog.Builder(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        final View inflate = mInflater.inflate(R.layout.alert_force_updata_view, null);
        updateAlertDialog.setView(inflate);
        TextView umeng_update_content = (TextView) inflate.findViewById(R.id.umeng_update_content);
        umeng_update_content.setText(message);
        Button umeng_update_id_ok = (Button) inflate.findViewById(R.id.umeng_update_id_ok);
        umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    startActivity(intent);
                    // If no app can handle the URL, this screen is closed as well.
                    finish();
                } catch (Exception ignored) {
                    finish();
                }
            }
        });
        Button umeng_update_id_cancel = (Button) inflate.findViewById(R.id.umeng_update_id_cancel);
        umeng_update_id_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });
        updateAlertDialog.setCancelable(false);
        // Showing a dialog on an activity that is finishing can fail with a window error, so in
        // that case nothing is shown and dialog stays null.
        if (!this.isFinishing()) {
            dialog = updateAlertDialog.show();
        }
    }


    @Override
    protected void request() {

    }
}
