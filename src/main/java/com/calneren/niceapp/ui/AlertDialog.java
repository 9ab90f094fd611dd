/*
 * A message box with one confirm button. The constructor inflates the layout, widens the window to
 * full screen width with a half-dimmed backdrop, and wires the button to close the dialog. Callers
 * then set the message and button text, either from a string resource ID or from a string.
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
 * 消息提示对话框
 *
 */
public class AlertDialog extends Dialog {
    
    private TextView mMessage;
    private Button mBtnConfirm;

    public AlertDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.alert_dialog);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount=0.5f;
        lp.flags|=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        
        // These lookups must come after setContentView, or findViewById returns null and every
        // setter below would throw.
        mMessage = (TextView) findViewById(R.id.txt_msg);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        
        // The button can only close the dialog, since this class offers no way to attach another
        // listener.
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
}
