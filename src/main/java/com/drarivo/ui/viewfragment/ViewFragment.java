/*
 * Base for page objects that build a plain View instead of using platform fragments. performInit
 * must run first: it stores the inflater's context, then calls the subclass hooks for data, views
 * and listeners in that order.
 */
package com.drarivo.ui.viewfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewFragment {

    private View mView;

    private Context mContext;

    private Bundle mArgs;

    public View getView() {
        if (mView == null) {
            // Fails if called before performInit, or if initViews returned null.
            throw new IllegalStateException("ViewFragment does't has a view");
        }
        return mView;
    }

    public Context getContext() {
        return mContext;
    }

    public void performInit(LayoutInflater inflater, ViewGroup parent) {
        this.mContext = inflater.getContext();

        initData();

        mView = initViews(inflater, parent);

        initActions(mView);
    }

    /**
     * Supply the construction arguments for this fragment.
     */
    public void setArguments(Bundle args) {
        mArgs = args;
    }

    /**
     * Return the arguments supplied when the fragment was instantiated,
     * if any.
     *
     * @return Bundle|null
     */
    public Bundle getArguments() {
        return mArgs;
    }

    public void onDestroyView() {
        if (mView != null) {
        }
    }

    public void onDestroy() {
        // Teardown goes through onDestroyView, so subclasses can release view resources by
        // overriding it.
        onDestroyView();
    }

    protected abstract void initData();

    protected abstract View initViews(LayoutInflater inflater, ViewGroup parent);

    protected abstract void initActions(View view);
}
