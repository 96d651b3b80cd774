/*
 * Builds full-screen, translucent, title-less dialogs from app layouts for a confirm choice, a
 * notice and a progress message. Each method sets a layout, fills its title and message views by
 * id and wires the buttons. The OK-and-cancel variant returns the dialog without showing it. The
 * OK variants show it themselves and swallow any exception from show. The progress variant shows
 * the dialog before setting its content.
 */
package com.zaldalia.p27.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblario.mpos.R;

public class MyDialog {

	public static Dialog showCustomMessageOkAndCancel(Context p_context, String p_title, String p_message, OnClickListener log) {
		final Dialog lDialog = new Dialog(p_context, android.R.style.Theme_Translucent_NoTitleBar);
		// requestWindowFeature has to come before setContentView, or Android throws.
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.my_dialog);
		TextView lTitleLabel = (TextView) lDialog.findViewById(R.id.my_dialog_title);
		lTitleLabel.setText(p_title);
		TextView lMessageLabel = (TextView) lDialog.findViewById(R.id.my_dialog_message);
		lMessageLabel.setText(p_message);

		Button btnOK = (Button) lDialog.findViewById(R.id.my_dialog_ok);
		// Button texts come from fixed resource ids. OK runs the caller's listener, which must
		// dismiss the dialog itself if needed.
		btnOK.setText(2131296270);
		btnOK.setOnClickListener(log);
		Button btnCencel = (Button) lDialog.findViewById(R.id.my_dialog_cancel);
		btnCencel.setText(2131296271);
		btnCencel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel always just dismisses, and the caller is not told.
				lDialog.dismiss();
			}
		});

		// Returned unshown, so the caller must call show().
		return lDialog;
	}

	public static void showCustomMessageOK(Activity p_activity, String p_title, String p_message) {
		final Dialog lDialog = new Dialog(p_activity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.my_dialog_ok);
		TextView lTitleLabel = (TextView) lDialog.findViewById(R.id.my_dialog_title);
		lTitleLabel.setText(p_title);
		TextView lMessageLabel = (TextView) lDialog.findViewById(R.id.my_dialog_message);
		lMessageLabel.setText(p_message);

		Button btnOK = (Button) lDialog.findViewById(R.id.my_dialog_ok);
		btnOK.setText(2131296270);
		// OK only dismisses; nothing is reported back to the caller.
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		
		// Any exception from show() is printed and not rethrown, so the call returns normally with
		// no visible dialog.
		try {
			lDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * p_listener 点击确定按钮后的操作
	 */
	public static Dialog showCustomMessageOK(Activity p_activity, String p_title, String p_message, OnClickListener p_listener) {
		final Dialog lDialog = new Dialog(p_activity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.my_dialog_ok);
		TextView lTitleLabel = (TextView) lDialog.findViewById(R.id.my_dialog_title);
		lTitleLabel.setText(p_title);
		TextView lMessageLabel = (TextView) lDialog.findViewById(R.id.my_dialog_message);
		lMessageLabel.setText(p_message);

		Button btnOK = (Button) lDialog.findViewById(R.id.my_dialog_ok);
		btnOK.setText(2131296270);
		// No dismiss handler is attached, so the dialog stays open unless p_listener or the caller
		// dismisses it.
		btnOK.setOnClickListener(p_listener);
		try {
			lDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lDialog;
	}
	
	/**
	 * 显示进度圈
	 */
    public static Dialog showProgressDialog(Context mContext,String msg) {
        Dialog pd = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is shown first and its layout is set afterwards. The lookup of R.id.message
        // must come after setContentView, or it finds no view.
        pd.show();
        pd.setContentView(R.layout.common_dialog);
        TextView tv_mess = (TextView)pd.findViewById(R.id.message);
        tv_mess.setText(msg);
        // Nothing here dismisses or times out the dialog; the caller owns closing it.
        return pd;
    }
}
