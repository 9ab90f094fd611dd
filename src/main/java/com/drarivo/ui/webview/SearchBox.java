/*
 * Builds a search field with a search icon at its start and, while it holds text, a clear icon at
 * its end; lifting a touch over that end strip empties it. A text watcher swaps the drawables only
 * when the text moves between empty and non-empty. Any listener given to setOnTouchListener, the
 * one made in init included, gets wrapped by the clear check.
 */
package com.drarivo.ui.webview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.drarivo.ui.R;

public class SearchBox extends EditText {
    private Drawable searchIcon, clearIcon;
    /**
     * Holds this instance so the anonymous listeners below can reach the view.
     */
    private SearchBox searchBox;


    public SearchBox(Context context) {
        super(context);
        init(context);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        searchBox = this;
        searchIcon = context.getResources().getDrawable(R.drawable.seach_icon_seach);
        clearIcon = context.getResources().getDrawable(R.drawable.search_icon_clear_selector);

        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Clears only on the up event, when x is past the width minus the clear
                        // icon's width and text is present; with a 600 px view and a 48 px icon, x
                        // must exceed 552.
                        if ((int)event.getX() > v.getWidth() - clearIcon.getIntrinsicWidth() && !TextUtils.isEmpty(searchBox.getText())) {
                            searchBox.setText("");
                            int inputType = searchBox.getInputType();
                            // The up event still goes to the view's own touch handling, with the
                            // input type set to TYPE_NULL for that one call and then put back.
                            searchBox.setInputType(InputType.TYPE_NULL);
                            searchBox.onTouchEvent(event);
                            searchBox.setInputType(inputType);
                            return true;
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        };

        TextWatcher textWatcher = new TextWatcher() {
            // Starts true to match the search-icon-only drawables set at the end of init.
            private boolean iconOnly = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Drawables are reset only when the text crosses between empty and non-empty, not
                // on every edit.
                if (TextUtils.isEmpty(s)) {
                    if (!iconOnly) {
                        searchBox.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
                        iconOnly = true;
                    }
                } else {
                    if (iconOnly) {
                        searchBox.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, clearIcon, null);
                        iconOnly = false;
                    }
                }
            }
        };

        // Goes through the override below, so this listener ends up wrapped.
        setOnTouchListener(touchListener);

        addTextChangedListener(textWatcher);

        setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
    }

    @Override
    public void setOnTouchListener (final OnTouchListener listener) {
        OnTouchListener wrappedListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // When the clear test fails, ACTION_UP falls through to default and the
                    // wrapped listener still gets the event; a clearing tap returns true and never
                    // reaches it.
                    case MotionEvent.ACTION_UP:
                        if ((int)event.getX() > v.getWidth() - clearIcon.getIntrinsicWidth() && !TextUtils.isEmpty(searchBox.getText())) {
                            searchBox.setText("");
                            int inputType = searchBox.getInputType();
                            searchBox.setInputType(InputType.TYPE_NULL);
                            searchBox.onTouchEvent(event);
                            searchBox.setInputType(inputType);
                            return true;
                        }
                    default:
                        return listener != null ? listener.onTouch(v, event) : false;
                }
            }
        };

        super.setOnTouchListener(wrappedListener);
    }
}
