/*
 * A login prompt that shows a tip text and two social sign-in buttons. It sizes its content view
 * in dp, choosing between two widths by horizontal screen density. Both buttons share this class
 * as their click listener, and onClick tells them apart by view ID. It then passes the matching
 * ShareSDK platform to LoginService.authorize.
 */
package com.calneren.niceapp.userinfo.activity;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.calneren.niceapp.R;
import com.calneren.niceapp.service.LoginService;

/**
 * 用户登录对话框
 *
 */
public class UserLoginDialog extends Dialog implements View.OnClickListener {

    private TextView mTipsTxt;

    private View mWeiboBtn;
    private View mQQBtn;
    
    public UserLoginDialog(Context context) {
        super(context, R.style.dialog);
        // The one-argument constructor falls back to the default tip string resource.
        initDialog(context.getString(R.string.login_tips));
    }
    
    public UserLoginDialog(Context context, String loginTips) {
        super(context, R.style.dialog);
        initDialog(loginTips);
    }
    
    private void initDialog(String loginTips) {
        setContentView(R.layout.user_login_dialog);
        
        View contentView = findViewById(R.id.content_view);
        // The content view's own layout params are edited in place to set its size, rather than
        // the window's.
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        
        float xDpi = dm.xdpi;
        
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.dimAmount=0.5f;
        // Gravity.CENTER already centers horizontally, so adding CENTER_HORIZONTAL changes
        // nothing.
        wlp.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
        wlp.flags|=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        
        // Above 320 dpi horizontally, the content is 336 dp wide, otherwise 320 dp. Either way it
        // is 200 dp tall. For example, at density 2.0, 336 dp gives 672 px.
        if(xDpi > 320) {
            lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 336, dm);
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, dm);
        } else {
            lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, dm);
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, dm);
        }
        
        mTipsTxt = (TextView) findViewById(R.id.text_login_tips);
        mWeiboBtn = findViewById(R.id.btn_weibo);
        mQQBtn = findViewById(R.id.btn_qq);
        
        mTipsTxt.setText(loginTips);
        
        mWeiboBtn.setOnClickListener(this);
        mQQBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // IDs that match neither button fall through to the default and do nothing.
        switch(view.getId()) {
            case R.id.btn_weibo:
                LoginService.authorize(getContext(), ShareSDK.getPlatform(getContext(), SinaWeibo.NAME));
                break;
            
            case R.id.btn_qq:
                LoginService.authorize(getContext(), ShareSDK.getPlatform(getContext(), QZone.NAME));
                break;
            
            default:
                break;
        }
    }
}
