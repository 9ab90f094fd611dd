/*
 * Shows and edits one plain-text contact value that is kept in the feedback agent's user info
 * under the key "plain". onCreate fills the field from the stored value and shows the last-update
 * time when one exists. After about half a second it focuses the field and asks for the soft
 * keyboard. The save button's image follows whether the trimmed text is empty, and a non-empty
 * save writes the text back before closing. The back button, the back key and save all leave
 * through closeActivity, so they share one exit animation.
 */
package com.garvinex.common.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ContactActivity extends Activity {
    private FeedbackAgent feedbackAgent;
    private ImageButton backButton;
    private ImageButton saveButton;
    private EditText contactInput;
    private TextView updateAtView;

    private void closeActivity() {
        this.finish();
        // overridePendingTransition arrived in API level 5, so the custom exit animation is
        // applied only above level 4.
        if (Build.VERSION.SDK_INT > 4) {
            this.overridePendingTransition(R.anim.umeng_fb_finish_activity_in, R.anim.umeng_fb_finish_activity_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.umeng_fb_activity_contact);

        this.feedbackAgent = new FeedbackAgent(this);

        this.backButton = (ImageButton)findViewById(R.id.umeng_fb_back);
        this.saveButton = (ImageButton)findViewById(R.id.umeng_fb_save);
        this.contactInput = (EditText)findViewById(R.id.umeng_fb_contact_info);
        this.updateAtView = (TextView)findViewById(R.id.umeng_fb_contact_update_at);
        // If getUserInfo() or getContact() yields null, the NullPointerException skips the rest of
        // this block: the update time, the save icon and the delayed focus. The listeners below
        // are still attached.
        try {
            String contactStr = (String)this.feedbackAgent.getUserInfo().getContact().get("plain");
            this.contactInput.setText(contactStr);
            long lastUpdateAt = this.feedbackAgent.getUserInfoLastUpdateAt();
            // A value of zero or less means no update was recorded, so the label is hidden instead
            // of showing a 1970 date.
            if (lastUpdateAt > 0) {
                Date lastDate = new Date(lastUpdateAt);
                // The label text is the resource prefix followed by the time, formatted with the
                // default locale's date-time style.
                this.updateAtView.setText(getResources().getString(com.garvinex.common.feedback.R.string.umeng_fb_contact_update_at) +
                        SimpleDateFormat.getDateTimeInstance().format(lastDate));
                this.updateAtView.setVisibility(View.VISIBLE);
            } else {
                this.updateAtView.setVisibility(View.GONE);
            }
            // Sets the initial save icon to match the stored value; afterTextChanged keeps it in
            // step from here on.
            if (TextUtils.isEmpty(contactStr)) {
                this.saveButton.setImageResource(R.drawable.umeng_fb_titlebar_finish_disabled);
            } else {
                this.saveButton.setImageResource(R.drawable.umeng_fb_title_finish_selector);
            }
            // A no-argument Handler binds to the current thread's looper, so the runnable runs on
            // the UI thread about 500 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    ContactActivity.this.contactInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager)ContactActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // showSoftInput needs a focused view; if requestFocus did not take, no
                    // keyboard is requested.
                    if (ContactActivity.this.getCurrentFocus() != null) {
                        imm.showSoftInput(ContactActivity.this.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }, 500L);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActivity.this.closeActivity();
            }
        });
        // Trimmed input that is empty returns early, and the screen stays open. Otherwise a null
        // user info or contact map is replaced with a new one, so the value can always be stored.
        // Any exception is printed, and the screen still closes.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String contactStr = ContactActivity.this.contactInput.getEditableText().toString().trim();
                    if (TextUtils.isEmpty(contactStr)) {
                        return;
                    }
                    UserInfo info = ContactActivity.this.feedbackAgent.getUserInfo();
                    if (info == null) {
                        info = new UserInfo();
                    }
                    Map<String, String> contactMap = info.getContact();
                    if (contactMap == null) {
                        contactMap = new HashMap<String, String>();
                    }
                    // Overwrites only the "plain" entry; any other keys in the contact map are
                    // kept.
                    contactMap.put("plain", contactStr);
                    info.setContact(contactMap);
                    ContactActivity.this.feedbackAgent.setUserInfo(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ContactActivity.this.closeActivity();
            }
        });
        this.contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Trims the text, so input that is only whitespace counts as empty and shows the
                // disabled icon, matching the save check.
                String contactStr = ContactActivity.this.contactInput.getEditableText().toString().trim();
                if (TextUtils.isEmpty(contactStr)) {
                    ContactActivity.this.saveButton.setImageResource(R.drawable.umeng_fb_titlebar_finish_disabled);
                } else {
                    ContactActivity.this.saveButton.setImageResource(R.drawable.umeng_fb_title_finish_selector);
                }
            }
        });
    }
    /**
     * The back key is consumed with true after closeActivity, so the default back handling does
     * not finish the activity a second time. Every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean res = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                res = true;
                break;
            default:
                res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
}
