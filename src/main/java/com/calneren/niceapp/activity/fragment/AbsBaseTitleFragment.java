package com.calneren.niceapp.activity.fragment;

public abstract class AbsBaseTitleFragment extends AbsBaseFragment {

    /**
     * Subclasses supply the title text shown for this fragment.
     */
    public abstract String getFragmentTitle();

}
