/*
 * A full-screen, focusable popup where the user writes a comment on an app, with the app's icon
 * shown at the top. The constructor runs initWidgets and then initWidgetActions; that order
 * matters because the click handlers are attached to views in the content view that initWidgets
 * sets. Commit sends the cleaned text and the checkbox state to the registered OnCommitListener
 * but leaves the window open. Every dismissal, whether from the back button or elsewhere, clears
 * the text and unchecks the box, so the next showing starts blank.
 */
package com.calneren.niceapp.activity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.AppModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.garvinex.suite.utils.log.Logger;

public class CommentWindow extends PopupWindow {

    private Context mContext;
    private AppModel mAppModel;
    private EditText mComment;
    private CheckBox mShareToWeibo;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mAvatarOptions;

    private Toast mToast;

    public CommentWindow(Context context, AppModel model) {
        mContext = context;
        mAppModel = model;

        initWidgets();
        initWidgetActions();
    }

    private void initWidgets() {
        setContentView(View.inflate(mContext, R.layout.detail_comment, null));
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        ColorDrawable bg = new ColorDrawable(mContext.getResources()
                .getColor(R.color.comment_bg));
        setBackgroundDrawable(bg);
        // Focus is needed for the EditText to receive typing. The soft-input flags keep the
        // keyboard open and resize the window above it instead of covering the input field.
        setFocusable(true);
        setAnimationStyle(R.style.popupAnimation);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // reset runs on every dismissal, not only when the back button is pressed.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                reset();
            }
        });

        mComment = (EditText) getContentView().findViewById(R.id.edt_comment);
        mShareToWeibo = (CheckBox) getContentView().findViewById(R.id.chk);

        ImageView icon = (ImageView) getContentView().findViewById(
                R.id.img_icon);

        mImageLoader = ImageLoader.getInstance();
        // The image is cleared before each load and cached in memory and on disk. The default logo
        // appears while loading, on failure, and when the URL is empty.
        mAvatarOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .showImageForEmptyUri(R.drawable.common_logo_default)
                .showImageOnFail(R.drawable.common_logo_default)
                .showImageOnLoading(R.drawable.common_logo_default).build();
        mImageLoader.displayImage(mAppModel.getIconUrl(), icon, mAvatarOptions);
    }

    private void initWidgetActions() {
        getContentView().findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getContentView().findViewById(R.id.btn_commit).setOnClickListener(
                new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.i("发布");
                // line breaks are sent as HTML breaks
                String comment = mComment.getText().toString().trim()
                        .replaceAll("\n", "<br>");
                // Whitespace-only input trims down to an empty string, so it gets the toast rather
                // than being committed.
                if (TextUtils.isEmpty(comment)) {
                    // The previous toast is cancelled so that repeated taps replace the message
                    // instead of queuing several of them.
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(mContext, R.string.comment_null,
                            Toast.LENGTH_SHORT);
                    mToast.show();
                } else if (mOnCommitListener != null) {
                    mOnCommitListener.onCommit(comment,
                            mShareToWeibo.isChecked());
                }
            }
        });
        // Tapping the whole share row, not just the checkbox itself, flips the checkbox.
        getContentView().findViewById(R.id.share_to_weibo).setOnClickListener(
                new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShareToWeibo.toggle();
            }
        });
    }

    private void reset() {
        mComment.setText("");
        mShareToWeibo.setChecked(false);
    }

    /**
     * This stays null until setOnCommitListener is called, and commit checks for that.
     */
    private OnCommitListener mOnCommitListener;

    public void setOnCommitListener(OnCommitListener l) {
        mOnCommitListener = l;
    }

    public interface OnCommitListener {
        public void onCommit(String comment, boolean shareToWeibo);
    }
}
