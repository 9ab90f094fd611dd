/*
 * Shows a list of strings in a dialog, centered over a half-dimmed screen; the caller sets the row
 * click action with setOnItemClickListener after constructing it.
 */
package com.calneren.niceapp.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calneren.niceapp.R;

import java.util.List;

public class ContextMenuDialog extends Dialog {

    private List<String> items;

    private ArrayAdapter<String> adapter;

    private ListView listView;

    public ContextMenuDialog(Context context, List<String> items) {
        super(context, R.style.dialog);

        this.items = items;
        setupViews(context);
    }

    private void setupViews(Context ctx) {
        setContentView(R.layout.detail_context_menu);

        listView = (ListView) findViewById(R.id.list);

        // Each string goes into the txt_title view of one detail_context_menu_item row.
        adapter = new ArrayAdapter<String>(ctx,
                R.layout.detail_context_menu_item, R.id.txt_title, items);
        listView.setAdapter(adapter);

        // The window attributes are changed in place: 0.5 dims the screen behind to half, and
        // FLAG_DIM_BEHIND turns the dimming on.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.CENTER;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        listView.setOnItemClickListener(l);
    }

}
