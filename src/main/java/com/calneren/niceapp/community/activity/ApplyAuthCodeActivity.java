/*
 * Shows a form that collects an email address and a short intro, checks the email, and posts both
 * with the signed-in user's id to the server. initViews must run after setContentView so its
 * lookups find the fields, and bindListeners wires the back button to a plain close and the commit
 * button to the request. A successful post closes the screen with result code 20, while a failed
 * one shows a toast and leaves the form open.
 */
package com.calneren.niceapp.community.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AbsActionBarSwipeBackActivity;
import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.util.KeyboardUtils;
import com.calneren.niceapp.util.RequestSigner;
import com.calneren.niceapp.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.validation.ValidationUtils;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApplyAuthCodeActivity extends AbsActionBarSwipeBackActivity {

    /**
     * Both fields are looked up once in initViews and read again on each commit click.
     */
    private EditText emailInput;
    private EditText introInput;

    private void initViews() {
        emailInput = (EditText) findViewById(R.id.edt_email);
        introInput = (EditText) findViewById(R.id.edt_intro);
        setCommitBtnText(R.string.send);
        setTopTitle(R.string.apply_auth_code);
        setBackText(R.string.auth_code);
    }

    private void bindListeners() {
        setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setOnCommitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values are trimmed, so an email of only spaces counts as empty. The empty
                // check runs before the format check so each case gets its own message, and the
                // intro is never checked, so it may be empty.
                String email = emailInput.getText().toString().trim();
                String intro = introInput.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showToast(R.string.request_email);
                    return;
                }
                if (!ValidationUtils.isEmail(email)) {
                    ToastUtils.showToast(R.string.email_wrong);
                    return;
                }
                KeyboardUtils.hideKeyboard(getThisContext());
                // The user returned here is dereferenced without a null check, so this screen
                // expects a signed-in user. The same uid feeds both the signature and the request
                // body.
                UserModel user = UserService.getUser();
                TimedCountModel timedCount = RequestSigner.createSignParams(user.getUid());
                RestClientFactory.createRestAdapter(getThisContext()).create(NiceAppRestfulRequest.class) . applyAuthCode(
                    email, intro, user.getUid(), timedCount.getTimeInMillis(), timedCount.getText(), new Callback<JSONObject>() {

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(R.string.community_request_failure);
                    }

                    @Override
                    public void success(JSONObject jsonObj, Response arg1) {
                        ToastUtils.showToast(R.string.apply_success);
                        // The result is set before finish so the opening activity receives code 20
                        // in its result callback.
                        setResult(20);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_auth_code);
        initViews();
        bindListeners();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Page timing is paired: onPageStart in onResume and onPageEnd here, under the same page
        // name.
        MobclickAgent.onPageEnd("ApplyAuthCodeActivity");
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ApplyAuthCodeActivity");
        MobclickAgent.onResume(this);
    }

}
