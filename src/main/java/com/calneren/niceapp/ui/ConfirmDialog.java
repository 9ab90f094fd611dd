/*
 * A yes/no confirmation dialog, with an optional checkbox whose state the caller can set and read.
 * Both constructors share init(), which inflates the layout, stretches the window to full width,
 * centers it vertically, dims what lies behind it, and shows or hides the checkbox. Neither button
 * gets a default listener. The caller attaches behaviour through setOnCancelClickListener and
 * setOnConfirmClickListener, and each listener must close the dialog itself if it should close.
 */
package com.calneren.niceapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calneren.niceapp.R;

/**
 * 操作确认对话框
 *
 */
public class ConfirmDialog extends Dialog {
    
    private TextView mMessage;
    private CheckBox mCheckbox;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog);
        // The one-argument form behaves like passing false, so the checkbox is hidden.
        init(false);
    }

    public ConfirmDialog(Context context, boolean isShowCheckbox) {
        super(context, R.style.dialog);
        init(isShowCheckbox);
    }
    
    /**
     * Finds all four views once and keeps them in fields, which is why every setter needs init to
     * have run first.
     */
    private void init(boolean isShowCheckbox) {
        setContentView(R.layout.confirm_dialog);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount=0.5f;
        lp.flags|=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        
        mMessage = (TextView) findViewById(R.id.txt_msg);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox_always);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        
        // GONE rather than INVISIBLE, so a hidden checkbox takes up no room in the layout.
        if(isShowCheckbox)
            mCheckbox.setVisibility(View.VISIBLE);
        else
            mCheckbox.setVisibility(View.GONE);
    }
    
    /**
     * 设置显示的消息
     * @param id    消息字符串资源ID
     */
    public void setMessage(int id) {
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
     * 设置确定框状态
     * @param isChecked
     */
    public void setCheckboxState(boolean isChecked) {
        mCheckbox.setChecked(isChecked);
    }
    
    /**
     * 获取确定框状态
     * @return  是否被选中
     */
    public boolean getCheckboxState() {
        // Reads the live state, so a confirm listener can call this to see what the user ticked
        // before pressing the button.
        return mCheckbox.isChecked();
    }
    
    /**
     * 设置复选框的文本
     * @param id    复选框文本字符串资源ID
     */
    public void setCheckboxText(int id) {
        setCheckboxText(getContext().getString(id));
    }

    /**
     * 设置复选框的文本
     * @param text  复选框文本字符串
     */
    public void setCheckboxText(String text) {
        mCheckbox.setText(text);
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
     * 设置取消按钮的文本
     * @param id    按钮文本字符串资源ID
     */
    public void setCancelButtonText(int id) {
        setCancelButtonText(getContext().getString(id));
    }

    /**
     * 设置取消按钮的文本
     * @param text  按钮文本字符串
     */
    public void setCancelButtonText(String text) {
        mBtnCancel.setText(text);
    }
    
    /**
     * 绑定取消按钮触发的事件
     * @param listener  操作监听器
     */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        // Replaces any listener set earlier. The dialog stays open on click unless the listener
        // dismisses it.
        mBtnCancel.setOnClickListener(listener);
    }
    
    /**
     * 绑定确定按钮触发的事件
     * @param listener  操作监听器
     */
    public void setOnConfirmClickListener(View.OnClickListener listener) {
        // As with cancel, the confirm listener owns the decision to dismiss.
        mBtnConfirm.setOnClickListener(listener);
    }
}
