/*
 * Lays out tags as wrapped rows in a vertical RecyclerView, where each adapter item is one
 * horizontal row of TextViews. setTags measures every tag and caps its width at half the screen.
 * It then packs the tags into rows that fit the screen width minus both edge paddings, sizes this
 * view to the requested number of rows and refreshes the adapter. The adapter rebuilds each row's
 * TextViews from the shared tagRows list and the style fields read in init and initAttributes.
 * Clicking a tag toggles its selected state and reports the change through OnTagChangeListener.
 */
package com.drarivo.ui.tag.enhance;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivo.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TagRecyclerView extends RecyclerView {

    private TagAdapter adapter;
    private OnTagChangeListener tagChangeListener;
    private int lineSpace;
    private int tagSpace;
    private int tagHeight;
    private int edgePadding;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int tagBackground;
    private int gravity;
    /**
     * textColor and disableTextColor hold color resource ids, not color values; createTagView
     * resolves whichever one matches the enabled flag.
     */
    private int textColor;
    private int disableTextColor;
    private float textSize;
    private int screenWidth;
    /**
     * Half the screen width; longer tags are clipped to it and ellipsized at the end.
     */
    private int maxTagWidth;

    /**
     * Read only when tag views are created, so a change shows on the next bind or setTags.
     */
    private boolean enabled = true;

    /**
     * Rows built by splitIntoRows; the adapter's item count and binding read this list, so it must
     * be rebuilt before notifyDataSetChanged.
     */
    private List<List<TagItem>> tagRows = new ArrayList<>();

    public TagRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public TagRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls init first, so defaults are set before XML attributes override them.
        initAttributes(context, attrs);
    }

    public TagRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        init(context);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TagEnhance);
        // Each attribute replaces the init default only when the XML supplies it.
        if (typedArray.hasValue(R.styleable.TagEnhance_tag_view_gravity)) {
            // Gravity codes, as createTagViewHolder reads them: 0 left, 1 centre, 2 right.
            gravity = typedArray.getInteger(R.styleable.TagEnhance_tag_view_gravity, 1);
        }

        if (typedArray.hasValue(R.styleable.TagEnhance_tag_view_line_space)) {
            lineSpace = typedArray.getDimensionPixelSize(R.styleable.TagEnhance_tag_view_line_space, context.getResources().getDimensionPixelSize(R.dimen.tag_default_line_space));
        }

        if (typedArray.hasValue(R.styleable.TagEnhance_tag_view_tag_space)) {
            tagSpace = typedArray.getDimensionPixelSize(R.styleable.TagEnhance_tag_view_tag_space, context.getResources().getDimensionPixelSize(R.dimen.tag_default_tag_space));
        }

        if (typedArray.hasValue(R.styleable.TagEnhance_tag_view_tag_background)) {
            tagBackground = typedArray.getResourceId(R.styleable.TagEnhance_tag_view_tag_background, R.drawable.tag_default_bg_selector);
        }

        if (typedArray.hasValue(R.styleable.TagEnhance_tag_view_tag_height)) {
            tagHeight = typedArray.getDimensionPixelSize(R.styleable.TagEnhance_tag_view_tag_height, context.getResources().getDimensionPixelSize(R.dimen.tag_default_tag_height));
        }

        if (typedArray.hasValue(R.styleable.TagEnhance_tag_view_tag_padding_left)) {
            paddingLeft = typedArray.getDimensionPixelSize(R.styleable.TagEnhance_tag_view_tag_padding_left, context.getResources().getDimensionPixelSize(R.dimen.tag_default_padding_left));
        }

        if (typedArray.hasValue(R.styleable.TagEnhance_tag_view_tag_padding_right)) {
            paddingRight = typedArray.getDimensionPixelSize(R.styleable.TagEnhance_tag_view_tag_padding_right, context.getResources().getDimensionPixelSize(R.dimen.tag_default_padding_right));
        }

        if (typedArray.hasValue(R.styleable.TagEnhance_tag_view_tag_padding_top)) {
            paddingTop = typedArray.getDimensionPixelSize(R.styleable.TagEnhance_tag_view_tag_padding_top, context.getResources().getDimensionPixelSize(R.dimen.tag_default_padding_top));
        }

        if (typedArray.hasValue(R.styleable.TagEnhance_tag_view_tag_padding_bottom)) {
            paddingBottom = typedArray.getDimensionPixelSize(R.styleable.TagEnhance_tag_view_tag_padding_bottom, context.getResources().getDimensionPixelSize(R.dimen.tag_default_padding_bottom));
        }

        if (typedArray.hasValue(R.styleable.TagEnhance_tag_view_tag_text_size)) {
            // Size is kept in pixels; createTagView applies it with COMPLEX_UNIT_PX, so it is not
            // scaled a second time.
            textSize = typedArray.getDimensionPixelSize(R.styleable.TagEnhance_tag_view_tag_text_size, context.getResources().getDimensionPixelSize(R.dimen.tag_default_text_size));
        }

        if (typedArray.hasValue(R.styleable.TagEnhance_tag_view_tag_text_color)) {
            textColor = typedArray.getResourceId(R.styleable.TagEnhance_tag_view_tag_text_color, R.color.tag_default_text_color);
        }

        if (typedArray.hasValue(R.styleable.TagEnhance_tag_view_tag_disable_text_color)) {
            disableTextColor = typedArray.getResourceId(R.styleable.TagEnhance_tag_view_tag_disable_text_color, R.color.tag_default_disable_text_color);
        }

        typedArray.recycle();
    }

    private void init(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Row widths come from the display width rather than this view's measured width, so the
        // view is expected to span the screen.
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        screenWidth = displayMetrics.widthPixels;
        maxTagWidth = screenWidth / 2;

        edgePadding = context.getResources().getDimensionPixelSize(R.dimen.tag_default_edge_padding);

        tagHeight = context.getResources().getDimensionPixelSize(R.dimen.tag_default_tag_height);

        lineSpace = context.getResources().getDimensionPixelSize(R.dimen.tag_default_line_space);

        tagSpace = context.getResources().getDimensionPixelSize(R.dimen.tag_default_tag_space);

        paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.tag_default_padding_left);
        paddingRight = context.getResources().getDimensionPixelSize(R.dimen.tag_default_padding_right);
        paddingTop = context.getResources().getDimensionPixelSize(R.dimen.tag_default_padding_top);
        paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.tag_default_padding_bottom);

        gravity = context.getResources().getInteger(R.integer.tag_default_gravity);

        textColor = R.color.tag_default_text_color;
        disableTextColor = R.color.tag_default_disable_text_color;
        textSize = context.getResources().getDimensionPixelSize(R.dimen.tag_default_text_size);

        tagBackground = R.drawable.tag_default_bg_selector;

        // Vertical list where each item is one row of tags.
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(llm);
        adapter = new TagAdapter();
        setAdapter(adapter);
    }

    /**
     * Greedy packing: each tag's natural width is capped, and the tag is placed on a new row once
     * the running width would exceed the limit. Example: screen 1080, edgePadding 30 gives a limit
     * of 1020, with tagSpace 20. Tags of 400, 500 and 300 px give running widths 420 and 940, then
     * 1260. That overflows, so 300 starts row two, which resets the running width to 320. Rows are
     * appended to tagRows, so the caller clears it first.
     */
    private void splitIntoRows(List<TagItem> tags) {
        List<TagItem> row = new ArrayList<>();
        tagRows.add(row);
        int rowWidth = 0;
        int maxWidth = screenWidth - edgePadding * 2;

        for (TagItem tag : tags) {
            TextView tagView = adapter.createTagView(tag);
            // Zero specs are UNSPECIFIED, so the TextView reports its natural single-line width,
            // padding included.
            tagView.measure(0, 0);
            int measureWidth = tagView.getMeasuredWidth();
            measureWidth = Math.min(measureWidth, maxTagWidth);
            tag.width = measureWidth;
            // A tagSpace is counted after every tag, matching the right margin createTagView gives
            // each tag.
            rowWidth += measureWidth + tagSpace;

            if (rowWidth > maxWidth) {
                row = new ArrayList<>();
                tagRows.add(row);
                rowWidth = measureWidth + tagSpace;
            }
            row.add(tag);
        }
    }

    /**
     * Empty input still leaves the single starting row, which must count as zero lines. The result
     * is a float so setTags can compare it with a fractional showLines.
     */
    private float getTagLines() {
        if (tagRows == null) {
            return 0;
        } else if (tagRows.size() == 1 && tagRows.get(0).isEmpty()) {
            return 0;
        } else {
            return tagRows.size();
        }
    }

    protected DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public void setTags(List<TagItem> tagItems) {
        setTags(tagItems, -1);
    }

    /**
     * A showLines of -1 or less shows every row; otherwise the height is clipped to that many
     * rows, and fractions are allowed. Example: 5 rows, showLines 2.5, tagHeight 60, lineSpace 10
     * gives 2.5 × 70 = 175 px, so half of row three shows. All rows stay in the adapter and the
     * rest are reached by scrolling.
     */
    public void setTags(List<TagItem> tagItems, float showLines) {
        tagRows.clear();
        splitIntoRows(tagItems);
        float lines = getTagLines();
        float targetLines = showLines > -1 ? Math.min(showLines, lines) : lines;
        // Per-row height equals tagHeight plus the lineSpace bottom margin that
        // createTagViewHolder sets on each row.
        int targetHeight = (int) (targetLines * (lineSpace + tagHeight));

        // Layout params must already be assigned, from inflation or from a parent, before setTags
        // is called.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = targetHeight;
        setLayoutParams(layoutParams);
        requestLayout();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stores the flag only; existing tag views keep their state until they are rebuilt.
        this.enabled = enabled;
    }

    public void setOnTagChangeListener(OnTagChangeListener onTagChangeListener) {
        tagChangeListener = onTagChangeListener;
    }

    class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

        public TagViewHolder createTagViewHolder(ViewGroup viewGroup, int i) {
            View tagView = View.inflate(viewGroup.getContext(), R.layout.tag_enhance_adapter, null);
            TagViewHolder tagViewHolder = new TagViewHolder(tagView);
            FrameLayout.LayoutParams tagBoxLayoutParams = (FrameLayout.LayoutParams) tagViewHolder.tagBox.getLayoutParams();
            // The bottom margin provides the gap between rows, and the width matches the limit
            // used in splitIntoRows.
            tagBoxLayoutParams.setMargins(edgePadding, 0, edgePadding, lineSpace);
            tagBoxLayoutParams.width = screenWidth - edgePadding * 2;
            tagViewHolder.tagBox.setLayoutParams(tagBoxLayoutParams);
            if (gravity == 0) {
                tagViewHolder.tagBox.setGravity(Gravity.LEFT);
            } else if (gravity == 1) {
                tagViewHolder.tagBox.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (gravity == 2) {
                tagViewHolder.tagBox.setGravity(Gravity.RIGHT);
            }
            return tagViewHolder;
        }

        public void bindRow(TagViewHolder tagViewHolder, int index) {
            // Holders are recycled, so old tag views are removed before the row is rebuilt.
            tagViewHolder.tagBox.removeAllViews();
            List<TagItem> rowData = tagRows.get(index);
            for (final TagItem item : rowData) {
                TextView tag = createTagView(item);
                tagViewHolder.tagBox.addView(tag);
                tagViewHolder.tagBox.requestLayout();

                // Initial state comes from item.selected; clicks afterwards flip only the view's
                // selected state and notify the listener.
                tag.setSelected(item.selected);
                tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!v.isSelected()) {
                            v.setSelected(true);
                            if (tagChangeListener != null) {
                                tagChangeListener.onTagSelected(item);
                            }
                        } else {
                            v.setSelected(false);
                            if (tagChangeListener != null) {
                                tagChangeListener.onTagDeselected(item);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Used both to measure tags in splitIntoRows and to build them in bindRow. A width of 0
         * means not yet measured, so the tag wraps its content; after splitting, the capped width
         * is fixed. Text colour and the enabled state follow the current enabled flag.
         */
        private TextView createTagView(TagItem tag) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag.label);
            tagView.setGravity(Gravity.CENTER);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (enabled) {
                tagView.setTextColor(getResources().getColor(textColor));
            } else {
                tagView.setTextColor(getResources().getColor(disableTextColor));
            }
            tagView.setBackgroundResource(tagBackground);
            tagView.setLines(1);
            tagView.setEllipsize(TextUtils.TruncateAt.END);
            tagView.setEnabled(TagRecyclerView.this.enabled);

            int measureWidth = tag.width > 0 ? tag.width : LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(measureWidth, tagHeight);
            params.setMargins(0, 0, tagSpace, 0);
            tagView.setLayoutParams(params);
            tagView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            return tagView;
        }

        @Override
        public int getItemCount() {
            // Truncating the float is exact here because getTagLines returns a whole row count.
            return (int) getTagLines();
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createTagViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(TagViewHolder tagViewHolder, int i) {
            bindRow(tagViewHolder, i);
        }

        public class TagViewHolder extends ViewHolder {
            public LinearLayout tagBox;

            public TagViewHolder(View itemView) {
                super(itemView);
                // The row layout must hold a LinearLayout with this id inside a FrameLayout,
                // because createTagViewHolder casts its layout params to FrameLayout.LayoutParams.
                tagBox = (LinearLayout) itemView.findViewById(R.id.tag_enhance_box);
            }
        }
    }

    public interface OnTagChangeListener {
        void onTagSelected(TagItem item);

        void onTagDeselected(TagItem item);
    }
}
