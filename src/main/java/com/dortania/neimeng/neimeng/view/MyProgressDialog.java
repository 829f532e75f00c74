/*
 * Shows a waiting dialog from the progress_dialog layout that the user cannot close, so the code
 * that shows it must also dismiss it.
 */
package com.dortania.neimeng.neimeng.view;

import android.app.Dialog;
import android.content.Context;

import com.dortania.neimeng.neimeng.R;

public class MyProgressDialog extends Dialog {

    /**
     * 自定义的显示等待动画的Dialog，不可取消
     * 
     * @param context 上下文
     * @param hint 等待的信息（当前未显示）
     */
    public MyProgressDialog(Context context, String hint) {
        super(context, R.style.dialog);

        setContentView(R.layout.progress_dialog);
        // Blocks both taps outside the dialog and the back key, so only a dismiss call from code
        // closes it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }
}
