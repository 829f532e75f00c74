/*
 * Shows a dialog warning that the connection is not wifi and asking whether to continue, and
 * passes confirm and cancel taps to a caller-supplied listener. The constructor builds the view,
 * and the caller then registers the listener with setClicklistener.
 */
package com.dortania.neimeng.neimeng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortania.neimeng.neimeng.R;

public class NoNetDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	private TextView title;
	private MyClickListenerInterface clickListenerInterface;

	/**
	 * Button callbacks. The dialog never dismisses itself, so implementations decide whether to
	 * close it.
	 */
	public interface MyClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public NoNetDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		init();
	}
	
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_net, null);  
		setContentView(view);
		
		title = (TextView) view.findViewById(R.id.dialog_title);
		title.setText("你连接非wifi环境，是否继续");

		TextView confirm = (TextView) view.findViewById(R.id.dialog_sharelocation_btn_confirm);
		// Both buttons share this dialog as their click listener, and onClick tells them apart by
		// view id.
		confirm.setOnClickListener(this);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_sharelocation_btn_cancel);
		cancel.setOnClickListener(this);
	}

	public void setClicklistener(MyClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	@Override
	public void onClick(View v) {
		// A listener must be registered before either button is tapped, because it is called
		// without a null check. Clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.dialog_sharelocation_btn_confirm:
			clickListenerInterface.doConfirm();
			break;
		case R.id.dialog_sharelocation_btn_cancel:
			clickListenerInterface.doCancel();
			break;
		default:
			break;
			
		}
	}
}
