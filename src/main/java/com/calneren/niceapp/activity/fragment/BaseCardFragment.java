/*
 * Declares the base for card fragments, each of which must supply a title string.
 */
package com.calneren.niceapp.activity.fragment;

public abstract class BaseCardFragment extends BaseFragment {
    public abstract String getTitle();
}
