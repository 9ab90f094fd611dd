/*
 * Binds comment rows for a ListView, reusing each row's cached views through CommentItemHolder.
 * Row taps and long presses are forwarded with the row's comment to optional listeners set by the
 * host. An avatar tap logs whether the author is the signed-in user, then opens the author's
 * profile in UserInfoMainActivity. That user is read once at construction, so a later sign-in or
 * sign-out is not seen by this adapter.
 */
package com.calneren.niceapp.activity.fragment.sidebar;

import android.content.Context;
import android.content.Intent;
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
import com.calneren.niceapp.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CommentListAdapter extends BaseAdapter
{
    private Context context;
    private List<CommentModel> comments;
    /**
     * Both listeners are optional and can be replaced at any time; each row's handler reads the
     * current field when it fires.
     */
    private CommentClickListener clickListener;
    private CommentLongClickListener longClickListener;
    private UserModel currentUser;

    /**
     * Holds the view lookups for one comment row and is stored as that row's tag.
     */
    class CommentItemHolder {
        View itemView;
        ImageView avatar;
        TextView authorText;
        TextView contentText;
        TextView timeText;
    }

    public CommentListAdapter(Context context, List<CommentModel> comments) {
        this.context = context;
        this.comments = comments;
        this.currentUser = UserService.getUser();
    }

    public void setOnItemClickListener(CommentClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(CommentLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions.
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        CommentItemHolder holder;

        // New rows are inflated without a parent and get a fresh holder as their tag; recycled
        // rows reuse the stored holder.
        if (view == null) {
            view = View.inflate(context, R.layout.comment_detail_item, null);
            holder = new CommentItemHolder();
            holder.itemView = view;
            holder.avatar = (ImageView)view.findViewById(R.id.img_head_portrait);
            holder.authorText = (TextView)view.findViewById(R.id.txt_author);
            holder.contentText = (TextView)view.findViewById(R.id.txt_comment);
            holder.timeText = (TextView)view.findViewById(R.id.txt_time_created);
            view.setTag(holder);
        } else {
            holder = (CommentItemHolder) view.getTag();
        }

        // The listeners below are recreated on every bind and capture this comment, so a recycled
        // row does not act on the comment it showed before.
        final CommentModel comment = comments.get(pos);

        // Shows the author and the user replied to as "author @ reply-to"; the content is rendered
        // from HTML and the creation time is formatted by DateFormatter.
        holder.authorText.setText(comment.getAuthorUser().getUserName() + " @ " + comment.getReplayToUser().getUserName());
        holder.contentText.setText(Html.fromHtml(comment.getContent()));
        holder.timeText.setText(DateFormatter.formatTime(comment.getCreatedAt()));
        ImageLoader.loadImage(context, comment.getAuthorUser().getAvatarUrl(), holder.avatar, R.drawable.detail_portrait_default,
                R.drawable.detail_portrait_default);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onItemClick(v, comment);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) {
                // Returns true, consuming the press, only when a long-click listener is set;
                // otherwise the event goes on to the view's default handling.
                boolean consumed = false;
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(v, comment);
                    consumed = true;
                }
                return consumed;
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Compares the signed-in uid with the author's id to pick the analytics event;
                // with no signed-in user the tap counts as opening another user's page. The
                // profile opens either way.
                if (currentUser != null && currentUser.getUid() == comment.getAuthorUser().getUserId()){
                    MobclickAgent.onEvent(context, "EnterSelfPersonalPageFromCommentDetailPage");
                } else {
                    MobclickAgent.onEvent(context, "EnterOthersPersonalPageFromCommentDetailPage");
                }
                Intent intent = new Intent(context, UserInfoMainActivity.class);
                intent.putExtra("UserModel", comment.getAuthorUser());
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Receives the tapped row view and its comment.
     */
    public interface CommentClickListener {
        void onItemClick(View view, CommentModel comment);
    }

    /**
     * Receives the long-pressed row view and its comment; the press is consumed whenever this
     * listener is set.
     */
    public interface CommentLongClickListener {
        void onItemLongClick(View view, CommentModel comment);
    }
}
