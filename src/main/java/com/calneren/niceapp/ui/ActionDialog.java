package com.calneren.niceapp.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that reports its choice, a cancel or its dismissal to an ActionListener.
 */
public class ActionDialog extends Dialog {

    public interface ActionListener {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    public ActionDialog(Context context) {
        super(context);
    }
}
