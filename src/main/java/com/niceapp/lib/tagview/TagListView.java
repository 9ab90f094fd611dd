/*
 * Keeps the tags list in step with the child views. addTag appends to both, setTags clears both
 * and rebuilds, and removeTag drops the same index from both, so a tag's position is its view's
 * index. Each TagView carries its Tag as its view tag and gets two listeners. The checked-change
 * one copies the state into the Tag and notifies the checked listener only for checkable tags
 * outside delete mode. The click one notifies the click listener on every tap.
 */
package com.niceapp.lib.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.drarivo.ui.tag.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tags as a wrapping row of TagViews. Checkable tags toggle when tapped; in delete mode a
 * tap only reports the tag, so that its owner can remove it.
 */
public class TagListView extends FlowLayout {

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    public interface OnTagCheckedChangedListener {
        void onTagCheckedChanged(TagView tagView, Tag tag);
    }

    private final List<Tag> tags = new ArrayList<Tag>();
    private OnTagClickListener onTagClickListener;
    private OnTagCheckedChangedListener onTagCheckedChangedListener;
    /**
     * Read at tap time, not when tags are added, so switching it affects the existing tags at
     * once.
     */
    private boolean deleteMode;

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
        onTagCheckedChangedListener = listener;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setTags(List<? extends Tag> list) {
        setTags(list, false);
    }

    /** Replaces all views with one TagView for each tag; checkable ones toggle when tapped. */
    public void setTags(List<? extends Tag> list, boolean checkable) {
        removeAllViews();
        tags.clear();
        if (list != null) {
            for (Tag tag : list) {
                addTag(tag, checkable);
            }
        }
    }

    /**
     * checkable is fixed for this tag when it is added; setTags passes one value for the whole
     * list.
     */
    public void addTag(final Tag tag, final boolean checkable) {
        tags.add(tag);
        final TagView view = new TagView(getContext());
        view.setText(tag.getTitle());
        view.setTag(tag);
        // Set before the listener is attached, so the starting state fires no checked-change
        // callback.
        view.setChecked(tag.isChecked());
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (deleteMode || !checkable) {
                    return;
                }
                // Keeps tag.isChecked() equal to what the view shows.
                tag.setChecked(isChecked);
                if (onTagCheckedChangedListener != null) {
                    onTagCheckedChangedListener.onTagCheckedChanged(view, tag);
                }
            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteMode || !checkable) {
                    // Undo the toggle that the click made: such a tag is only reported.
                    view.setChecked(tag.isChecked());
                }
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(view, tag);
                }
            }
        });
        addView(view);
    }

    public void removeTag(Tag tag) {
        // Tag doesn't override equals, so only the same instance is found. The index matches the
        // view's only while views are added through addTag alone.
        int index = tags.indexOf(tag);
        if (index >= 0) {
            tags.remove(index);
            removeViewAt(index);
        }
    }
}
