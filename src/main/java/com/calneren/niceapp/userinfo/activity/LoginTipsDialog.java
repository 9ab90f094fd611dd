package com.calneren.niceapp.userinfo.activity;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The sign-in dialog that LoginService shows: UserLoginDialog (its tip text and sign-in buttons)
 * that also tells the listener when the user cancels it without signing in.
 */
public class LoginTipsDialog extends UserLoginDialog {

    /** Told when the dialog is cancelled. */
    public interface OnWeiboClickListener {
        void onWeiboClick();
    }

    public LoginTipsDialog(Context context, OnWeiboClickListener listener) {
        super(context);
        setListener(listener);
    }

    public LoginTipsDialog(Context context, String tips, OnWeiboClickListener listener) {
        super(context, tips);
        setListener(listener);
    }

    private void setListener(final OnWeiboClickListener listener) {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onWeiboClick();
            }
        });
    }
}
