/*
 * Shows a connection status dialog: a message plus one of three icons for in progress, success or
 * failure. The constructors only store the layout, type and text. onCreate inflates the layout,
 * finds the icon and message views and applies the stored state through setStatus. setStatus can
 * be called again later to switch the state on the showing dialog.
 */
package com.oblario.mpos.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;

public class LinkDeviceDialog extends Dialog {
    /**
     * These are the values setStatus accepts; each one shows exactly one of the three icons and
     * hides the other two.
     */
    public static final int PROGRESS = 1;
    public static final int SUCCESS = 2;
    public static final int FAIL = 3;

    ImageView mProgress;
    ImageView mSuccess;
    ImageView mFail;
    TextView mTVContent;

    int type;
    String content;
    Context context;
    int layoutRes;

    public LinkDeviceDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LinkDeviceDialog(Context context, int layoutResID) {
        super(context);
        this.context = context;
        this.layoutRes = layoutResID;
    }

    public LinkDeviceDialog(Context context, int theme, int layoutResID,
                            int type, String content) {
        super(context, theme);
        this.context = context;
        this.layoutRes = layoutResID;
        this.type = type;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layoutRes);
        mProgress = (ImageView) findViewById(R.id.progress_bar);
        mSuccess = (ImageView) findViewById(R.id.iv_success);
        mFail = (ImageView) findViewById(R.id.iv_fail);
        mTVContent = (TextView) findViewById(R.id.message);
        setStatus(type, content);
    }

    /**
     * The views are looked up in onCreate, so this method works only once the dialog has been
     * created. Any type other than the three constants leaves icon visibility as it was but still
     * replaces the message text. The two shorter constructors leave type at 0, which takes that
     * path.
     */
    public void setStatus(int type, String content) {
        this.type = type;
        this.content = content;
        switch (type) {
            case PROGRESS:
                mProgress.setVisibility(View.VISIBLE);
                mSuccess.setVisibility(View.GONE);
                mFail.setVisibility(View.GONE);
                break;
            case SUCCESS:
                mProgress.setVisibility(View.GONE);
                mSuccess.setVisibility(View.VISIBLE);
                mFail.setVisibility(View.GONE);
                break;
            case FAIL:
                mProgress.setVisibility(View.GONE);
                mSuccess.setVisibility(View.GONE);
                mFail.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        mTVContent.setText(content);
    }


}
