/*
 * Collects a bank card number and hands it back to the calling screen. Confirm reads the entered
 * string from the DivisionEditText. If it has 15 to 19 characters, it is returned under
 * KEY_CARD_NUMBER with RESULT_OK. Otherwise an error dialog appears and the screen stays open.
 * Cancel and back both finish without setting a result.
 */
package com.oblario.mpos.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.view.DivisionEditText;
import com.oblario.mpos.view.PromptDialog;

public class CardNumberEdit extends BaseActivity {

	/**
	 * Extra key the caller reads the entered number from.
	 */
	public static final String KEY_CARD_NUMBER = "key_card_number";
	private DivisionEditText mNumberEdit = null;
	private TextView cancel_tv, confirm_tv, title;
	private ImageView back;
	private PromptDialog.Builder promptDialog;

	@Override
	protected void getMessage(Message msg) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.card_num_edit;
	}

	@Override
	protected void initView() {
		mNumberEdit = (DivisionEditText) findViewById(R.id.num_edit);
		cancel_tv = (TextView) findViewById(R.id.cancel);
		confirm_tv = (TextView) findViewById(R.id.confirm);
		title = (TextView) findViewById(R.id.title_title);
		back = (ImageView) findViewById(R.id.title_iv_back);
	}

	@Override
	protected void initData() {
		InputMethodManager im = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard as the screen opens, so a hidden keyboard is shown for typing.
		im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		title.setText("输入银行卡号");
		cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		confirm_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String number = mNumberEdit.getResult();
				// Only the length is checked, not the content: 16 characters pass, 14 or 20 fail.
				if (number.length() >= 15 && number.length() <= 19) {
					Intent it = new Intent();
					it.putExtra(KEY_CARD_NUMBER, number);

					setResult(RESULT_OK, it);
					finish();
				} else {
					promptDialog = new PromptDialog.Builder(CardNumberEdit.this);
					promptDialog.setTitle("提示");
					promptDialog.setMessage("请输入正确的银行卡号");
					promptDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Dismissing keeps the screen open so the user can correct the
									// number.
									dialog.dismiss();
								}
							});
					promptDialog.create().show();
				}

			}
		});

	}

	@Override
	protected void request() {

	}

}
