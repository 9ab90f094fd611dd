/*
 * Sends app and article content out of the app. showShareMenu opens a ShareSDK one-key share sheet
 * whose extra Evernote entry routes to shareToEvernote, which builds an ENML note body and uploads
 * it through the Evernote session. The URL builders produce tracking links tagged with a
 * utm_source for each destination, and getPlatformTextLimit gives text caps for each platform.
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

public class ShareHelper {
    /**
     * Title and subtitle are joined with a dash when the subtitle is non-empty. A non-null
     * shareType targets that one platform and turns silent mode on; null leaves silent mode off so
     * the sheet offers every platform. text must not be null, since its <br> tags are converted to
     * newlines before sharing.
     */
    public static void showShareMenu(Context context, BaseAppModel model, String text, String imgPath,
                                     String url, String shareType,
                                     ShareContentCustomizeCallback contentCustomizeCallback,
                                     PlatformActionListener platformActionListener) {
        final String title = model.getTitle();
        final String subTitle = model.getSubTitle();

        ShareSDK.initSDK(context);

        final OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher, context.getResources().getString(R.string.app_name));
        oks.setTitle(title + (TextUtils.isEmpty(subTitle) ? "" : " - " + subTitle));
        // The custom Evernote button bypasses ShareSDK: it logs an analytics event, runs
        // shareToEvernote with the same content, and then closes the share sheet.
        oks.setCustomerLogo(R.drawable.logo_evernote, context.getString(R.string.evernote), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackArticleEvent(context, "SocialShareEvernote", model.getTitle(), model.getId());
                ShareHelper.shareToEvernote(context, model, title, subTitle, text, imgPath);
                oks.finish();
            }
        });
        oks.setText(text.replaceAll("<br>", "\n"));
        if (imgPath != null) {
            oks.setImagePath(imgPath);
        }
        oks.setUrl(url);
        if (shareType != null) {
            oks.setPlatform(shareType);
            oks.setSilent(true);
        } else {
            oks.setSilent(false);
        }
        oks.setCallback(platformActionListener);
        oks.setShareContentCustomizeCallback(contentCustomizeCallback);

        oks.show(context);
    }

    /**
     * The article id is converted to a string because the analytics parameter map only takes
     * string values.
     */
    private static void trackArticleEvent(Context context, String eventId, String articleName, int articleId) {
        HashMap<String,String> param = new HashMap<String,String>();
        param.put("ArticleName", articleName);
        param.put("ArticleId", articleId+"");
        MobclickAgent.onEvent(context, eventId, param);
    }


    /**
     * Community posts link back by id and other models by their encoded title. When the session is
     * not logged in, this call only starts authentication and creates no note, so the user has to
     * share again after signing in. Otherwise the note is created asynchronously and the callback
     * shows a success or failure toast. Exceptions thrown while building or sending the request
     * are only logged.
     */
    public static void shareToEvernote(Context context, BaseAppModel model, String title, String subTitle, String content, String imagePath) {
        final String mTitle = title + (TextUtils.isEmpty(subTitle) ? "" : (" - " + subTitle));
        final String evernoteSourceUrl;
        if (model instanceof CommunityAppModel) {
            evernoteSourceUrl = buildCommunityAppShareUrl(model.getId(), "evernote");
        } else {
            evernoteSourceUrl = buildTitleShareUrl(model.getTitle(), "evernote");
        }

        EvernoteSession mEvernoteSession = EvernoteSession.getInstance(context, "EVERNOTE_CONSUMER_KEY", "EVERNOTE_CONSUMER_SECRET",
                ApiConstants.EVERNOTE_SERVICE, true);
        if (mEvernoteSession.isLoggedIn()) {
            com.evernote.client.android.OnClientCallback<Note> callback = new com.evernote.client.android.OnClientCallback<Note>() {

                @Override
                public void onSuccess(Note note) {
                    ToastUtils.showToast(R.string.share_success);
                }

                @Override
                public void onException(Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.share_failed);
                }
            };

            try {
                Note note = new Note();
                note.setTitle(mTitle);

                NoteAttributes attributes = new NoteAttributes();
                attributes.setSourceURL(evernoteSourceUrl);

                note.setAttributes(attributes);
                note.setContent(buildEvernoteContent(model, note));
                mEvernoteSession.getClientFactory().createNoteStoreClient()
                            .createNote(note, callback);
            } catch(Exception ex) {
                Logger.log("Error creating notestore", ex);
            }
        } else {
            mEvernoteSession.authenticate(context);
        }
    }

    /**
     * Wraps the content in the ENML header and the en-note root. The digest comes first, with <br>
     * rewritten to the self-closing <br/> that XML requires. AppModel content is HTML parsed with
     * Jsoup, and the id, class and data attributes are removed only from the direct children of
     * body, not from deeper elements. CommunityAppModel content is a JSON array of image URLs,
     * each emitted as an img in its own paragraph; if that array fails to parse, the note holds
     * just the digest.
     */
    private static String buildEvernoteContent(BaseAppModel model, Note note) {
        StringBuilder noteContent = new StringBuilder();
        noteContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">")
                .append("<en-note>");
        noteContent.append(model.getDigest().replaceAll("<br>", "<br/>"));
        if (model instanceof AppModel) {
            Document doc = Jsoup.parse(model.getContent());
            for(Element element: doc.body().children()) {
                element.removeAttr("id");
                element.removeAttr("class");
                element.removeAttr("data");
            }
            noteContent.append(doc.body().html());
        } else if (model instanceof CommunityAppModel) {
            try {
                JSONArray array = new JSONArray(model.getContent());
                for (int i=0; i<array.length(); i++) {
                    noteContent.append("<p><img src=\"" + array.optString(i) + "\" /></p>");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        noteContent.append("</en-note>");
        Logger.log("share content:" + noteContent.toString());
        return noteContent.toString();
    }
    
    /**
     * 构建一个文章分享url
     *
     * @param articleId
     *            文章ID
     * @param utmSource
     *            分享到哪儿去：WechatMoments、Wechat、SinaWeibo。。。
     * @return
     */
    public static String buildArticleShareUrl(int articleId, final String utmSource) {

        // The article id becomes a path segment and utmSource becomes the utm_source value,
        // inserted without encoding; the campaign and medium values are fixed.
        return "http://share-host.example/article/" + articleId + "/?utm_source=" + utmSource
                + "&utm_campaign=referral&utm_medium=androidapp_share_tool";
    }

    public static String buildAppShareUrl(int id, final String utmSource) {
        return "http://share-host.example/app/" + id + "/?utm_source=" + utmSource
                + "&utm_campaign=referral&utm_medium=androidapp_share_tool";
    }

    public static String buildTitleShareUrl(String title, final String utmSource) {
        // The title is percent-encoded with Uri.encode so that spaces, slashes and non-ASCII text
        // stay inside a single path segment.
        return "http://share-host.example/app/title/" + Uri.encode(title, "utf-8") + "/?utm_source=" + utmSource
                + "&utm_campaign=referral&utm_medium=androidapp_share_tool";
    }

    public static String buildCommunityAppShareUrl(int id, final String utmSource) {
        // Follows the same pattern as buildAppShareUrl under a community path, with platform=2
        // placed ahead of the utm parameters.
        return "http://share-host.example/community/app/" + id + "/?platform=2&utm_source=" + utmSource
                + "&utm_campaign=referral&utm_medium=androidapp_share_tool";
    }

    /**
     * Returns the character cap for SinaWeibo (140), QZone (300) or WechatMoments (1024), matched
     * case-sensitively; any other platform name yields 0.
     */
    public static int getPlatformTextLimit(String type) {
        int result = 0;
        switch (type) {
            case "SinaWeibo":
                result = 140;
                break;
            case "QZone":
                result = 300;
                break;
            case "WechatMoments":
                result = 1024;
                break;
        }
        return result;
    }
}
