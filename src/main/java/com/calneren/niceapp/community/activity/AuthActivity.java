/*
 * Sends the typed invitation code to the server's grant call and, on success, stores the user the
 * server returns and closes with RESULT_AUTH_PASSED. The call carries the user's name, the trimmed
 * code, the uid and a signature from RequestSigner made of a time in milliseconds and a text. A
 * blank code or no signed-in user fails locally with the same wrong-code toast as a server
 * failure, and then no request is sent. The apply button only opens ApplyAuthCodeActivity and does
 * not wait for its result.
 */
package com.calneren.niceapp.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.util.RequestSigner;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Publishing is for invited users: here the signed-in user enters an invitation code, or asks for
 * one (ApplyAuthCodeActivity). A granted code returns result 10, which opens publishing.
 */
public class AuthActivity extends Activity {

    /**
     * The caller compares the activity result against this value; any other result means no code
     * was granted.
     */
    public static final int RESULT_AUTH_PASSED = 10;

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.auth_code);
        setContentView(R.layout.activity_auth);
        codeInput = (EditText) findViewById(R.id.edt_auth_code);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grant();
            }
        });
        findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AuthActivity.this, ApplyAuthCodeActivity.class));
            }
        });
    }

    private void grant() {
        // Trimmed, so a code of only spaces counts as empty.
        String code = codeInput.getText().toString().trim();
        UserModel user = UserService.getUser();
        if (code.length() == 0 || user == null) {
            Toast.makeText(this, R.string.auth_code_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        // A new signature is made on each attempt, from the user's data.
        TimedCountModel sign = RequestSigner.createSignParams(user);
        RestClientFactory.createRestAdapter(this).create(NiceAppRestfulRequest.class).grant(user.getName(), code,
                user.getUid(), sign.getTimeInMillis(), sign.getText(), new Callback<JSONObject>() {
                    @Override
                    public void success(JSONObject json, Response response) {
                        // The server answers with the user, now invited.
                        UserService.saveUser(json);
                        Toast.makeText(AuthActivity.this, R.string.auth_success, Toast.LENGTH_SHORT).show();
                        // Set before finish so that the result reaches the caller.
                        setResult(RESULT_AUTH_PASSED);
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Any failure, from the network or a rejected code, shows the same toast
                        // and leaves the screen open for another try.
                        Toast.makeText(AuthActivity.this, R.string.auth_code_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
