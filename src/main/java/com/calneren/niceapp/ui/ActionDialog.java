package com.calneren.niceapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.util.ImageLoader;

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
        super(context, R.style.dialog);
    }

    /**
     * Fills the dialog from the slots of data: 1 the message, 2 the confirm text, 3 the cancel
     * text, 4 the buttons (3 both, 4 confirm only) and 6 a cover image's address.
     */
    public void setData(SparseArray data, final ActionListener listener) {
        // The layout must be set before findViewById, which finds nothing until then.
        setContentView(R.layout.common_dialog);
        ((TextView) findViewById(R.id.txt_msg)).setText((String) data.get(1));
        TextView confirm = (TextView) findViewById(R.id.btn_confirm);
        // The slots are cast, so slots 1, 2, 3 and 6 must hold Strings or be absent; absent slots
        // give null.
        confirm.setText((String) data.get(2));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must not be null. The buttons do not dismiss the dialog themselves, so
                // the listener has to.
                listener.onConfirm();
            }
        });
        TextView cancel = (TextView) findViewById(R.id.btn_cancel);
        // Comparing in this order also works for an absent slot: the cancel button shows only when
        // slot 4 holds the Integer 3.
        cancel.setVisibility(Integer.valueOf(3).equals(data.get(4)) ? View.VISIBLE : View.GONE);
        cancel.setText((String) data.get(3));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        ImageLoader.loadImage(getContext(), (String) data.get(6), (ImageView) findViewById(R.id.img_cover), 0, 0);
        // A back press or a touch outside the dialog reaches the listener only as onDismiss, never
        // as onCancel.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
    }
}
