/*
 * Shows a modal dialog, styled with R.style.dialog, that tells the user they are not logged in and
 * offers confirm and cancel buttons. Both buttons share one onClick, which forwards the press to
 * the listener registered through setClicklistener. The caller must register that listener before
 * either button can be pressed, because onClick calls it directly.
 */
package com.dortania.neimeng.neimeng;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class LoginDialog extends Dialog implements View.OnClickListener {
    private MyClickListenerInterface clickListenerInterface;
    private Context context;
    private TextView title;

    public LoginDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with a null parent means the root view's layout_ attributes are not applied;
        // the dialog window sizes the content instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login,
                null);
        setContentView(view);

        title = view.findViewById(R.id.dialog_title);
        title.setText("你尚未登陆，立即前往");
        TextView confirm = view
                .findViewById(R.id.dialog_sharelocation_btn_confirm);
        confirm.setOnClickListener(this);

        TextView cancle = view.findViewById(R.id.dialog_sharelocation_btn_cancel);
        cancle.setOnClickListener(this);
    }

    /**
     * The owner of the dialog supplies this callback and decides what each button does, including
     * whether to dismiss the dialog.
     */
    public interface MyClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public void setClicklistener(MyClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the pressed view; any other view id is ignored.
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
