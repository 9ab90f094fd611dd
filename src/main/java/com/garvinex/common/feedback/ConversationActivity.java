package com.garvinex.common.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

/**
 * The feedback conversation: the messages the user sent, a box to write another, and the entry
 * to the contact the developers may answer at (ContactActivity).
 */
public class ConversationActivity extends Activity {

    private Conversation conversation;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.umeng_fb_title);
        conversation = new FeedbackAgent(this).getDefaultConversation();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button contact = new Button(this);
        contact.setText(R.string.umeng_fb_contact_title);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConversationActivity.this, ContactActivity.class));
            }
        });
        root.addView(contact);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, conversation.getReplyList());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        final EditText input = new EditText(this);
        input.setHint(R.string.umeng_fb_reply_content_hint);
        root.addView(input);
        Button send = new Button(this);
        send.setText(R.string.umeng_fb_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    conversation.addUserReply(text);
                    input.setText("");
                    adapter.clear();
                    adapter.addAll(conversation.getReplyList());
                }
            }
        });
        root.addView(send);
        setContentView(root);
    }
}
