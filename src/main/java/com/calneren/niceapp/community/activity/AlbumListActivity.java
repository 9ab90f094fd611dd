/*
 * Groups all external images by MediaStore bucket and lists one row per bucket, with its image
 * count and newest image as cover. Picking a row, or launching with a non-zero AlbumId, opens
 * AlbumActivity for that bucket and passes on LastSelectedCount. Results from AlbumActivity are
 * handled by result code only: 1000 closes this screen, while 1001 and RESULT_OK are forwarded to
 * the caller before closing without animation.
 */
package com.calneren.niceapp.community.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AbsActionBarSwipeBackActivity;
import com.calneren.niceapp.community.adapter.AlbumAdapter;
import com.calneren.niceapp.community.model.AlbumModel;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class AlbumListActivity extends AbsActionBarSwipeBackActivity {
    
    private ListView listView;
    private AlbumAdapter albumAdapter;
    /**
     * Backing list of the adapter, refilled in place when the loader delivers.
     */
    private ArrayList<AlbumModel> albums;
    /**
     * Read from the AlbumId extra; 0 means no album should be opened directly.
     */
    private long albumId;
    private int lastSelectedCount;
    
    public AlbumListActivity() {
        albums = new ArrayList<AlbumModel>();
    }
    
    /**
     * Creates the adapter before the load starts, since the loader callback notifies it.
     */
    private void initAdapter() {
        albumAdapter = new AlbumAdapter(this, albums);
        loadAlbums();
    }
    
    private void initViews() {
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(albumAdapter);
        
        setTopTitleVisibility(View.GONE);
        setSearchAreaVisibility(View.GONE);
        setBackText(R.string.back);
        setCommitBtnVisibility(View.GONE);
    }
    
    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getThisContext(), AlbumActivity.class);
                intent.putExtra("AlbumId", albums.get(position).getAlbumId());
                intent.putExtra("LastSelectedCount", lastSelectedCount);
                // Request code 1010 is not checked in onActivityResult, which reacts only to the
                // result code.
                startActivityForResult(intent, 1010);
            }
        });
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    /**
     * Queries every external image newest-modified first, then collapses the rows into one entry
     * per bucket.
     */
    private void loadAlbums() {
        final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = new String[] {
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
        };
        try {
            LoaderManager.LoaderCallbacks loaderCallback = new LoaderManager.LoaderCallbacks() {
                
                private void handleCursor(Loader<Cursor> loader, Cursor data) {
                    // LinkedHashMap keeps the order in which buckets first appear; with rows
                    // sorted newest first, each album's cover is its newest image and albums are
                    // ordered by their newest image. Rows A, B, A give [A count 2, B count 1] with
                    // A's first row as cover.
                    LinkedHashMap<Long, AlbumModel> albumMap = new LinkedHashMap<Long, AlbumModel>();
                    if (data != null && data.moveToFirst()) {
                        int columnId = data.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                        int columnName = data.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                        int columnPath = data.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        do {
                            final long bucketId = data.getLong(columnId);
                            final String bucketName = data.getString(columnName);
                            final String imagePath = data.getString(columnPath);
                            File imageFile = new File(imagePath);
                            // Rows whose file is missing or empty are skipped entirely, so they
                            // count toward neither an album's existence nor its image count.
                            if (imageFile.exists() && imageFile.length() > 0) {
                                AlbumModel album = albumMap.get(bucketId);
                                if (album == null) {
                                    album = new AlbumModel();
                                    album.setAlbumId(bucketId);
                                    album.setAlbumName(bucketName);
                                    album.setImagePath("file://" + imagePath);
                                    
                                    album.setImageCount(1);
                                    albumMap.put(bucketId, album);
                                } else {
                                    album.setImageCount(album.getImageCount() + 1);
                                }
                            }
                        } while (data.moveToNext());
                    }
                    // Runs even for a null or empty cursor, in which case the list is cleared to
                    // show no albums.
                    final ArrayList<AlbumModel> albumList = new ArrayList<AlbumModel>();
                    Set<Long> idSet = albumMap.keySet();
                    Iterator<Long> iterator = idSet.iterator();
                    while (iterator.hasNext()) {
                        albumList.add(albumMap.get(iterator.next()));
                    }
                    albums.clear();
                    albums.addAll(albumList);
                    albumAdapter.notifyDataSetChanged();
                }
                
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    // An empty selection string with no arguments leaves the query unfiltered,
                    // unlike AlbumActivity's bucket filter.
                    return new CursorLoader(getThisContext(), contentUri, projection, "", null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC ");
                }
                
                @Override
                public void onLoadFinished(Loader loader, Object data) {
                    handleCursor(loader, (Cursor) data);
                }
                
                @Override
                public void onLoaderReset(Loader loader) {
                    // Do nothing here for now.
                }
            };
            LoaderManager loaderManager = getLoaderManager();
            // Loader id 0 reconnects to an existing loader if one is already running, rather than
            // querying again.
            loaderManager.initLoader(0, null, loaderCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code is ignored; any result other than 1000, 1001 and RESULT_OK, such as a plain
        // back from AlbumActivity, leaves this list showing.
        if (resultCode == 1000) {
            finish();
            // Disabling the transition makes this screen close along with AlbumActivity without an
            // extra visible animation.
            overridePendingTransition(0, 0);
        } else if(resultCode == 1001) {
            setResult(1001);
            finish();
            overridePendingTransition(0, 0);
        } else if (resultCode == Activity.RESULT_OK) {
            // The album's data intent, holding AlbumId and Pictures, is passed unchanged to the
            // caller.
            setResult(Activity.RESULT_OK, data);
            finish();
            overridePendingTransition(0, 0);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_album_list);
        initAdapter();
        initViews();
        initListeners();
        
        // These extras are read after the listeners are set; the click listener reads
        // lastSelectedCount only when tapped, so it sees this value.
        albumId = getIntent().getLongExtra("AlbumId", 0);
        lastSelectedCount = getIntent().getIntExtra("LastSelectedCount", 0);
        if (albumId != 0) {
            Intent intent = new Intent(getThisContext(), AlbumActivity.class);
            intent.putExtra("AlbumId", albumId);
            intent.putExtra("LastSelectedCount", lastSelectedCount);
            // Opening the album straight away keeps this list underneath, so a back from
            // AlbumActivity lands here.
            startActivityForResult(intent, 10);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AlbumListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AlbumListActivity");
        MobclickAgent.onResume(this);
    }

}
