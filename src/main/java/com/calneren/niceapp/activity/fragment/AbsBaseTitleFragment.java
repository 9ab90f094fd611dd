/*
 * Abstract BaseFragment subclass that requires each concrete fragment to return a title string.
 */
package com.calneren.niceapp.activity.fragment;

public abstract class AbsBaseTitleFragment extends BaseFragment {

    public abstract String getFragmentTitle();

}
