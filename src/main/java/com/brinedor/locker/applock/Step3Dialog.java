/*
 * Builds a dialog from a fixed two-button layout, taking button labels and click listeners through
 * the nested Builder. Callers set the buttons on the Builder, call create and then show the
 * returned dialog.
 */
package com.brinedor.locker.applock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinedor.lockeryqnn.R;

public class Step3Dialog extends Dialog {
	
	public Step3Dialog(Context context) {
		super(context);
	}

	public Step3Dialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	public static class Builder {
		private Context context;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			this.positiveListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			this.negativeListener = listener;
			return this;
		}
		
		/**
		 * Uses the R.style.Dialog theme. A button keeps the label from its layout unless its text
		 * was set, and it gets a click handler only when both text and listener were set. The
		 * handler passes the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE to the listener but
		 * never dismisses the dialog, so the listener has to do that.
		 */
		public Step3Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final Step3Dialog dialog = new Step3Dialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_step3_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.btn_setNow)).setText(positiveText);
				if (positiveListener != null) {
					((Button) layout.findViewById(R.id.btn_setNow)).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}
			
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.btn_notSet)).setText(negativeText);
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.btn_notSet)).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
