/*
 * Base for screens with a side navigation menu that also handles Weibo sign-on. onCreate builds
 * the behind menu, routes its login request to a dialog and creates the SsoHandler. A confirmed
 * login shows progress and starts Weibo authorization, whose result comes back through
 * onActivityResult. A valid token is then sent to the server by signUpWithWeibo, which stores the
 * user, starts syncing and posts a UserSignonEvent. The back key opens the menu first and exits
 * only on a second press within two seconds while the menu is open.
 */
package com.calneren.niceapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.fragment.SideNavFragment;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.AppExitEvent;
import com.calneren.niceapp.bus.event.UserSignonEvent;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.LoginService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.restful.UserRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.sys.service.SyncService;
import com.calneren.niceapp.util.ConfigManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.message.PushAgent;
import com.garvinex.suite.utils.log.Logger;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *  all activity extends this should help implement a slide menu, and detect signon message  
 */
public abstract class LoginSlidingActivity extends SlidingMenuActivity {
    
    protected SideNavFragment menuFragment;
    protected Handler handler = new Handler();
    /**
     * Set by the first back press while the menu is open and cleared 2000 ms later; a second press
     * inside that window exits.
     */
    private boolean exitPending = false;
    private Oauth2AccessToken accessToken;
    /**
     * Created in onCreate and used both to start authorization and to receive its activity result.
     */
    private SsoHandler ssoHandler;
    
    SlidingMenu.CanvasTransformer canvasTransformer = new SlidingMenu.CanvasTransformer() {
        @Override
        public void transformCanvas(Canvas canvas, float percentOpen) {
            // Maps how far the menu is open to a zoom: closed (0) gives 0.75, half open gives
            // 0.875 and fully open gives 1.0, scaled around the canvas centre.
            float scale = (float) (percentOpen * 0.25 + 0.75);
            canvas.scale(scale, scale, canvas.getWidth() / 2,
                    canvas.getHeight() / 2);
        }
    };
    
    public abstract void setContentFragment(Fragment contentFragment);
    
    protected Context getThisContext() {
        return this;
    }
    
    protected Activity getThisActivity() {
        return this;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The Weibo SSO flow returns through this activity's result, so authorizeCallBack is what
        // eventually reaches WeiboAuthCallback; the check skips forwarding when no handler exists.
        if(ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data); 
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ShareSDK.initSDK(getApplicationContext());
        
        setBehindLayoutRes(R.layout.menu_frame);
        
        // set the menu fragment
        if (savedInstanceState == null) {
            // A fresh start adds a new SideNavFragment; after recreation the fragment manager has
            // already restored it, so it is looked up instead of being added twice.
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            menuFragment = new SideNavFragment();
            t.replace(R.id.menu_frame, menuFragment);
            t.commit();
        } else {
            menuFragment = (SideNavFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        // Attached on both paths, so a restored menu can also open the login dialog.
        menuFragment.setLoginListener(menuCallback);
        
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeEnabled(false);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        sm.setBehindCanvasTransformer(canvasTransformer);
        sm.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // Sliding starts disabled; the back key handler below still opens the menu through
        // showMenu.
        setSlidingEnabled(false);
        
        PushAgent.getInstance(this).onAppStart();
        
        ssoHandler = new SsoHandler(getThisActivity());
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the menu closed, back only opens it; exit handling applies only while the menu
            // is showing.
            if(!getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().showMenu();
            } else {
                if (exitPending) {
                    if (getApplicationContext() != null) {
                        try {
                            // Failures while stopping ShareSDK are only printed, so the exit still
                            // posts AppExitEvent and finishes.
                            ShareSDK.stopSDK(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Listeners receive AppExitEvent before this activity finishes.
                    EventBus.getBus().post(new AppExitEvent());
                    finish();
                } else {
                    exitPending = true;
                    Toast.makeText(this, R.string.click_twice_quit, Toast.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
    
    private LoginService.LoginCallback loginCallback = new LoginService.LoginCallback() {
        @Override
        public void onLogin() {
            // The progress shown here is hidden on cancel, on failure, or after the server signup
            // succeeds or fails.
            LoginService.showLoading(getThisContext());

            ssoHandler.authorize(new WeiboAuthCallback());
        }
    };
    
    private SideNavFragment.LoginRequestListener menuCallback = new SideNavFragment.LoginRequestListener() {
        @Override
        public void onLoginRequested() {
            // The dialog shows the configured side-menu hint and runs loginCallback once the user
            // confirms.
            LoginService.showLoginDialog(getThisActivity(), ConfigManager.getSignonSideMenuHint(), loginCallback);
        }
    };
    
    
    // weibo login to server
    private class WeiboAuthCallback implements WbAuthListener {

        @Override
        public void cancel() {
            LoginService.dismissLoading(getThisContext());
        }
        
        @Override
        public void onFailure(WbConnectErrorMessage msg) {
            LoginService.dismissLoading(getThisContext());
            Toast.makeText(getThisContext(), "微博登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Moves to the UI thread before starting signup and writing the token to
            // AccessTokenKeeper; if the session is not valid, neither step happens.
            getThisActivity().runOnUiThread(new Runnable() {
                public void run() {
                    accessToken = token;
                    if (accessToken.isSessionValid()) {
                        LoginSlidingActivity.signUpWithWeibo(getThisContext(), accessToken);
                        AccessTokenKeeper.writeAccessToken(getThisActivity(), accessToken);
                    }
                }
            });
        }
    }
    
    /**
     * Static so it needs only a Context and a token; it builds its own RestAdapter and signup
     * service on each call rather than using activity state.
     */
    public static void signUpWithWeibo(final Context context, final Oauth2AccessToken token) {
        RestAdapter adapter = RestClientFactory.createRestAdapter(context);
        UserRestfulRequest logonService = adapter.create(UserRestfulRequest.class);
        
        Callback<JSONObject> callback = new Callback<JSONObject>() {
            
            @Override
            public void success(JSONObject result, Response response) {
                // Parses the user from the same JSON that is then saved whole, and tags it with
                // the Weibo platform before it goes to the message check and the sign-on event.
                UserModel user = UserModel.parseUserModel(result);
                user.setPlatform(LoginService.SNSPlatform.Weibo);
                
                // save result
                UserService.saveUser(result);
                // An empty track record is created first and then filled from the response's
                // statics object, which optJSONObject yields as null when it is absent.
                UserService.createEmptyTrackJson();
                UserService.saveUserTracks(result.optJSONObject("statics"));
                UserService.checkMessages2(user);
                // Sync starts only after the user and tracks are saved.
                SyncService.start(context);
                
                // send event
                EventBus.getBus().post(new UserSignonEvent(user));
                
                // hide login hint
                LoginService.dismissLoginDialog(context);
                
                //hide progress
                LoginService.dismissLoading(context);
            }
            
            @Override
            public void failure(RetrofitError e) {
                // A server failure is logged, the progress is hidden and a toast is shown; the login hint stays.
                Logger.debug("/" + e.getMessage());
                Logger.error("fail at url " + e.getUrl(), e);
                LoginService.dismissLoading(context);
                Toast.makeText(context, "微博登录失败", Toast.LENGTH_SHORT).show();
            }
        };
        
        // Sends the platform name, the Weibo uid, the access token and its expiry time; the result
        // is delivered to the callback above.
        logonService.signup("Weibo", token.getUid(), token.getToken(), token.getExpiresTime(),
                callback);
    }
}
