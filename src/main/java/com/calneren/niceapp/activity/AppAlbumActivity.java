/*
 * Shows one album as a list of apps. It reads an AlbumHolderModel from the launching intent and
 * builds a zoomable header image, an info header and a loading header on an expandable list, then
 * asks the REST service for the album's apps. onCreate calls initData, initViews, bindListeners
 * and loadData in that order, because each step uses fields set by the one before it. The
 * albumHolder field is shared: the adapter reads it on every call, and a successful response
 * replaces it before the list is refreshed. A failed request shows a reload view, and tapping it
 * repeats the request.
 */
package com.calneren.niceapp.activity;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.fragment.DownloadDialog;
import com.calneren.niceapp.model.AlbumHolderModel;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.ui.InfoDialog;
import com.calneren.niceapp.util.DetailDispatcher;
import com.calneren.niceapp.util.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvinex.suite.utils.text.StringUtils;
import com.garvinex.suite.utils.ui.PullToZoomExpandableListView;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppAlbumActivity extends BaseSwipeActivity {

    private ImageButton backButton;
    private PullToZoomExpandableListView listView;

    /**
     * The spinner image, its animation and the reload view all come from the loading header built
     * in initViews. startLoading and updateLoadState switch between them.
     */
    private ImageView loadingImage;
    private View reloadView;
    private AnimationDrawable loadingAnimation;
    private AlbumAppsAdapter adapter;
    private NiceAppRestfulRequest restfulRequest;

    /**
     * First set from the intent extra, then replaced as a whole by the parsed response. The
     * adapter reads appModels from whatever object this field holds at the time.
     */
    private AlbumHolderModel albumHolder;


    /**
     * In both cases the spinner is stopped and hidden. A true flag (success) also hides the reload
     * view, while false (failure) shows it so the user can tap to retry.
     */
    private void updateLoadState(boolean flag) {
        loadingAnimation.stop();
        loadingImage.setVisibility(View.GONE);

        if (flag) {
            reloadView.setVisibility(View.GONE);
        } else {
            reloadView.setVisibility(View.VISIBLE);
        }
    }


    private void initData() {
        // The caller must put the model under this key, because initViews and requestAlbumApps
        // read its fields straight away.
        albumHolder = (AlbumHolderModel) getIntent().getSerializableExtra("album_holder_model");


        // Builds the Retrofit proxy for NiceAppRestfulRequest once. requestAlbumApps reuses it for
        // every load and reload.
        restfulRequest = RestClientFactory.createRestAdapter(getThisActivity()).create(NiceAppRestfulRequest.class);
    }

    private void initViews() {

        setContentView(R.layout.activity_app_album);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        listView = (PullToZoomExpandableListView) findViewById(R.id.list_view);


        listView.setGroupIndicator(null);
        listView.setHeaderDividersEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // CENTER_INSIDE is used while the album image is still loading. The listener below
        // switches to CENTER_CROP once the image arrives.
        listView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Glide.with(getThisContext())
                .load(albumHolder.albumImageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its default failure handling,
                        // so the header keeps the CENTER_INSIDE scale type.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The real image is cropped so that it fills the zoomable header.
                        // Returning false still lets Glide set the drawable on the target.
                        listView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return false;
                    }
                })
                .into(listView.getHeaderView());

        View infoView = View.inflate(getThisContext(), R.layout.activity_app_album_info_view, null);
        TextView titleView = (TextView) infoView.findViewById(R.id.text_album_title);
        TextView digestView = (TextView) infoView.findViewById(R.id.text_album_digest);

        titleView.setText(albumHolder.albumTitle);
        digestView.setText(albumHolder.albumDescription);

        int infoBgColor;
        // A null or empty color string falls back to the resource color. Otherwise
        // Color.parseColor reads a value such as "#3366CC" and throws IllegalArgumentException on
        // a string it does not recognise.
        if (TextUtils.isEmpty(albumHolder.textBgColor)) {
            infoBgColor = getResources().getColor(R.color.community_blue_bg);
        } else {
            infoBgColor = Color.parseColor(albumHolder.textBgColor);
        }
        infoView.findViewById(R.id.box_album_info).setBackgroundColor(infoBgColor);

        // Header views show in the order they are added, so the album info sits above the loading
        // header.
        listView.addHeaderView(infoView);


        View loadingView = View.inflate(getThisContext(), R.layout.activity_loading_header, null);
        listView.addHeaderView(loadingView);

        reloadView = loadingView.findViewById(R.id.txt_click_reload);
        loadingImage = (ImageView) loadingView.findViewById(R.id.image_loading);
        // The cast needs the background of image_loading in the layout to be an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

        adapter = new AlbumAppsAdapter();

        listView.setAdapter(adapter);
        // At this point the group count comes from the intent's model. It is zero if that model
        // has no appModels.
        expandAllGroups();
    }

    /**
     * Groups start collapsed, so this runs again after every data change. It returns early if no
     * adapter has been created yet.
     */
    private void expandAllGroups() {
        if (adapter == null) return;

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }


    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAlbumActivity.this.finish();
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so a group never collapses. Each row's
                // own click listener still runs.
                return true;
            }
        });

        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry shows the spinner again and repeats the same request.
                startLoading();
            }
        });
    }


    private void loadData() {
        startLoading();
    }

    /**
     * The spinner is shown and the reload view hidden before the request goes out. updateLoadState
     * undoes this when the callback arrives.
     */
    private void startLoading() {

        loadingAnimation.start();
        loadingImage.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);

        requestAlbumApps();
    }

    private void requestAlbumApps() {
        // Retrofit 1 delivers these callbacks on the Android main thread, so the views can be
        // changed directly inside them.
        restfulRequest.listAlbumApps(albumHolder.albumId, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject, Response response) {
                updateLoadState(true);
                // The title and description headers were filled once in initViews and are not
                // updated here. Only the adapter sees the new model.
                albumHolder = AlbumHolderModel.parseAlbumAppsHolderModel(jsonObject);
                adapter.notifyDataSetChanged();
                // Groups added by the new data start collapsed, so all of them are expanded again.
                expandAllGroups();
            }

            @Override
            public void failure(RetrofitError error) {
                updateLoadState(false);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initViews();
        bindListeners();
        loadData();
    }


    // Each app of the album is shown as a group; groups have no children.
    class AlbumAppsAdapter extends BaseExpandableListAdapter {

        LayoutInflater inflater = getLayoutInflater();

        @Override
        public int getGroupCount() {
            // A null list counts as zero groups, so the list then shows only the header views.
            return albumHolder.appModels == null ? 0 : albumHolder.appModels.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return albumHolder.albumTitle;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return albumHolder.appModels.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and all of its views and listeners are bound
            // from scratch.
            View view = View.inflate(getThisContext(), R.layout.activity_app_album_adapter, null);
            final AppModel app = albumHolder.appModels.get(groupPosition);
            ImageView appIconView = (ImageView) view.findViewById(R.id.image_app_icon);
            TextView appTitle = (TextView) view.findViewById(R.id.txt_app_name);
            TextView appDigest = (TextView) view.findViewById(R.id.txt_app_digest);
            TextView appBravos = (TextView) view.findViewById(R.id.txt_bravos);
            TextView appShared = (TextView) view.findViewById(R.id.txt_shared);
            TextView detailBtn = (TextView) view.findViewById(R.id.btn_show_detail);
            TextView downloadBtn = (TextView) view.findViewById(R.id.btn_download);

            appTitle.setText(app.getTitle());
            appDigest.setText(app.getDigest());

            // The bravo count is hidden when it is zero or negative. For example, 12 is shown as
            // "12".
            if (app.getUpNum() > 0) {
                appBravos.setVisibility(View.VISIBLE);
                appBravos.setText(app.getUpNum() + "");
            } else {
                appBravos.setVisibility(View.GONE);
            }

            // A positive count is put before the resource text. For example, showTimes 5 gives "5"
            // followed by user_shared_app.
            if (app.getShowTimes() > 0) {
                appShared.setText(app.getShowTimes() + getString(R.string.user_shared_app));
            } else {
                appShared.setText(getString(R.string.no_user_shared_app));
            }

            // A positive id means the app has a detail page to open. Otherwise the button offers a
            // how-to-share explanation instead.
            if (app.getId() > 0) {
                detailBtn.setText(R.string.show_detail);
            } else {
                detailBtn.setText(R.string.show_how_to_share);
            }

            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (app.getId() > 0) {

                        DetailDispatcher detailDispatcher = new DetailDispatcher(getThisActivity());
                        // articleType 1 opens a normal detail, 2 opens a topic detail, and any
                        // other value does nothing.
                        if (app.getArticleType() == 1) {
                            detailDispatcher.openDetail(app.getId());
                        } else if (app.getArticleType() == 2) {
                            detailDispatcher.openTopicDetail(app.getId());
                        }
                    } else {
                        InfoDialog infoDialog = new InfoDialog(getThisContext());
                        // The app title is formatted into the show_how_to_share_detail string
                        // before the dialog is shown.
                        infoDialog.setMessage(StringUtils.getFormattedString(R.string.show_how_to_share_detail,
                                app.getTitle(), getThisContext()));
                        infoDialog.show();
                    }
                }
            });

            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap from this row's size, title, package name
                    // and id, and the download is started right away.
                    DownloadDialog downSheet = new DownloadDialog(AppAlbumActivity.this.getThisContext(), app.getAppSize(), app.getTitle(), app.getPackageName(), app.getId());
                    downSheet.setDownloadUrls(app.getDownloadUrls());
                    downSheet.setCallback(new DownloadDialog.DownloadCallback() {
                        @Override
                        public boolean interceptDownload(DownloadDialog.DownloadType downType) {
                            switch (downType) {
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                    downSheet.startDownload(app.getId());
                }
            });
            ImageLoader.loadImage(AppAlbumActivity.this.getThisContext(), app.getIconUrl(), appIconView, R.drawable.loading_icon, R.drawable.loading_icon);
            // Tapping the row opens the same detail as the detail button, but only when the id is
            // positive. Rows without an id do nothing here.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (app.getId() > 0) {

                        DetailDispatcher detailDispatcher = new DetailDispatcher(getThisActivity());
                        if (app.getArticleType() == 1) {
                            detailDispatcher.openDetail(app.getId());
                        } else if (app.getArticleType() == 2) {
                            detailDispatcher.openTopicDetail(app.getId());
                        }
                    }
                }
            });

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Since getChildrenCount returns 0, the list never asks for a child view.
            return View.inflate(getThisContext(), R.layout.community_empty_view, null);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }


}
