/*
 * Shows TagModel items as clickable TextViews inside a FlowLayout while keeping mTags in step with
 * the child views. Each view carries its model as its view tag, which removeTag and getTagList use
 * to map back. A click either removes a deletable tag and notifies the layout-change listener, or
 * toggles the view's selected state and notifies the click listener. Selection lives on the views,
 * so getTagList and getSelectedCount scan children rather than TagModel.isSelected.
 */
package com.drarivo.ui.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drarivo.ui.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 标签列表
 */
public class  TagListView extends FlowLayout {

    /**
     * Holds models in add order; it matches the child views only while tags change through addTag,
     * setTags and removeTag.
     */
    private final List<TagModel> mTags = new ArrayList<>();

    private OnTagLayoutChangeListener onTagLayoutChangeListener;
    private OnTagClickListener mOnTagClickListener;

    /**
     * Drawable resource ids that stay 0 until initData runs.
     */
    private int mDefaultBg;
    private int[] mTagBgs;

    private int mCloseBg;


    public TagListView(Context context) {
        super(context);
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * 初始化
     *
     * @param tagBgs    标签背景
     * @param defaultBg 默认背景
     * @param closeBg   可删除的关闭按钮
     */
    public void initData(int[] tagBgs, int defaultBg, int closeBg) {
        mDefaultBg = defaultBg;
        // The array is kept by reference, so later edits to it affect the next setTags.
        mTagBgs = tagBgs;
        mCloseBg = closeBg;
    }

    /**
     * 添加标签
     *
     * @param tag
     * @param checkEnable 是否选中
     * @param bg          标签背景
     */
    public void addTag(TagModel tag, boolean checkEnable, int bg) {
        mTags.add(tag);
        inflateTagView(tag, checkEnable, bg);
    }


    public void setTags(List<? extends TagModel> data) {
        // Null data leaves everything untouched; an empty list clears all tags.
        if (data != null) {
            removeAllViews();
            mTags.clear();

            for (int i = 0; i < data.size(); i++) {
                // Backgrounds cycle through the first 10 entries (or all of them, if fewer), e.g. the
                // 12th tag (i = 11) uses tagBgs[1]; the default background is used when none are set.
                int bg = (mTagBgs == null || mTagBgs.length == 0)
                        ? mDefaultBg : mTagBgs[i % Math.min(10, mTagBgs.length)];
                // The model's isSelected only sets the initial view state; later clicks change the
                // view, not this field.
                addTag(data.get(i), data.get(i).isSelected, bg);
            }
        }
    }

    public List<TagModel> getTags() {
        // The live internal list is returned, so caller edits change mTags without touching the
        // views.
        return mTags;
    }

    /**
     * 移除标签
     *
     * @param tag
     */
    public void removeTag(TagModel tag) {
        // Both the list and findViewWithTag take the first equal match, so a model added twice
        // loses one entry and one view per call.
        mTags.remove(tag);
        removeView(getViewByTag(tag));
    }

    /**
     * 根据标签查找View
     *
     * @param tag
     * @return
     */
    public View getViewByTag(TagModel tag) {
        return findViewWithTag(tag);
    }

    /**
     * 添加标签View
     *
     * @param tag
     * @param checkEnable
     */
    public void inflateTagView(TagModel tag, boolean checkEnable) {
        inflateTagView(tag, checkEnable, mDefaultBg);
    }


    /**
     * 添加标签View
     *
     * @param tag
     * @param checkEnable
     */
    private void inflateTagView(final TagModel tag, boolean checkEnable, int bg) {
        // Inflated without a parent, so the layout file's root layout params are not applied.
        final TextView tagView = (TextView) View.inflate(getContext(), R.layout.layout_tag, null);
        int padding_left = getResources().getDimensionPixelOffset(R.dimen.tag_padding_left);
        int padding_right = getResources().getDimensionPixelOffset(R.dimen.tag_padding_right);
        int padding_top = getResources().getDimensionPixelOffset(R.dimen.tag_padding_top);
        int padding_bottom = getResources().getDimensionPixelOffset(R.dimen.tag_padding_bottom);

        tagView.setText(tag.title);
        // This view tag is how getViewByTag and getTagList map views back to models.
        tagView.setTag(tag);
        tagView.setSelected(checkEnable);
        tagView.setBackgroundResource(bg);


        if (tag.canDeleted) {
            padding_right = getResources().getDimensionPixelOffset(R.dimen.tag_padding_right_candeleted);
            tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, mCloseBg, 0);
        }

        tagView.setPadding(padding_left, padding_top, padding_right, padding_bottom);

        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletable tags never toggle selection: they leave both mTags and the layout,
                // then onChange fires before onDelete.
                if (tag.canDeleted) {
                    removeTag(tag);
                    if (onTagLayoutChangeListener != null) {
                        onTagLayoutChangeListener.onChange();
                        onTagLayoutChangeListener.onDelete(tag);
                    }
                } else {
                    // The state flips before the listener runs, so onTagClick sees the new value
                    // through isSelected.
                    if (tagView.isSelected()) {
                        tagView.setSelected(false);
                    } else {
                        tagView.setSelected(true);
                    }

                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, tag);
                    }
                }
            }
        });
        addView(tagView);
    }


    /**
     * 添加标签View点击事件
     *
     * @param listener
     */
    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;

    }

    public void setOnTagLayoutChangeListener(OnTagLayoutChangeListener onTagLayoutChangeListener) {
        this.onTagLayoutChangeListener = onTagLayoutChangeListener;
    }


    /**
     * Built afresh from selected child views in child order; a selected child whose tag is another
     * type is skipped, while one with no tag adds null.
     */
    public List<TagModel> getTagList() {
        List<TagModel> list = new LinkedList<TagModel>();

        View view = null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            view = getChildAt(i);
            if (view != null && view.isSelected()) {
                try {
                    TagModel model = (TagModel) view.getTag();
                    list.add(model);
                } catch (Throwable e) {
                }
            }
        }
        return list;
    }


    /**
     * Counts selected children whatever their tag, so it exceeds getTagList().size() only when
     * some tag is not a TagModel.
     */
    public int getSelectedCount() {
        int selectedCount = 0;
        View view = null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            view = getChildAt(i);
            if (view != null && view.isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }


    /**
     * 标签View点击事件接口
     */
    public interface OnTagClickListener {
        void onTagClick(View v, TagModel tag);
    }

    public interface OnTagLayoutChangeListener {
        void onChange();

        void onDelete(TagModel tag);
    }
}
