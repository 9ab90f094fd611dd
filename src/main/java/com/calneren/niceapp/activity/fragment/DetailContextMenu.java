/*
 * A centered, dimmed dialog that lists the given strings. The caller handles taps through
 * setOnItemClickListener, whose position argument matches the order of the items list.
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

public class DetailContextMenu extends Dialog {

    private ListView mListView;
    private List<String> mItems;
    private ArrayAdapter<String> mAdapter;

    public DetailContextMenu(Context context, List<String> items) {
        super(context, R.style.dialog);
        mItems = items;
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.detail_context_menu);
        mListView = (ListView) findViewById(R.id.list);
        // Each string is bound to the txt_title view inside one item layout.
        mAdapter = new ArrayAdapter<String>(context,
                R.layout.detail_context_menu_item,
                R.id.txt_title,
                mItems);
        mListView.setAdapter(mAdapter);

        // The attributes are changed in place to dim what lies behind the dialog by half and to
        // center it.
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        winParams.dimAmount = 0.5f;
        winParams.gravity = Gravity.CENTER;
        winParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }
}
