/*
 * A one-button information dialog. The constructor inflates the layout, widens the window to full
 * width, dims what lies behind it, and by default makes the button close the dialog. Unlike the
 * plain alert box, it lets the caller replace that button behaviour.
 */
package com.calneren.niceapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calneren.niceapp.R;

/**
 * 信息提示对话框
 *
 */
public class InfoDialog extends Dialog {
    
    private TextView mMessage;
    private Button mBtnConfirm;

    public InfoDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.info_dialog);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount=0.5f;
        lp.flags|=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        
        mMessage = (TextView) findViewById(R.id.txt_msg);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        
        // This is only the default. setOnConfirmClickListener overwrites it.
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
    
    /**
     * 设置显示的消息
     * @param id    消息字符串资源ID
     */
    public void setMessage(int id) {
        // The resource overload resolves the ID through the dialog's context, then reuses the
        // string overload.
        setMessage(getContext().getString(id));
    }
    
    /**
     * 设置显示的消息
     * @param msg   消息内容
     */
    public void setMessage(String msg) {
        mMessage.setText(msg);
    }
    
    /**
     * 设置确定按钮的文本
     * @param id    按钮文本字符串资源ID
     */
    public void setConfirmButtonText(int id) {
        setConfirmButtonText(getContext().getString(id));
    }

    /**
     * 设置确定按钮的文本
     * @param text  按钮文本字符串
     */
    public void setConfirmButtonText(String text) {
        mBtnConfirm.setText(text);
    }
    
    /**
     * 绑定确定按钮触发的事件
     * @param listener  操作监听器
     */
    public void setOnConfirmClickListener(View.OnClickListener listener) {
        // The new listener replaces the dismiss-on-click default, so it must call dismiss() itself
        // if the dialog should close.
        mBtnConfirm.setOnClickListener(listener);
    }
}
