/*
 * Binds a list of comment models to recycled rows. Each row shows a reply as "author @ replied-to
 * user", with HTML-rendered content, a formatted time and the author's avatar. The current user is
 * read once in the constructor, so a later sign-in or sign-out is not seen until a new adapter is
 * built. Row taps and long presses go to optional listeners set through the two setters. Avatar
 * taps log whether the author is the current user and then open that author's profile screen.
 */
package com.calneren.niceapp.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.CommentModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.userinfo.activity.UserInfoMainActivity;
import com.calneren.niceapp.util.DateFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CommentDetailAdapter extends BaseAdapter{
    /**
     * Held by reference, not copied, and must not be null since getCount and getView read it
     * directly.
     */
    private List<CommentModel> mComments;
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mAvatarOptions;
    private UserModel mUserModel;

    public CommentDetailAdapter(Context context, List<CommentModel> comments){
        mContext = context;
        mComments = comments;
        // The avatar click handler tolerates a null value here.
        mUserModel = UserService.getUser();

        mImageLoader = ImageLoader.getInstance();

        // resetViewBeforeLoading clears a recycled row's image so it never briefly shows the
        // previous author. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. The default
        // portrait appears while loading, on failure and for an empty URL.
        mAvatarOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(R.drawable.detail_portrait_default)
                .showImageOnLoading(R.drawable.detail_portrait_default)
                .showImageForEmptyUri(R.drawable.detail_portrait_default)
                .build();
    }

    @Override
    public int getCount() {
        return mComments.size();
    }

    @Override
    public Object getItem(int position) {
        return mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a comment when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Only new rows look up their child views. Recycled rows reuse the holder stored in their
        // tag.
        if(view == null){
            view = View.inflate(mContext, R.layout.comment_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.containerView = view;
            viewHolder.authorAvatar = (ImageView)view.findViewById(R.id.img_head_portrait);
            viewHolder.author = (TextView)view.findViewById(R.id.txt_author);
            viewHolder.content = (TextView)view.findViewById(R.id.txt_comment);
            viewHolder.timeCreated = (TextView)view.findViewById(R.id.txt_time_created);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }

        final CommentModel comment = mComments.get(position);
        // An author A replying to B shows "A @ B". Both users must be non-null or this line
        // throws.
        viewHolder.author.setText(comment.getAuthorUser().getUserName()+" @ "+comment.getReplayToUser().getUserName());
        viewHolder.content.setText(Html.fromHtml(comment.getContent()));
        viewHolder.timeCreated.setText(DateFormatter.formatTime(comment.getCreatedAt()));

        mImageLoader.displayImage(comment.getAuthorUser().getAvatarUrl(), viewHolder.authorAvatar, mAvatarOptions);
        // Listeners are set again on every bind, so a recycled row's handlers use this position's
        // comment rather than the one it showed before.
        viewHolder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCommentClickListener != null) {
                    mOnCommentClickListener.onCommentClick(view, comment);
                }
            }
        });

        viewHolder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Returns true only when a listener is set, which consumes the long press.
                // Otherwise false leaves it unconsumed, so the normal click may still fire on
                // release.
                boolean result = false;

                if (mOnCommentLongClickListener != null) {
                    mOnCommentLongClickListener.OnCommentLongClick(view, comment);
                    result =true;
                }
                return result;
            }
        });

        viewHolder.authorAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the analytics event differs between the branches; both go on to open the
                // same profile screen.
                if (null != mUserModel && mUserModel.getUid() == comment.getAuthorUser().getUserId()) {//进入自己的用户信息界面
                    MobclickAgent.onEvent(mContext,"EnterSelfPersonalPageFromCommentDetailPage");
                } else {//进入别人的用户信息界面
                    MobclickAgent.onEvent(mContext,"EnterOthersPersonalPageFromCommentDetailPage");
                }
                Intent intent = new Intent(mContext,UserInfoMainActivity.class);
                // The whole author model is passed under the key "UserModel", so the profile
                // screen must read it by that exact key.
                intent.putExtra("UserModel", comment.getAuthorUser());
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * containerView is the row root and receives both the click and long-click listeners.
     */
    class ViewHolder{
        View containerView;
        ImageView authorAvatar;
        TextView author;
        TextView content;
        TextView timeCreated;
    }

    /**
     * When no listener is set, row taps do nothing.
     */
    private OnCommentClickListener mOnCommentClickListener;
    public interface OnCommentClickListener {
        public void onCommentClick(View view, CommentModel newComment);
    }

    public void setOnCommentClickListener(OnCommentClickListener listener){
        mOnCommentClickListener = listener;
    }

    /**
     * When no listener is set, long presses are not consumed.
     */
    private OnCommentLongClickListener mOnCommentLongClickListener;
    public interface OnCommentLongClickListener {
        public void OnCommentLongClick(View view, CommentModel newComment);
    }


    public void setOnCommentLongClickListener(OnCommentLongClickListener listener){
        mOnCommentLongClickListener = listener;
    }
}
