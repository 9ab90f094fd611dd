/*
 * Reads the download manager's rows once, in onCreate, into plain Download objects and shows them
 * under a fixed header; the list does not refresh while the screen is open. Each row falls back
 * when data is missing: an empty title shows the unknown-title string, a size of zero or less
 * shows nothing, and a state the switch does not name shows as pending.
 */
package com.drarivo.sdk.download.providers.downloads.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the downloads that the app queued, each with its title, its state and its size.
 */
public class ZMDownloadListActivity extends Activity {

    /** One download as the download manager reports it. */
    private static class Download {
        /**
         * Copied from the cursor so the rows stay readable after the cursor is closed.
         */
        String title;
        int status;
        long size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform refuses window features requested later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lorrarel_list);
        ListView list = (ListView) findViewById(R.id.date_ordered_list);
        View header = View.inflate(this, R.layout.lorrarel_list_group_header, null);
        ((TextView) header.findViewById(R.id.list_group_text)).setText(R.string.lorrarel_title);
        // The header carries no data (null) and cannot be selected (false).
        list.addHeaderView(header, null, false);
        // The empty view shows when the adapter has no downloads.
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(new ArrayAdapter<Download>(this, R.layout.lorrarel_list_item, loadDownloads()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.lorrarel_list_item, null);
                }
                // getItem takes the adapter position, which the ListView gives without counting
                // the header row.
                Download download = getItem(position);
                ((TextView) view.findViewById(R.id.download_title)).setText(TextUtils.isEmpty(download.title)
                        ? getString(R.string.lorrarel_download_unknown_title) : download.title);
                ((TextView) view.findViewById(R.id.status_text)).setText(statusText(download.status));
                ((TextView) view.findViewById(R.id.size_text)).setText(download.size > 0
                        ? Formatter.formatFileSize(getContext(), download.size) : "");
                return view;
            }
        });
    }

    private List<Download> loadDownloads() {
        List<Download> downloads = new ArrayList<Download>();
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // A query with no filter by id or status.
        Cursor cursor = manager.query(new DownloadManager.Query());
        try {
            while (cursor.moveToNext()) {
                Download download = new Download();
                download.title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                download.status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The size is kept in bytes and formatted only when the row is drawn.
                download.size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                downloads.add(download);
            }
        } finally {
            // Closed in finally so a failed column read still frees the cursor.
            cursor.close();
        }
        return downloads;
    }

    private static int statusText(int status) {
        switch (status) {
            case DownloadManager.STATUS_RUNNING:
                return R.string.lorrarel_running;
            case DownloadManager.STATUS_PAUSED:
                return R.string.lorrarel_paused;
            case DownloadManager.STATUS_SUCCESSFUL:
                return R.string.lorrarel_success;
            case DownloadManager.STATUS_FAILED:
                return R.string.lorrarel_error;
            // STATUS_PENDING and any value not matched above show as pending.
            default:
                return R.string.lorrarel_pending;
        }
    }
}
