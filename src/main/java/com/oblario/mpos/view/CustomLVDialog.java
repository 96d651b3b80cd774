/*
 * A list dialog built through its nested Builder. Setters store a title, a BaseAdapter, an
 * item-click listener, and optional confirm and cancel texts with their listeners; create()
 * inflates customlvdialog under the myprompt theme and wires these up. A caller may hand in its
 * own confirm Button through setBtn_confirm; otherwise the layout's confirm button is used. A
 * button is hidden when no text was given for it.
 */
package com.oblario.mpos.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblario.mpos.R;

public class CustomLVDialog extends Dialog {

    public CustomLVDialog(Context context) {
        super(context);
    }

    public CustomLVDialog(Context context, int theme) {
        super(context, theme);
    }

	public static class Builder {

		private Context context;
		private String title;
		private String prompt;
		private ListView lv;
		private Button btn_confirm;
		/**
		 * Set only by setBtn_confirm, this flag tells create() to keep btn_confirm rather than
		 * replace it with the layout's button.
		 */
		private boolean btn_confirmSupplied;
		private String confirm_btnText;
		private String cancel_btnText;
		private DialogInterface.OnClickListener confirm_btnClickListener;
		private DialogInterface.OnClickListener cancel_btnClickListener;
		private AdapterView.OnItemClickListener itemClick;
		private BaseAdapter adapter;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Unlike the other setters, setAdapter and setItemClick return nothing, so they cannot be
		 * part of a setter chain.
		 */
		public void setAdapter(BaseAdapter adapter) {
			this.adapter = adapter;
		}

		public void setItemClick(AdapterView.OnItemClickListener itemClick) {
			this.itemClick = itemClick;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 */

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param confirm_btnText
		 */
		public Builder setPositiveButton(int confirm_btnText, DialogInterface.OnClickListener listener) {
			this.confirm_btnText = (String) context.getText(confirm_btnText);
			this.confirm_btnClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String confirm_btnText, DialogInterface.OnClickListener listener) {
			this.confirm_btnText = confirm_btnText;
			this.confirm_btnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int cancel_btnText, DialogInterface.OnClickListener listener) {
			this.cancel_btnText = (String) context.getText(cancel_btnText);
			this.cancel_btnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String cancel_btnText, DialogInterface.OnClickListener listener) {
			this.cancel_btnText = cancel_btnText;
			this.cancel_btnClickListener = listener;
			return this;
		}

		/**
		 * Null before create() unless a button was supplied; after create() it holds the confirm
		 * button that was actually wired.
		 */
		public Button getBtn_confirm() {
			return btn_confirm;
		}

		/**
		 * Passing null still marks the button as supplied, but create() then falls back to the
		 * layout's button because btn_confirm is null.
		 */
		public void setBtn_confirm(Button btn_confirm) {
			this.btn_confirm = btn_confirm;
			this.btn_confirmSupplied = true;
		}

		/**
		 * Reads every stored value at this call, so the setters must run first. The dialog fills
		 * its parent in both directions.
		 */
		public CustomLVDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomLVDialog dialog = new CustomLVDialog(context, R.style.myprompt);
			View layout = inflater.inflate(R.layout.customlvdialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// set the title
			((TextView) layout.findViewById(R.id.dialog_gv_title)).setText(title);
			((TextView) layout.findViewById(R.id.dialog_gv_title)).getPaint()
					.setFakeBoldText(true);
			lv = (ListView) layout.findViewById(R.id.dialog_lv);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(itemClick);

			// When both texts exist, the button from this layout is always taken and labelled.
			// The confirm-text block below sets the same text again.
			if (confirm_btnText != null && cancel_btnText != null) {
				btn_confirm = (Button) layout.findViewById(R.id.dialog_lv_confirm_btn);
				btn_confirm.setText(confirm_btnText);
			} 
			// A button set through setBtn_confirm is kept here. Otherwise this layout's button is
			// used.
			if (btn_confirm == null || !btn_confirmSupplied) {
				// On a reused Builder with no supplied button, this replaces the button kept from
				// the previous create() with the new layout's button.
				btn_confirm = (Button) layout.findViewById(R.id.dialog_lv_confirm_btn);
			}
			if (confirm_btnText != null) {
				btn_confirm.setText(confirm_btnText);

				// A supplied listener receives the dialog and BUTTON_POSITIVE, and the dialog
				// stays open unless the listener dismisses it. With no listener, a tap just closes
				// the dialog.
				if (confirm_btnClickListener != null) {
					btn_confirm.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							confirm_btnClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				} else {
					btn_confirm.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			} else {
				// Without confirm text the button is hidden, and this includes a button passed in
				// through setBtn_confirm.
				btn_confirm.setVisibility(View.GONE);
			}

			if (cancel_btnText != null) {
				((Button) layout.findViewById(R.id.dialog_lv_cancel_btn))
						.setText(cancel_btnText);
				// As with the confirm button, a cancel listener receives BUTTON_NEGATIVE and must
				// dismiss the dialog itself if it should close.
				if (cancel_btnClickListener != null) {
					((Button) layout.findViewById(R.id.dialog_lv_cancel_btn))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									cancel_btnClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				} else {
					((Button) layout.findViewById(R.id.dialog_lv_cancel_btn))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.dialog_lv_cancel_btn).setVisibility(
						View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
