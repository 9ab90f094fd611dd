/*
 * Lets the user pick pictures from one MediaStore image bucket, shown in a three-column grid, and
 * returns them to the caller. onCreate reads the bucket id and the earlier selection count, builds
 * the adapter, and starts a loader that fills the shared pictures list. Check events keep
 * selectedPictures in step with each PictureModel's checked flag, and refuse a new check once the
 * total would pass nine. The grid and preview buttons open PictureGalleryActivity; its results
 * either replace the whole list or re-apply checked and cover flags. Done returns the selection
 * with RESULT_OK, or result code 1000 if nothing changed.
 */
package com.calneren.niceapp.community.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AbsActionBarSwipeBackActivity;
import com.calneren.niceapp.community.adapter.PictureAdapter;
import com.calneren.niceapp.community.model.PictureModel;
import com.calneren.niceapp.db.DBHelper;
import com.calneren.niceapp.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends AbsActionBarSwipeBackActivity {
    
    /**
     * Request code for the full-album gallery; onActivityResult treats its result as a replacement
     * for the whole pictures list.
     */
    private static final int REQUEST_PICTURE_GALLERY = 10;
    /**
     * Request code for previewing only the selected pictures; its result only re-applies checked
     * and cover flags to the existing list.
     */
    private static final int REQUEST_PICTURE_PREVIEW = 20;
    
    private GridView gridView;
    private PictureAdapter pictureAdapter;
    /**
     * Backing list of the grid adapter; the same instance is refilled in place, so the adapter
     * keeps seeing the current data.
     */
    private ArrayList<PictureModel> pictures;
    /**
     * Holds the same PictureModel instances as pictures, not copies, so flag changes made through
     * either list are visible in both.
     */
    private ArrayList<PictureModel> selectedPictures;
    private Button previewButton;
    private Button doneButton;
    
    private long albumId;
    /**
     * Count of pictures the caller already has; it is added to the local selection when enforcing
     * the nine-picture limit.
     */
    private int lastSelectedCount;
    /**
     * Set by any accepted check change or gallery result; Done uses it to choose between returning
     * data and returning code 1000.
     */
    private boolean selectionChanged;

    public AlbumActivity(){
        pictures = new ArrayList<PictureModel>();
        selectedPictures = new ArrayList<PictureModel>();
    }
    
    /**
     * Splits the width left after grid padding and two gaps into three columns, e.g. screen 1080,
     * padding 20, space 10 gives (1080-20-20)/3 = 346 after integer division.
     */
    private int getColumnWidth(int paddingWidth, int space) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        return (screenWidth - paddingWidth - (space * 2)) / 3;
    }
    
    /**
     * Builds a CursorLoader over external images limited to one bucket and sorted by DATE_MODIFIED
     * newest first, so the grid shows recent pictures at the top.
     */
    private void loadAlbumPictures(long dirId) {
        try {
            // select query column.
            final String[] projection = new String[] {
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.DATA,
            };
            // select query args.
            final String selection = MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
            // The bucket id is passed as a bound argument to the "=?" selection, not concatenated
            // into the SQL.
            final String[] selectionArgs = new String[] {
                    dirId+"",
            };
            LoaderManager.LoaderCallbacks loaderCallback = new LoaderManager.LoaderCallbacks() {
                // Turns cursor rows into PictureModels, skipping rows whose file is missing or
                // zero-length; a null or empty cursor leaves the current list and grid untouched.
                private void handleCursor(Loader<Cursor> loader, Cursor data) {
                    if (data != null && data.getCount() > 0) {
                        final ArrayList<PictureModel> pictureList = new ArrayList<PictureModel>();
                        // Rewinds before iterating, because the loader can deliver the same cursor
                        // again after it has already been read to the end.
                        data.moveToPosition(-1);
                        while (data.moveToNext()) {
                            String path = DBHelper.getString(data,  MediaStore.Images.ImageColumns.DATA);
                            File imageFile = new File(path);
                            if (imageFile.exists() && imageFile.length() > 0) {
                                PictureModel picture = new PictureModel();
                                picture.setId(DBHelper.getLong(data,  MediaStore.Images.ImageColumns._ID));
                                picture.setName(DBHelper.getString(data,  MediaStore.Images.ImageColumns.DISPLAY_NAME));
                                picture.setImageLocalPath(path);
                                // Adds a file URI form of the path for image loading, next to the
                                // plain local path.
                                picture.setImageUriPath("file://" + picture.getImageLocalPath());
                                pictureList.add(picture);
                            }
                        }
                        // The list is swapped only after the whole cursor is read, so the adapter
                        // never sees a partial result.
                        pictures.clear();
                        pictures.addAll(pictureList);
                        pictureAdapter.notifyDataSetChanged();
                        
                    }
                }
                
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    return new CursorLoader(getThisContext(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC ");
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
            // Loader id 0 is reused by initLoader if it already exists, so its cursor is
            // redelivered instead of starting a new query.
            loaderManager.initLoader(0, null, loaderCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Adds only when contains finds no equal entry, so checking the same picture twice cannot list
     * it twice.
     */
    private void addSelected(PictureModel picture) {
        if(selectedPictures.contains(picture) == false){
            selectedPictures.add(picture);
        }
    }

    /**
     * Copies checked and cover flags from the returned copies onto the matching grid objects by
     * id, then lists the ones still checked; a null list leaves the selection empty.
     */
    private void updateSelection(ArrayList<PictureModel> newPictures){
        selectedPictures.clear();
        if(newPictures != null){
            for(int i = 0; i < newPictures.size(); i++){
                PictureModel newPicture = newPictures.get(i);
                for(int j = 0; j < pictures.size(); j++){
                    if(pictures.get(j).getId() == newPicture.getId()){
                        PictureModel picture = pictures.get(j);
                        picture.setIsChecked(newPicture.isChecked());
                        picture.setIsCover(newPicture.isCover());
                        if(picture.isChecked()){
                            selectedPictures.add(picture);
                        }
                    }
                }
            }
        }
    }
    
    private void removeSelected(PictureModel picture) {
        selectedPictures.remove(picture);
    }
    
    /**
     * Must run before initViews, which sizes the adapter created here; AlbumId defaults to 0 and
     * LastSelectedCount to 0 when missing.
     */
    private void initData() {
        albumId = getIntent().getLongExtra("AlbumId", 0);
        lastSelectedCount = getIntent().getIntExtra("LastSelectedCount", 0);
        pictureAdapter = new PictureAdapter(this, pictures);
        loadAlbumPictures(albumId);
    }
    
    private void initViews() {
        previewButton = (Button) findViewById(R.id.btn_preview);
        doneButton = (Button) findViewById(R.id.btn_done);
        
        gridView = (GridView) findViewById(R.id.grid_album);
        int horizontalPadding = gridView.getPaddingLeft() + gridView.getPaddingRight();
        int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.grid_space);
        // Column width is computed from real padding and the grid_space dimension so each cell is
        // sized to fit three per row.
        int columnWidth = getColumnWidth(horizontalPadding, horizontalSpace);
        pictureAdapter.setImageSize(columnWidth);
        gridView.setNumColumns(3);
        gridView.setAdapter(pictureAdapter);
        
        setTopTitleVisibility(View.GONE);
        setSearchAreaVisibility(View.GONE);
        setBackText(R.string.album);
        // The commit button is relabelled as cancel; its listener below returns code 1000.
        setCommitBtnText(R.string.cancel);
        setCommitBtnTextColor(getResources().getColor(R.color.setting_more));
        doneButton.setText(R.string.done);
        
        updatePreviewButton();
    }
    
    private void initListeners() {
        pictureAdapter.setOnPictureCheckListener(new PictureAdapter.OnPictureCheckListener() {
            @Override
            public void onPictureChecked(PictureModel picture, CompoundButton checkedView) {
                boolean checked = checkedView.isChecked();
                // A new check is refused when the caller's count plus the current selection
                // already reaches nine, e.g. 3 earlier and 6 selected gives 9, so the check is
                // undone and a toast shown; with 5 selected (8) it is accepted. Unchecking is
                // always accepted.
                if(!(checked && lastSelectedCount+selectedPictures.size() >= 9)){
                    picture.setIsChecked(checked);
                    if (checked) {
                        addSelected(picture);
                    } else {
                        removeSelected(picture);
                    }
                    updatePreviewButton();
                    selectionChanged = true;
                }else{
                    ToastUtils.showToast(R.string.max_pictures_count, Toast.LENGTH_SHORT);
                    // The view already shows the new check, so it is reset here to match the
                    // model, which was not changed.
                    checkedView.setChecked(false);
                }
            }
        });
        pictureAdapter.setOnPictureClickListener(new PictureAdapter.OnPictureClickListener() {
            @Override
            public void onPictureClick(View clickedView, int currentPos) {
                MobclickAgent.onEvent(getThisActivity(), "CommunitySelectPictureClickPreviewAll");
                Intent intent = new Intent(getThisContext(), PictureGalleryActivity.class);
                intent.putExtra("CurrentPos", currentPos);
                // The gallery gets the whole album plus LastSelectedCount so it can enforce the
                // same limit; on RESULT_OK it returns the list that replaces this one.
                intent.putExtra("Pictures", pictures);
                intent.putExtra("LastSelectedCount", lastSelectedCount);
                intent.putExtra("IsSelectMode", true);
                startActivityForResult(intent, REQUEST_PICTURE_GALLERY);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getThisActivity(), "CommunitySelectPictureClickDone");
                // With no change, the result is code 1000 without data, which AlbumListActivity
                // handles by closing too.
                if (selectionChanged) {
                    Intent data = new Intent();
                    data.putExtra("AlbumId", albumId);
                    data.putExtra("Pictures", selectedPictures);
                    setResult(Activity.RESULT_OK, data);
                } else {
                    setResult(1000);
                }
                finish();
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getThisActivity(), "CommunitySelectPictureClickPreviewSelected");
                // Preview opens only when at least one picture is selected; it starts at the first
                // selected picture.
                if (selectedPictures.size() > 0) {
                    Intent intent = new Intent(getThisContext(), PictureGalleryActivity.class);
                    intent.putExtra("CurrentPos", 0);
                    intent.putExtra("Pictures", selectedPictures);
                    intent.putExtra("IsSelectMode", true);
                    startActivityForResult(intent, REQUEST_PICTURE_PREVIEW);
                }
            }
        });
        setOnCommitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getThisActivity(), "CommunitySelectPictureClickCancel");
                setResult(1000);
                finish();
            }
        });
        // Back finishes without calling setResult, so the caller gets the default cancelled
        // result.
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getThisActivity(), "CommunitySelectPictureClickBack");
                finish();
            }
        });
    }

    private void updatePreviewButton(){
        previewButton.setText(getString(R.string.preview) + " (" + selectedPictures.size() + ")");
    }
    
    /**
     * Rebuilds the selection from the checked flags, used after the list has been replaced by
     * gallery results.
     */
    private void refreshSelectedPictures(){
        selectedPictures.clear();
        for(int i = 0; i < pictures.size(); i++){
            if(pictures.get(i).isChecked()){
                selectedPictures.add(pictures.get(i));
            }
        }
    }
    
    /**
     * Clears flags on the current selection so pictures unchecked in the preview, which are not in
     * the returned list, end up unchecked here.
     */
    private void clearSelection(){
        for(int i = 0; i < selectedPictures.size(); i++){
            PictureModel selectedPicture = selectedPictures.get(i);
            selectedPicture.setIsChecked(false);
            selectedPicture.setIsCover(false);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_PICTURE_GALLERY && resultCode == Activity.RESULT_OK){
            // Each parcelled picture is a new object, so the list is replaced and the selection
            // rebuilt from these new instances.
            ArrayList<PictureModel> newPictures = data.getParcelableArrayListExtra("Pictures");
            pictures.clear();
            pictures.addAll(newPictures);
            pictureAdapter.notifyDataSetChanged();
            refreshSelectedPictures();
            updatePreviewButton();
            selectionChanged = true;
        }
        else if (requestCode == REQUEST_PICTURE_PREVIEW && resultCode == Activity.RESULT_OK) {
            // Order matters: flags are cleared first, then the returned flags re-applied, so only
            // pictures still checked in the preview remain selected.
            clearSelection();
            updateSelection(data.<PictureModel>getParcelableArrayListExtra("Pictures"));
            pictureAdapter.notifyDataSetChanged();
            updatePreviewButton();
            selectionChanged = true;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and initData before
        // initViews because the adapter is created there.
        setContentView(R.layout.activity_community_album);
        initData();
        initViews();
        initListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page and session analytics are paired: the page ends here and starts again in onResume.
        MobclickAgent.onPageEnd("AlbumActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AlbumActivity");
        MobclickAgent.onResume(this);
    }

}
