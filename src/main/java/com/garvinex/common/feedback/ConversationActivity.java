package com.garvinex.common.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The feedback conversation: the messages the user sent with their dates, a box to write another,
 * and the entry to the contact the developers may answer at (ContactActivity).
 */
public class ConversationActivity extends Activity {

    private Conversation conversation;
    private ArrayAdapter<Reply> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.umeng_fb_activity_conversation);
        conversation = new FeedbackAgent(this).getDefaultConversation();
        findViewById(R.id.umeng_fb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.umeng_fb_conversation_contact_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConversationActivity.this, ContactActivity.class));
            }
        });
        ListView list = (ListView) findViewById(R.id.umeng_fb_reply_list);
        list.addHeaderView(View.inflate(this, R.layout.umeng_fb_list_header, null));
        adapter = new ArrayAdapter<Reply>(this, R.layout.umeng_fb_list_item, conversation.getReplyList()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.umeng_fb_list_item, null);
                }
                Reply reply = getItem(position);
                ((TextView) view.findViewById(R.id.umeng_fb_reply_content)).setText(reply.content);
                ((TextView) view.findViewById(R.id.umeng_fb_reply_date)).setText(
                        SimpleDateFormat.getDateTimeInstance().format(new Date(reply.created_at)));
                return view;
            }
        };
        list.setAdapter(adapter);
        final EditText input = (EditText) findViewById(R.id.umeng_fb_reply_content);
        findViewById(R.id.umeng_fb_send).setOnClickListener(new View.OnClickListener() {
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
    }
}
