/*
 * Shows a dialog asking whether to delete all cached content, and forwards taps on its confirm and
 * cancel buttons to a listener set by the caller. The constructor inflates the layout, replaces
 * its title text and registers the dialog itself as the click handler for both buttons. onClick
 * then picks the listener method by view id. setClicklistener has to be called before either
 * button is tapped, because onClick calls the listener without checking for null.
 */
package com.dortania.neimeng.neimeng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortania.neimeng.neimeng.R;

/**
 * 对话框
 */


public class ClearDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private MyClickListenerInterface clickListenerInterface;

    public ClearDialog(Context context) {
        super(context,R.style.dialog);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);

        // 获得自定义的dialog布局
        View layout = inflater.inflate(R.layout.dialog_login, null);
        setContentView(layout);

        ((TextView) layout.findViewById(R.id.dialog_title)).setText("是否删除缓存的全部内容");

        TextView confirm = (TextView) layout.findViewById(R.id.dialog_sharelocation_btn_confirm);
        confirm.setOnClickListener(this);
        TextView cancel = (TextView) layout.findViewById(R.id.dialog_sharelocation_btn_cancel);
        cancel.setOnClickListener(this);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setClicklistener(ClearDialog.MyClickListenerInterface listener) {
        // Only one listener is held, so a second call replaces the first.
        this.clickListenerInterface = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is not dismissed here, so closing it is left to the listener's doCancel and
        // doConfirm.
        switch (v.getId()) {
            case R.id.dialog_sharelocation_btn_cancel:
                clickListenerInterface.doCancel();
                break;
            case R.id.dialog_sharelocation_btn_confirm:
                clickListenerInterface.doConfirm();
                break;
        }
    }

    public interface MyClickListenerInterface {

        /**
         * 点击取消按钮事件
         */
        void doCancel();

        /**
         * 点击确定按钮事件
         */
        void doConfirm();

    }
}
