/*
 * Abstract list screen that acts as the scroll listener and AppListView for its subclasses. It
 * fills in the bravo and so loaders by passing each argument and the callback straight to the
 * inherited restfulRequest; AppListView methods not defined here are left to subclasses.
 */
package com.calneren.niceapp.activity;

import android.widget.AbsListView;

import org.json.JSONObject;

import retrofit.Callback;

/**
 * Base for app list screens; supplies the bravo and so list loaders through restfulRequest.
 */
public abstract class AppListActivity extends BaseDetailActivity 
    implements AbsListView.OnScrollListener, AppListView
{
    
    @Override
    public void loadCommonApp(int categoryId, long modelId, int page,
            String lastId, Callback<JSONObject> callback) {
        
    }
    
    @Override
    public void loadBravoApp(int categoryId, long modelId, int page,
            String lastId, Callback<JSONObject> callback) {
        // The response arrives through the callback, not as a return value.
        restfulRequest.commonBravoApp(categoryId, modelId, page, lastId, callback);
    }
    
    @Override
    public void loadSoApp(int categoryId, long modelId, int page,
            String lastId, Callback<JSONObject> callback) {
        restfulRequest.commonSoApp(categoryId, modelId, page, lastId, callback);
    }
    
}
