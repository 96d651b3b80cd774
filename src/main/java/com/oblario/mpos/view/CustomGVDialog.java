/*
 * A grid-picker dialog built through its nested Builder. The setters store a title, cancel-button
 * text and listener, a SimpleAdapter and an item-click listener. create() then inflates
 * customgvdialog under the myiosstyle theme and applies those values to the title view, the
 * GridView and the cancel button. Each create() call builds a new dialog from the Builder's
 * current values.
 */
package com.oblario.mpos.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblario.mpos.R;

public class CustomGVDialog extends Dialog {

	public CustomGVDialog(Context context) {
		super(context);
	}

	public CustomGVDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;
		private GridView gv;
		private String cancel_btnText;
		private DialogInterface.OnClickListener cancel_btnClickListener;
		private AdapterView.OnItemClickListener itemClick;
		private SimpleAdapter adapter;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			return this;
		}

		public Builder setMessage(int message) {
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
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

		public Builder setContentView(View v) {
			this.contentView = v;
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

		public Builder setItemClick(AdapterView.OnItemClickListener itemClick) {
			this.itemClick = itemClick;
			return this;
		}

		public Builder setGVAdapter(SimpleAdapter adapter) {
			this.adapter = adapter;
			return this;
		}

		/**
		 * Stored values are read at this call, so every setter must run first. A null title leaves
		 * the title view empty, and a null adapter leaves the grid with no items.
		 */
		public CustomGVDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomGVDialog dialog = new CustomGVDialog(context, R.style.myiosstyle);
			View layout = inflater.inflate(R.layout.customgvdialog, null);
			// The layout spans the full width but is only as tall as its content.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the title
			((TextView) layout.findViewById(R.id.dialog_gv_title)).setText(title);
			((TextView) layout.findViewById(R.id.dialog_gv_title)).getPaint()
					.setFakeBoldText(true);
			// gv is reassigned on each create(), so the Builder keeps only the most recent
			// dialog's grid.
			gv = (GridView) layout.findViewById(R.id.dialog_gv);
			// Without cancel text, the button keeps its layout text and tapping it only
			// dismisses.
			if (cancel_btnText != null) {
				((Button) layout.findViewById(R.id.dialog_gv_cancel_btn))
						.setText(cancel_btnText);
				// A supplied listener receives the dialog and BUTTON_NEGATIVE, but the dialog is
				// not dismissed automatically; the listener has to call dismiss itself if the
				// dialog should close.
				if (cancel_btnClickListener != null) {
					((Button) layout.findViewById(R.id.dialog_gv_cancel_btn))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									cancel_btnClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				} else {
					((Button) layout.findViewById(R.id.dialog_gv_cancel_btn))
							.setOnClickListener(new View.OnClickListener() {
								// With text set but no listener, tapping the button only closes
								// the dialog.
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
				}
			} else {
				((Button) layout.findViewById(R.id.dialog_gv_cancel_btn))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
			}

			// A null item-click listener leaves grid items with no click action.
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(itemClick);

			dialog.setContentView(layout);
			return dialog;
		}
	}
	
	

}
