/*
 * Builds share content for an app item and sends it through ShareSDK's one-key share UI, with an
 * extra Evernote button that turns the same item into an Evernote note. share sets up the
 * OnekeyShare panel. When the Evernote button is clicked, it records a Umeng analytics event,
 * calls shareToEvernote and closes the panel. shareToEvernote picks a tracked share URL from the
 * model's subtype and logs in first if needed. getEvernoteContent wraps the model's digest and
 * content in an en-note document.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.constant.ApiConstants;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.BaseAppModel;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteAttributes;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.log.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ShareUtils {

    /**
     * 分享
     * 
     * @param context
     * @param appModel
     * @param shareText  文本
     * @param imageFilePath
     * @param urlForWechat
     * @param platform  指定platform，为null时显示分享界面
     * @param callback
     * @param platformActionListener
     */
    public static void share(final Context context, final BaseAppModel appModel, final String shareText,
            final String imageFilePath, final String urlForWechat, final String platform,
            final ShareContentCustomizeCallback callback, final PlatformActionListener platformActionListener) {

        // Title and subtitle are read once here and reused by the Evernote path, so both share
        // targets show the same heading.
        final String title = appModel.getTitle();
        final String subTitle = appModel.getSubTitle();

        ShareSDK.initSDK(context);
        final OnekeyShare oks = new OnekeyShare();
        // 通知栏标题
        oks.setNotification(R.drawable.ic_launcher, context.getResources().getString(R.string.app_name));
        // title标题
        oks.setTitle(title + (TextUtils.isEmpty(subTitle) ? "" : " - " + subTitle));
        // 自定义一个分享到印象笔记的图标
        View.OnClickListener onEvernoteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加入话题分享通路统计
                traceEvent(context, "SocialShareEvernote", appModel.getTitle(), appModel.getId());
                shareToEvernote(context, appModel, title, subTitle, shareText, imageFilePath);
                // Closes the share panel after the Evernote share starts, since that share runs
                // outside ShareSDK.
                oks.finish();
            }
        };
        oks.setCustomerLogo(R.drawable.logo_evernote, context.getString(R.string.evernote), onEvernoteClickListener);
        // text是分享文本
        oks.setText(shareText.replaceAll("<br>", "\n"));
        // imagePath是图片的本地路径
        if (imageFilePath != null) {
            oks.setImagePath(imageFilePath);
        }
        // 分享链接
        oks.setUrl(urlForWechat);
        // With a named platform the share goes straight to it without showing the chooser; with
        // null the full panel appears.
        if (platform != null) {
            oks.setPlatform(platform);
            oks.setSilent(true);
        } else {
            oks.setSilent(false);
        }
        // 分享回调
        oks.setCallback(platformActionListener);
        // 自定义分享内容回调
        // 在这个回调中可以对当前平台的分享内容进行动态修改
        oks.setShareContentCustomizeCallback(callback);
        // 启动分享GUI
        oks.show(context);
    }

    /** 获取分享链接  title 经过encode处理，  source参数用于标记分享来源 */
    public static String getShareUrl(String title, String source) {
        // The title is URI-encoded into the path and the source lands in utm_source, so each share
        // channel is counted apart in analytics.
        return "http://share-site.example/app/title/" + Uri.encode(title, "utf-8")
                + "/?utm_source=" + source + "&utm_campaign=referral&utm_medium=androidapp_share_tool";
    }

    /** 获取分享链接（带id参数的形式）  source参数用于标记分享来源 */
    public static String getShareUrl(int id, String source) {
        // Same tracking query as the title form, but the path carries the numeric id.
        return "http://share-site.example/app/" + id +"/?utm_source=" + source + "&utm_campaign=referral&utm_medium=androidapp_share_tool";
    }

    /** 获取文章分享链接  source参数用于标记分享来源 */
    public static String getNiceGoodsShareUrl(int id, String source) {
        return "http://share-site.example/article/" + id +"/?utm_source=" + source + "&utm_campaign=referral&utm_medium=androidapp_share_tool";
    }

    /**
     * 社区应用分享
     * @param id 应用id
     * @param source 记日志用
     */
    public static String getCommunityShareUrl(int id, String source) {
        // Community links add platform=2 before the same tracking parameters.
        return "http://share-site.example/community/app/" + id + "/?platform=2&utm_source=" + source + "&utm_campaign=referral&utm_medium=androidapp_share_tool";
    }

    /**
     * 分享至印象笔记
     * 
     * @param context
     * @param appModel
     * @param title
     * @param subTitle
     * @param shareText
     * @param imageFilePath
     */
    public static void shareToEvernote(final Context context, final BaseAppModel appModel, final String title,
                                        final String subTitle, final String shareText, final String imageFilePath) {
        // Uses the same " - subtitle" rule as share so the note title matches the share title.
        String shareTitle = title + (TextUtils.isEmpty(subTitle) ? "" : " - " + subTitle);
        String shareUrl;
        // Community items are linked by id, while every other model is linked by title with source
        // "evernote".
        if (appModel instanceof CommunityAppModel) {
            shareUrl = getCommunityShareUrl(appModel.getId(), "evernote");
        } else {
            shareUrl = getShareUrl(appModel.getTitle(), "evernote");
        }
        EvernoteSession mEvernoteSession = EvernoteSession.getInstance(context,
                "YOUR_EVERNOTE_CONSUMER_KEY", "YOUR_EVERNOTE_CONSUMER_SECRET", ApiConstants.EVERNOTE_SERVICE, true);
        // If the session is not logged in, this call only starts authentication and creates no
        // note; the user has to share again afterwards.
        if (!mEvernoteSession.isLoggedIn()) {
            mEvernoteSession.authenticate(context);
        } else {
            // Note creation is asynchronous, and its result reaches the user only through these
            // toasts.
            OnClientCallback<Note> mNoteCreateCallback = new OnClientCallback<Note>() {
                @Override
                public void onSuccess(Note note) {
                    ToastUtils.showToast(R.string.share_success);
                }

                @Override
                public void onException(Exception exception) {
                    exception.printStackTrace();
                    ToastUtils.showToast(R.string.share_failed);
                }
            };

            // 分享至印象笔记
            try {
                Note note = new Note();
                note.setTitle(shareTitle);
                NoteAttributes attributes = new NoteAttributes();
                attributes.setSourceURL(shareUrl);
                note.setAttributes(attributes);
                // The note passed here is not read by getEvernoteContent; the body comes from the
                // model alone.
                note.setContent(getEvernoteContent(appModel, note));
                mEvernoteSession.getClientFactory().createNoteStoreClient().createNote(note, mNoteCreateCallback);
            } catch (Exception e) {
                // Failures while building the note or getting the client are only logged, and the
                // user sees no toast for them.
                Logger.e("Error creating notestore", e);
            }
        }
    }

    private static String getEvernoteContent(BaseAppModel appModel, Note note) {
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        builder.append("<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">");
        builder.append("<en-note>");
        // The digest's "<br>" tags become self-closing "<br/>" so the note body stays well-formed
        // XML.
        builder.append(appModel.getDigest().replaceAll("<br>", "<br/>"));

        if (appModel instanceof AppModel) {
            // For AppModel the content is HTML. Jsoup parses it, strips the id, class and data
            // attributes from every element, and then appends the cleaned body markup.
            Document document = Jsoup.parseBodyFragment(appModel.getContent());
            Elements elements = document.body().getAllElements();
            for (Element element : elements) {
                element.removeAttr("id");
                element.removeAttr("class");
                element.removeAttr("data");
            }
            builder.append(document.body().html());
        } else if (appModel instanceof CommunityAppModel) {
            try {
                // For CommunityAppModel the content is a JSON array of image URLs, and each one
                // becomes its own paragraph with an img. Malformed JSON adds no images, so the
                // note keeps only the digest.
                JSONArray imgs = new JSONArray(appModel.getContent());
                for (int i = 0; i < imgs.length(); i++) {
                    builder.append("<p><img src=\"" + imgs.optString(i) + "\" /></p>");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        builder.append("</en-note>");
        Logger.i("share content:" + builder.toString());
        return builder.toString();
    }

    private static void traceEvent(final Context context, String eventId, String title, int id) {
        // 统计分享使用量
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ArticleName", title);
        // The id is turned into a string because the event map holds only string values.
        map.put("ArticleId", id + "");
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * Returns the text length limit for a share platform name, for example "QZone" gives 300. An
     * unknown name gives 0, and a null name throws, because a switch on a String dereferences it.
     */
    public static int getAcceptTextSize(String platformName) {
        int size = 0;
        switch (platformName) {
            case "SinaWeibo":
                size = 140;
                break;
            case "QZone":
                size = 300;
                break;
            case "WechatMoments":
                size = 1024;
                break;


        }
        return size;
    }
}
