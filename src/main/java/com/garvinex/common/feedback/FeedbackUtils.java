/*
 * Starts ConversationActivity with a plain explicit intent built from the caller's context, adding
 * no flags or extras.
 */
package com.garvinex.common.feedback;

import android.content.Context;
import android.content.Intent;

public class FeedbackUtils {

    public static void startFeedbackActivity(Context context) {
        Intent intent = new Intent(context, ConversationActivity.class);
        context.startActivity(intent);
    }
}
