package com.calneren.niceapp.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's content fragments. onCreate reads the arguments (readArguments, initArgs,
 * init), then loads the data (initData); onCreateView builds the view with the first view hook
 * that returns one (createView, createContentView, onCreateContentView, initViews), then binds its
 * listeners (bindListeners, setupListeners, bindEvents, initActions). Subclasses override the
 * hooks they need; the names differ between screens, but each stage runs in this order.
 */
public abstract class BaseFragment extends Fragment {

    /** Posts to the main thread; mHandler is the same handler. */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Handler mHandler = handler;

    /** The view that onCreateView built. */
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindActivity();
        readArguments();
        initArgs();
        init();
        // The subclasses build their adapters and read their caches here, before their views.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater);
        if (view == null) {
            view = createContentView(inflater);
        }
        if (view == null) {
            view = onCreateContentView(inflater);
        }
        if (view == null) {
            view = initViews(inflater);
        }
        rootView = view;
        bindListeners(view);
        setupListeners(view);
        bindEvents(view);
        initActions(view);
        return view;
    }

    /** Keeps a typed reference to the host activity; the fragment is attached by now. */
    protected void bindActivity() {
    }

    protected void readArguments() {
    }

    protected void initArgs() {
    }

    protected void init() {
    }

    protected View createView(LayoutInflater inflater) {
        return null;
    }

    protected View createContentView(LayoutInflater inflater) {
        return null;
    }

    protected View onCreateContentView(LayoutInflater inflater) {
        return null;
    }

    protected View initViews(LayoutInflater inflater) {
        return null;
    }

    protected void bindListeners(View view) {
    }

    protected void setupListeners(View view) {
    }

    protected void bindEvents(View view) {
    }

    protected void initActions(View view) {
    }

    protected void initData() {
    }

    /** The title that a tab or header shows for this fragment. */
    public String getTitle() {
        return null;
    }

    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }
}
