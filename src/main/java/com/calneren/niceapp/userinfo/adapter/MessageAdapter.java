/*
 * Binds a list of MessageModel entries to rows of a list view, reusing each inflated row through a
 * ViewHolder. getView chooses each row's text, images and tap targets from the message type
 * string. "community_up" rows show a fixed flower image and a like count. Other rows show the
 * sender's avatar and HTML content, and "operate_notify" rows also hide the app icon. Images load
 * asynchronously through the shared ImageLoader, using two option sets built once in the
 * constructor. Taps record an analytics event and then open a destination through DetailDispatcher
 * or UserInfoMainActivity.
 */
package com.calneren.niceapp.userinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.userinfo.activity.UserInfoMainActivity;
import com.calneren.niceapp.userinfo.model.MessageModel;
import com.calneren.niceapp.util.DateFormatter;
import com.calneren.niceapp.util.DetailDispatcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * 消息列表
     */
    private List<MessageModel> mMessages;

    private Context mContext;

    /**
     * Read once in the constructor, so reply rows use whatever user was signed in when the adapter
     * was built; when it was null, no " @ nick" suffix is added.
     */
    private UserModel mUserModel;
    private DetailDispatcher mDetailDispatcher;

    private ImageLoader mImageLoader;
    /**
     * App icon options: the view is reset before loading, bitmaps are cached in memory and on
     * disk, scaled exactly and decoded as RGB_565, and the default detail icon is shown while
     * loading, on failure and for an empty URI.
     */
    private DisplayImageOptions mIconOptions;
    /**
     * Avatar options copy every icon setting and change only the placeholder drawable to the
     * default portrait, so both image kinds share the same caching and scaling.
     */
    private DisplayImageOptions mAvatarOptions;

    public MessageAdapter(Context context, List<MessageModel> messages) {
        this.mContext = context;
        this.mMessages = messages;
        mUserModel = UserService.getUser();
        mDetailDispatcher = new DetailDispatcher(mContext);

        mImageLoader = ImageLoader.getInstance();

        mIconOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(R.drawable.detail_icon_default)
                .showImageOnLoading(R.drawable.detail_icon_default)
                .showImageForEmptyUri(R.drawable.detail_icon_default)
                .build();

        mAvatarOptions = new DisplayImageOptions.Builder()
                .cloneFrom(mIconOptions)
                .showImageOnFail(R.drawable.detail_portrait_default)
                .showImageOnLoading(R.drawable.detail_portrait_default)
                .showImageForEmptyUri(R.drawable.detail_portrait_default)
                .build();
    }

    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged, since nothing
     * here triggers a redraw.
     */
    public void setMessages(List<MessageModel> messages) {
        mMessages = messages;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever messages are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // five children are looked up once and stored in the tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.message_adapter_item, null);
            holder = new ViewHolder();
            holder.userAvatar = (ImageView) convertView.findViewById(R.id.img_head_portrait);
            holder.appIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.txt_user);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.content = (TextView) convertView.findViewById(R.id.txt_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listeners created below can capture the message for this
        // binding.
        final MessageModel message = mMessages.get(position);
        holder.time.setText(DateFormatter.formatTime(message.getTime()));

        if ("community_up".equals(message.getType())) {
            holder.userName.setTextColor(Color.parseColor("#f18059"));
            holder.userName.setText(message.getContent());

            String upContent = "";
            // Picks the wording from the up-user count: with three up users the text is the sender
            // name plus " 等3人美过"; with one, or with none, it is the name plus " 美过".
            if (message.getUpUsers().size() > 1) {
                upContent = message.getUser().getUserName() + " 等" + message.getUpUsers().size() + "人美过";
            } else {
                upContent = message.getUser().getUserName() + " 美过";
            }
            holder.content.setText(upContent);

            // A recycled row may still have an avatar load pending from its previous message;
            // cancelling it stops that load from overwriting the flower image set next.
            mImageLoader.cancelDisplayTask(holder.userAvatar);
            holder.userAvatar.setImageResource(R.drawable.message_flower);
            // Listeners are reassigned on every bind because a recycled row still carries the
            // previous message's listener.
            holder.userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "MessagesPageClickUpAvatar");
                    mDetailDispatcher.openTopic(true);
                    mDetailDispatcher.openTopicDetail(message.getAppId());
                }
            });
        } else {
            holder.userName.setTextColor(Color.parseColor("#008ec3"));
            // The three reply types append " @ " and the current user's nick to the sender name;
            // all other types show only the sender name.
            if ("daily_reply".equals(message.getType())
                    ||  "media_reply".equals(message.getType())
                    || "community_reply".equals(message.getType())) {
                if (mUserModel != null) {
                    holder.userName.setText(message.getUser().getUserName() +" @ " + mUserModel.getNick());
                } else {
                    holder.userName.setText(message.getUser().getUserName());
                }
            } else {
                holder.userName.setText(message.getUser().getUserName());
            }
            holder.content.setText(Html.fromHtml(message.getContent()));

            holder.userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("community_comment".equals(message.getType())) {
                        MobclickAgent.onEvent(mContext, "MessagesPageClickCommentAvatar");
                    } else {
                        MobclickAgent.onEvent(mContext, "MessagesPageClickReplayAvatar");
                    }
                    Intent intent = new Intent(mContext, UserInfoMainActivity.class);
                    intent.putExtra("UserModel",
                            message.getUser());
                    mContext.startActivity(intent);
                }
            });
            mImageLoader.displayImage(message.getUser().getAvatarUrl(), holder.userAvatar, mAvatarOptions);

        }

        // The icon is loaded for every type, including "operate_notify", whose icon view is hidden
        // further down.
        mImageLoader.displayImage(message.getAppIcon(), holder.appIcon, mIconOptions);
        holder.appIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("community_up".equals(message.getType())) {
                    MobclickAgent.onEvent(mContext, "MessagePageClickUpAppIcon");
                } else if ("community_comment".equals(message.getType())){
                    MobclickAgent.onEvent(mContext, "MessagePageClickCommentAppIcon");
                } else {
                    MobclickAgent.onEvent(mContext, "MessagePageClickReplayAppIcon");
                }
                // Only these five types open a destination; for any other type, including
                // "operate_notify", the analytics event is still recorded, but nothing opens.
                if ("community_up".equals(message.getType())
                        || "community_comment".equals(message.getType())
                        || "community_reply".equals(message.getType())) {
                    mDetailDispatcher.openTopic(false);
                    mDetailDispatcher.openTopicDetail(message.getAppId());
                } else if ("daily_reply".equals(message.getType())) {
                    mDetailDispatcher.openDetail(message.getAppId());
                } else if ("media_reply".equals(message.getType())){
                    mDetailDispatcher.openGoodsDetail(message.getAppId());
                }
            }
        });

        // Must run after the avatar listener was set above. It clears that listener, so an
        // "operate_notify" avatar still loads its image but ignores taps.
        if ("operate_notify".equals(message.getType())) {
            holder.appIcon.setVisibility(View.GONE);
            holder.userAvatar.setOnClickListener(null);
        } else {
            holder.appIcon.setVisibility(View.VISIBLE);
        }

        // 设置未读与已读背景
        if (message.isRead()) {
            convertView.setBackgroundResource(R.drawable.msg_read_item_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.msg_unread_item_selector);
        }

        return convertView;
    }

    /**
     * Holds the five child views looked up once per inflated row, so rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView userAvatar;
        ImageView appIcon;
        TextView userName;
        TextView time;
        TextView content;
    }
}
