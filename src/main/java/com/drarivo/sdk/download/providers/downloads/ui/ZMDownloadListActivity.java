package com.drarivo.sdk.download.providers.downloads.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the downloads that the app queued, each with its title and its description.
 */
public class ZMDownloadListActivity extends Activity {

    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        cursor = manager.query(new DownloadManager.Query());
        ListView list = new ListView(this);
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_DESCRIPTION},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
        setContentView(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }
}
