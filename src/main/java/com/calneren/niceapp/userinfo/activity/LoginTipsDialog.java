package com.calneren.niceapp.userinfo.activity;

import android.content.Context;
import android.view.View;

import com.calneren.niceapp.R;

/**
 * The sign-in dialog that LoginService shows: UserLoginDialog (its tip text and sign-in buttons),
 * whose Weibo button hands over to the listener, the caller's Weibo single sign-on; QQ signs in
 * through ShareSDK as in UserLoginDialog.
 */
public class LoginTipsDialog extends UserLoginDialog {

    /** Told when the Weibo button is tapped. */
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

    /**
     * A view holds one click listener, so this replaces whatever UserLoginDialog put on btn_weibo;
     * the listener must not be null, since every tap calls it.
     */
    private void setListener(final OnWeiboClickListener listener) {
        findViewById(R.id.btn_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWeiboClick();
            }
        });
    }
}
