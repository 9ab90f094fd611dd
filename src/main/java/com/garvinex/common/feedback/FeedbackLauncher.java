/*
 * Opens the conversation screen by starting ConversationActivity with an explicit intent from the
 * given context.
 */
package com.garvinex.common.feedback;

import android.content.Context;
import android.content.Intent;

public class FeedbackLauncher {
    public static void startConversation(Context context) {
        Intent intent = new Intent(context, ConversationActivity.class);
        context.startActivity(intent);
    }
}
