/*
 * Lets a user describe an installed app with a name, subtitle, description, tags and pictures,
 * then publishes it as a new entry or saves edits to an existing one, and can also share it to
 * social platforms. Startup restores state in priority order: the saved instance bundle, then a
 * versioned JSON draft kept in AppPrefs (new posts only), then the launching intent. Publishing
 * runs as a chain: validateInput, then requestUploadToken fetches an upload token,
 * uploadFirstPicture and uploadNextPicture push each queued picture in turn while collecting
 * uploadedUrls and coverUrl, and submitApp sends the form and shares the result. The pictures list
 * keeps its cover at index 0; moveCoverToFirst restores this after every change, and
 * refreshPictureGrid redraws the list in rows of three. Leaving by back or cancel writes the draft
 * back, and a login started from validation resumes publishing through a UserSignonEvent.
 */
package com.calneren.niceapp.community.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calneren.android.swipeback.lib.SwipeBackLayout;
import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AbsActionBarSwipeBackActivity;
import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.application.NiceAppApplication;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.UserSignonEvent;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.community.model.PictureModel;
import com.calneren.niceapp.model.DetailModel;
import com.calneren.niceapp.model.TagModel;
import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.LoginService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.restful.UserRestfulRequest;
import com.calneren.niceapp.sys.service.SyncService;
import com.calneren.niceapp.util.ImageFileUtil;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.AppPrefs;
import com.calneren.niceapp.util.RequestSigner;
import com.calneren.niceapp.util.ConfigManager;
import com.calneren.niceapp.util.ShareHelper;
import com.calneren.niceapp.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.niceapp.lib.tagview.Tag;
import com.niceapp.lib.tagview.TagListView;
import com.niceapp.lib.tagview.TagView;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.dialog.ProgressHud;
import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.image.ImageSaver;
import com.garvinex.suite.utils.market.AppInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PublishAppActivity extends AbsActionBarSwipeBackActivity implements PlatformActionListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each picker
     * screen has its own code, so its result reaches the right case.
     */
    private final int REQUEST_SELECT_ALBUM = 10;
    private final int REQUEST_SELECT_COVER = 20;
    private final int REQUEST_SELECT_APP = 30;
    private final int REQUEST_SELECT_TAG = 40;

    private ImageView iconView2;
    private EditText appNameEdit;
    private EditText subtitleEdit;
    private EditText descriptionEdit;
    private TextView addTagText;
    private TagListView tagListView;
    private View addPictureView;
    private LinearLayout picturesContainer;
    private ScrollView scrollView;
    private View sinaWeiboButton;
    private View qzoneButton;
    private View wechatMomentsButton;

    /**
     * Album last used in the picture picker; passed back to the album picker, and kept in both the
     * draft and the saved bundle.
     */
    private long albumId;
    private CommunityAppModel appModel;
    /**
     * Pictures shown in the grid, with the cover moved to index 0. An entry without a local path
     * is already on the server; an entry with one still needs uploading.
     */
    private ArrayList<PictureModel> pictures;
    /**
     * Filled during one publish run, in the order pictures leave the queue; buildDetailImagesJson
     * turns it into the images array. Cleared at the start of each run.
     */
    private LinkedList<String> uploadedUrls = new LinkedList<>();
    /**
     * Work queue for one publish run: a copy of pictures that uploadFirstPicture consumes from the
     * head. The run ends when the queue is empty.
     */
    private LinkedList<PictureModel> pendingPictures = new LinkedList<>();

    /**
     * Side length in pixels of each square grid cell, computed in initViews from the screen width.
     */
    private int pictureSize;
    private int gridSpace;
    /**
     * Remote name of the cover picture for the current run. If it is still empty when the queue
     * runs out, the cover never uploaded, and uploadNextPicture stops instead of submitting.
     */
    private String coverUrl;

    /**
     * Created lazily by whichever of uploadAppIcon or requestUploadToken runs first. submitApp
     * uses it without a check because it is only reached after a token request.
     */
    private NiceAppRestfulRequest restfulRequest;
    private ProgressHud progressDialog;

    /**
     * True when editing an existing entry. In that mode drafts are neither read nor written, the
     * app picker is not offered, the icon comes from its URL, and submitApp calls
     * editCommunityApp.
     */
    private boolean editMode = false;

    private int articleId;// 从其他界面跳入时，传过来的ArticleId和articleType
    private String articleType;
    /**
     * Snapshot of the draft as first loaded or built in initData. saveCache compares against it to
     * decide whether to tell the user a draft was kept.
     */
    private String cacheJson;

    private SsoHandler ssoHandler;
    /**
     * Last token from Weibo authorization; it is only set in WeiboAuthListener.onSuccess.
     */
    private Oauth2AccessToken accessToken;
    private Platform qzonePlatform;
    private Platform wechatMomentsPlatform;
    private Platform sinaWeiboPlatform;

    /**
     * Shared by the add-tag text and the add button inside the tag list. It passes the current
     * tags so the picker starts from them, and the result comes back under REQUEST_SELECT_TAG.
     */
    private View.OnClickListener addTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getThisContext(), SelectTagActivity.class);
            intent.putExtra("Tags", (ArrayList<TagModel>) (appModel.getTags()));
            startActivityForResult(intent, REQUEST_SELECT_TAG);
        }
    };

    /**
     * Passed to the login dialog from validateInput. It starts Weibo SSO, whose result arrives in
     * onActivityResult through authorizeCallBack and then reaches WeiboAuthListener.
     */
    private LoginService.LoginCallback loginCallback = new LoginService.LoginCallback() {
        @Override
        public void onLogin() {
            LoginService.showLoading(getThisContext());
            ssoHandler.authorize(new WeiboAuthListener());
        }
    };

    /**
     * Builds one square grid cell. A model with no image path becomes the add cell; any other
     * model shows its image, plus the cover mark if it is the cover. position is the index into
     * pictures, and the gallery opens at that index.
     */
    private View createPictureView(PictureModel model, final int position) {
        View v = View.inflate(this, R.layout.add_app_picture, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(pictureSize, pictureSize));
        final ImageView coverImgView = (ImageView) v.findViewById(R.id.img_cover);
        if (TextUtils.isEmpty(model.getImageUriPath())) {
            // refreshPictureGrid only builds cells when pictures is non-empty, so when reached
            // from there this always picks the add icon rather than the placeholder.
            coverImgView.setImageResource(pictures.size() > 0
                    ? R.drawable.forum_edit_add_selector : R.drawable.forum_photo_default_selector);
            coverImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getThisActivity(), "CommunityPublishAppClickAddPicture");
                    Intent intent = new Intent(getThisContext(), AlbumListActivity.class);
                    intent.putExtra("AlbumId", albumId);
                    // LastSelectedCount tells the album picker how many pictures are already
                    // chosen.
                    intent.putExtra("LastSelectedCount", pictures.size());
                    startActivityForResult(intent, REQUEST_SELECT_ALBUM);
                }
            });
        } else {
            ImageLoader.loadImage(getThisContext(), model.getImageUriPath(), coverImgView,
                    R.drawable.detail_icon_default, R.drawable.detail_icon_default);
            if (model.isCover()) {
                ImageView markImgView = (ImageView) v.findViewById(R.id.img_cover_mark);
                // The cover mark is two fifths of the cell side; a 330-pixel cell gets a 132-pixel
                // mark.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        (int) (pictureSize / 5.0F * 2), (int) (pictureSize / 5.0F * 2));
                markImgView.setLayoutParams(params);
                markImgView.setVisibility(View.VISIBLE);
            }
            coverImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getThisActivity(), "CommunityPublishAppClickChangeCover");
                    Intent intent = new Intent(getThisContext(), PictureGalleryActivity.class);
                    intent.putExtra("CurrentPos", position);
                    // The whole list goes to the gallery. The gallery returns it, possibly with a
                    // different cover, under REQUEST_SELECT_COVER, where it replaces pictures.
                    intent.putExtra("Pictures", pictures);
                    intent.putExtra("IsSelectMode", false);
                    startActivityForResult(intent, REQUEST_SELECT_COVER);
                }
            });
        }
        return v;
    }

    /**
     * Rebuilds the picture list from an existing entry's image details, for editing. Returns null
     * when there is no model or its id is 0; ensureModel later turns that null into an empty list.
     */
    private ArrayList<PictureModel> buildPictureList(CommunityAppModel appModel) {
        if (appModel == null || appModel.getId() == 0) {
            return null;
        }
        // The cover is matched by file name. Each image whose URL contains the last path segment
        // of the cover URL is flagged, for example b.jpg from a cover ending in /a/b.jpg. Several
        // images can be flagged, but moveCoverToFirst only moves the first one.
        String coverName = Uri.parse(appModel.getCoverImageUrl()).getLastPathSegment();

        ArrayList<PictureModel> pictures = new ArrayList<PictureModel>();
        ArrayList<DetailModel> details = appModel.getDetailModels();
        for (int i = 0; i < details.size(); i++) {
            if (details.get(i).getType() == DetailModel.DetailType.TYPE_IMAGE) {
                PictureModel pm = new PictureModel();
                pm.setImageUriPath(details.get(i).getContent());
                if (!TextUtils.isEmpty(pm.getImageUriPath())) {
                    if (pm.getImageUriPath().contains(coverName)) {
                        pm.setIsCover(true);
                    }
                }
                pictures.add(pm);
            }
        }
        return pictures;
    }

    /**
     * Static so it can run with any context. On success it stores the user, starts sync and posts
     * UserSignonEvent, which this activity receives in onUserSigon to retry publishing. On failure
     * it logs, hides the login progress and tells the user that the login failed.
     */
    public static void signupWithWeibo(final Context context, Oauth2AccessToken accessToken) {
        // A fresh request object is built here because the method is static and cannot use the
        // activity's field.
        final UserRestfulRequest restfulRequest = RestClientFactory.createRestAdapter(context).create(
                UserRestfulRequest.class);

        retrofit.Callback<JSONObject> cb = new retrofit.Callback<JSONObject>() {
            @Override
            public void success(JSONObject object, Response response) {
                // The event is posted only after the user has been saved, the tracks stored and
                // sync started.
                final UserModel user = UserModel.parseUserModel(object);
                user.setPlatform(LoginService.SNSPlatform.Weibo);
                UserService.saveUser(object);
                UserService.createEmptyTrackJson();
                UserService.saveUserTracks(object.optJSONObject("statics"));
                UserService.checkMessages2(user);
                SyncService.start(context);
                EventBus.getBus().post(new UserSignonEvent(user));
                LoginService.dismissLoginDialog(context);
                LoginService.dismissLoading(context);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.d("/" + error.getMessage());
                Logger.error("fail at url " + error.getUrl(), error);
                LoginService.dismissLoading(context);
                Toast.makeText(context, "微博登录失败", Toast.LENGTH_SHORT).show();
            }
        };
        // Signs up using the platform name plus the uid, token and expiry from the Weibo token;
        // the callback above handles the reply.
        restfulRequest.signup("Weibo", accessToken.getUid(), accessToken.getToken(), accessToken.getExpiresTime(), cb);
    }


    /**
     * Saves the selected app's icon to a file in the app directory and asks the server for an
     * upload token. It then uploads the file from a new thread through uploadIcon. A failed token
     * request is ignored, so the icon URL stays as it was.
     */
    private void uploadAppIcon(Drawable drawable) {
        final String path = NiceAppApplication.getInstance().getAppDirPath() + File.separator
                + ImageFileUtil.buildTopicFileName(appModel.getAppName() + "", "");
        // The file must exist before the upload starts, because uploadIcon reads it from path.
        ImageSaver.saveDrawable(drawable, path);

        // RequestSigner supplies a time, count and text that sign the request for the current
        // user; every server call in this class sends the same three values.
        TimedCountModel timedCountModel = RequestSigner.createSignParams(UserService.getUser());
        if (restfulRequest == null) {
            restfulRequest = RestClientFactory.createRestAdapter(this).create(
                    NiceAppRestfulRequest.class);
        }
        restfulRequest.queryUpToken(timedCountModel.getTimeInMillis(),
                timedCountModel.getCount(), timedCountModel.getText(),
                new retrofit.Callback<JSONObject>() {

                    @Override
                    public void success(JSONObject object, Response response) {
                        // The token sits under qiniu_token in the reply; optString gives an empty
                        // string if the key is missing.
                        final String token = object.optString("qiniu_token");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadIcon(token, path);
                            }
                        }).start();

                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }


    /**
     * Blocks line breaks in the subtitle. If any inserted character is a newline, the whole
     * insertion is dropped, so pasting "ab\ncd" inserts nothing. Returning null accepts the input
     * unchanged. Spanned input gets an empty SpannableString back instead of a plain empty string.
     */
    InputFilter subtitleFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (source.charAt(i) == '\n') {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString("");
                        TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                        return sp;
                    } else {
                        return "";
                    }
                }
            }
            return null;
        }
    };

    /**
     * Fills editMode, albumId, appModel and pictures, then normalises them. It must run before
     * initViews, which reads all of them.
     */
    private void initData(Bundle savedInstanceState) {
        boolean successRestore = false;
        // Intent values are read first; a saved bundle can override editMode below.
        editMode = getIntent().getBooleanExtra("IsEditMode", false);
        articleId = getIntent().getIntExtra("ArticleId", 0);
        articleType = getIntent().getStringExtra("Type");
        cacheJson = "";

        // A draft stored with a lower Version is rejected, so changing the draft layout only needs
        // this number raised here and in saveCache.
        final int currentCacheVersion = 3;
        if (savedInstanceState != null) {
            // rotation
            editMode = savedInstanceState.getBoolean("IsEditMode");
            albumId = savedInstanceState.getLong("AlbumId");
            appModel = (CommunityAppModel) savedInstanceState.getSerializable("AppModel");
            pictures = savedInstanceState.<PictureModel>getParcelableArrayList("Pictures");
            successRestore = true;
        } else if (!editMode) {
            /**
             * restore the old application  PendingPublishData
             */
            cacheJson = AppPrefs.getCommunityPendingPublishData();
            if (!TextUtils.isEmpty(cacheJson)) {
                try {
                    JSONObject json = new JSONObject(cacheJson);
                    Gson gson = new Gson();

                    // An old version throws into the generic catch below, which leaves
                    // successRestore false so the intent values are used.
                    if (json.optInt("Version") < currentCacheVersion) {
                        throw new Exception("Low version cache");
                    }

                    albumId = json.optLong("AlbumId");
                    // The model and the pictures were stored as nested JSON strings, so each is
                    // read with optString and then parsed again with Gson.
                    appModel = gson.fromJson(json.optString("AppModel"), new TypeToken<CommunityAppModel>(){}.getType());
                    pictures = gson.fromJson(json.optString("Pictures"), new TypeToken<ArrayList<PictureModel>>(){}.getType());
                    successRestore = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Fallback for a fresh start, an edit, or an unreadable draft: the intent supplies the
        // album and model, and pictures are rebuilt from the model's image details.
        if (!successRestore) {
            albumId = getIntent().getLongExtra("AlbumId", 0);
            appModel = (CommunityAppModel) getIntent().getSerializableExtra("AppModel");
            pictures = buildPictureList(appModel);
        }

        // ensureModel guarantees a model, a tag list and a picture list, so this loop and later
        // code need no null checks. Every tag already on the model is then marked checked.
        ensureModel();
        for (int i = 0; i < appModel.getTags().size(); i++) {
            appModel.getTags().get(i).setChecked(true);
        }

        // Read here because initViews uses gridSpace to size the cells.
        gridSpace = getResources().getDimensionPixelSize(R.dimen.publish_grid_space);
        // Puts the cover at index 0 whichever source the pictures came from.
        moveCoverToFirst();

        // The baseline snapshot is only built for a new post when no stored draft string was read.
        // If a stored string was read, even one that failed to parse, cacheJson keeps that string
        // instead.
        if (!editMode && TextUtils.isEmpty(cacheJson)) {
            // cache after init
            Gson gson = new Gson();
            // Pictures are serialised on their own and stored as a string inside the outer object,
            // which matches what the restore branch above expects.
            String picturesJson = gson.toJson(pictures);
            JSONObject json = new JSONObject();
            try {
                json.put("Version", currentCacheVersion);
                json.put("AlbumId", albumId);
                json.put("Pictures", picturesJson);
                json.put("AppModel", gson.toJson(appModel));
                cacheJson = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The three platforms are looked up once here; initShareButtons hides the button of any
        // platform that comes back null.
        ShareSDK.initSDK(this);
        sinaWeiboPlatform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        qzonePlatform = ShareSDK.getPlatform(this, QZone.NAME);
        wechatMomentsPlatform = ShareSDK.getPlatform(this, WechatMoments.NAME);
    }

    /**
     * Starts authorization with this activity as the listener; onComplete then resets the matching
     * button.
     */
    private void authorizePlatform(Platform platform) {
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    /**
     * Builds share parameters for one platform and shares with this activity as the listener.
     * Weibo and QZone get a trimmed text body and the given image. WeChat Moments gets a web-page
     * share with the app icon. Every platform gets the same title.
     */
    private void sharePlatform(Platform platform, String imageUrl) {
        Platform.ShareParams params = new Platform.ShareParams();
        String platformName = platform.getName();
        // digest starts as the plain description and is rebuilt per platform into the text that is
        // finally set.
        String digest = appModel.getDigest();

        if (SinaWeibo.NAME.equals(platformName)) {
            trackPublishEvent("PublishAndShareSinaWeibo", appModel.getTitle(), appModel.getId());
            String headText = "#发现应用# 我在示例软件上分享了";
            String atText = "@示例软件团队";
            // reserve 22 characters for the link appended at the end
            int allowChars = ShareHelper.getPlatformTextLimit(SinaWeibo.NAME) - (headText + atText).length() - 22;
            // The body is the title in corner brackets, then "--" and the subtitle when there is
            // one, then the description.
            String diaplyStr = "「"
                    + appModel.getTitle() + "」"
                    + (TextUtils.isEmpty(appModel.getSubTitle()) ? "" : "--") + appModel.getSubTitle()
                    + "。" + digest;
            // An overlong body is cut to allowChars - 3 characters plus three dots, exactly
            // allowChars in all. With a limit of 140 and 30 characters of fixed text, allowChars
            // is 88, and a 100-character body becomes 85 characters plus the dots.
            if (diaplyStr.length() > allowChars) {
                diaplyStr = diaplyStr.substring(0, allowChars - 3) + "...";
            }
            // Final Weibo text: the fixed head text, the trimmed body, the mention, a space, then
            // this entry's tracked share link.
            digest = headText + diaplyStr + atText + " "
                    + ShareHelper.buildCommunityAppShareUrl(appModel.getId(), "weibo");
            params.setImageUrl(imageUrl);
        } else if (QZone.NAME.equals(platformName)) {
            trackPublishEvent("PublishAndShareQZone", appModel.getTitle(), appModel.getId());
            params.setTitleUrl(ShareHelper.buildCommunityAppShareUrl(appModel.getId(), "qzone"));
            params.setSite(getString(R.string.app_name));
            params.setSiteUrl(ShareHelper.buildCommunityAppShareUrl(appModel.getId(), "qzone"));
            String headText = "#发现应用# ";
            // QZone only reserves room for the head text because the link goes in titleUrl, not in
            // the body. An overlong description is cut to allowChars - 3 characters plus three
            // dots.
            int allowChars = ShareHelper.getPlatformTextLimit(QZone.NAME) - headText.length();
            if (digest.length() > allowChars) {
                digest = digest.substring(0, allowChars - 3) + "...";
            }
            digest = headText + digest;
            params.setImageUrl(imageUrl);
        } else if (WechatMoments.NAME.equals(platformName)) {
            trackPublishEvent("PublishAndShareWechatMoments", appModel.getTitle(), appModel.getId());
            // WeChat Moments shares a web page, so the link and icon carry the content. digest is
            // still set as the text, untrimmed.
            params.setShareType(Platform.SHARE_WEBPAGE);
            params.setImageUrl(appModel.getIconUrl());
            params.setUrl(ShareHelper.buildCommunityAppShareUrl(appModel.getId(), "weixin_quan"));
        }


        // The title joins the title and subtitle with "--" when a subtitle exists, then adds a
        // fixed suffix.
        params.setTitle(
                appModel.getTitle()
                        + (TextUtils.isEmpty(appModel.getSubTitle()) ? "" : "--") + appModel.getSubTitle()
                        + " | 来自示例软件");
        params.setText(digest);
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    /**
     * Uploads the saved icon file under a generated name. On success it stores that name as the
     * model's icon URL, which publishApp later sends. A failed upload leaves the URL unchanged.
     */
    private void uploadIcon(final String token, final String path) {
        final String iconName = ImageFileUtil.buildTopicJpgPath(
                appModel.getAppName() + "", path);
        // The upload is posted to the activity's handler instead of running on the worker thread
        // that called this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                com.qiniu.io.IO.putFile(token, iconName, new File(path),
                        new com.qiniu.io.PutExtra(), new com.qiniu.auth.JSONObjectRet() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                appModel.setIconUrl(iconName);
                            }

                            @Override
                            public void onFailure(Exception e) {

                            }
                        });
            }
        });
    }

    /**
     * Records a share event with the entry's title and id; the id is sent as text because the map
     * holds strings.
     */
    private void trackPublishEvent(String key, String articlename, int articleId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ArticleName", articlename);
        hashMap.put("ArticleId", articleId + "");
        MobclickAgent.onEvent(this, key, hashMap);
    }

    /**
     * Records the share switch state under the platform key. Callers pass the state the tap would
     * switch to, even when the tap starts authorization instead.
     */
    private void trackShareSwitch(String key, boolean isOpen) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(key, isOpen ? "on" : "off");
        MobclickAgent.onEvent(this, "PublishAndSwitchShare", hashMap);
    }

    /**
     * Shows either the tag list or the empty-state text. The add button, found by the id 1000 set
     * in setupTagView, is hidden at six tags, so six is the most the user can add from here.
     */
    private void updateTagVisibility(List<TagModel> tags) {
        if (tags.size() > 0) {
            addTagText.setVisibility(View.GONE);
            tagListView.setVisibility(View.VISIBLE);
            View addTagButton = tagListView.findViewById(1000);
            if (addTagButton != null) {
                addTagButton.setVisibility(tags.size() == 6 ? View.GONE : View.VISIBLE);
            }
        } else {
            addTagText.setVisibility(View.VISIBLE);
            tagListView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the tag list with delete-enabled tags and appends the add button. The id 1000 is how
     * updateTagVisibility finds that button later.
     */
    private void setupTagView(List<TagModel> tags) {
        tagListView.setTags(tags, true);

        // add tag button
        ImageView addTagButton = new ImageView(this);
        addTagButton.setImageResource(R.drawable.forum_icon_tag_add_selector);
        addTagButton.setOnClickListener(addTagClickListener);
        addTagButton.setId(1000);
        tagListView.addView(addTagButton);
        addTagButton.setVisibility(tags.size() == 6 ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles the head of pendingPictures, then continues through uploadNextPicture, so the two
     * methods form a loop that empties the queue. The head is removed only once its outcome is
     * known, which keeps the queue and uploadedUrls in step.
     */
    private void uploadFirstPicture(final String token) {
        final PictureModel picture = pendingPictures.getFirst();
        // No local path means the picture is already online, as in edit mode, so its existing URL
        // is reused without an upload.
        if (TextUtils.isEmpty(picture.getImageLocalPath())) {
            uploadedUrls.add(picture.getImageUriPath());
            pendingPictures.removeFirst();
            if (picture.isCover()) {
                coverUrl = picture.getImageUriPath();
            }
            uploadNextPicture(token);
        } else {
            String name;
            String path;
            // The local image is first re-encoded into a temporary JPEG. If that yields no file or
            // an empty one, the original file and its name are uploaded instead.
            File jpegFile = ImageFileUtil.saveTempJpeg(getThisContext(), picture.getImageLocalPath());
            if (jpegFile != null && jpegFile.length() > 0) {
                name = jpegFile.getName();
                path = jpegFile.getPath();
            } else {
                jpegFile = null;
                name = picture.getName();
                path = picture.getImageLocalPath();
            }

            // uploadName is the remote key. It is also the entry added to uploadedUrls and, for
            // the cover, the value of coverUrl.
            final String uploadName = ImageFileUtil.buildTopicJpgPath(name, path);
            final File tempFile = jpegFile;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    com.qiniu.io.IO.putFile(token, uploadName, tempFile != null ? tempFile : new File(picture.getImageLocalPath()), new com.qiniu.io.PutExtra(),
                            new com.qiniu.auth.JSONObjectRet() {
                                @Override
                                public void onFailure(Exception error) {
                                    error.printStackTrace();

                                    // The temporary JPEG is deleted on both outcomes; this method
                                    // never deletes the original file.
                                    if (tempFile != null && tempFile.exists()) {
                                        tempFile.delete();
                                    }

                                    // A failed picture is skipped: it leaves the queue and is left
                                    // out of uploadedUrls. If it was the cover, coverUrl stays
                                    // empty and the run later ends with a failure toast.
                                    pendingPictures.removeFirst();
                                    uploadNextPicture(token);
                                }

                                @Override
                                public void onSuccess(JSONObject json) {
                                    if (tempFile != null && tempFile.exists()) {
                                        tempFile.delete();
                                    }
                                    uploadedUrls.add(uploadName);
                                    pendingPictures.removeFirst();
                                    if (picture.isCover()) {
                                        coverUrl = uploadName;
                                    }
                                    uploadNextPicture(token);
                                }
                            });
                }
            });
        }
    }

    /**
     * Ends the loop once the queue is empty. A run with no cover URL ends with a failure toast and
     * hides the progress dialog; otherwise submitApp runs through the handler.
     */
    private void uploadNextPicture(String token) {
        if (pendingPictures.size() > 0) {
            uploadFirstPicture(token);
        } else {
            if (TextUtils.isEmpty(coverUrl)) {
                ToastUtils.showToast(R.string.community_request_failure);
                dismissProgress();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        submitApp();
                    }
                });
            }
        }
    }

    /**
     * Shows the app icon. It is hidden when there is no package, loaded from the stored URL in
     * edit mode, and otherwise read from the installed package. validate is true only after the
     * user picks an app, and then the icon is also uploaded; at startup it is false.
     */
    private void loadAppIcon(boolean validate) {
        Drawable drawable = null;
        if (TextUtils.isEmpty(appModel.getPackageName())) {
            iconView2.setVisibility(View.GONE);
        } else if (editMode) {
            ImageLoader.loadImage(getThisContext(), appModel.getIconUrl(), iconView2,
                    R.drawable.detail_icon_default, R.drawable.detail_icon_default);
        } else {
            drawable = AppInfoUtils.getPackageIcon(getThisContext(), appModel.getPackageName());
            if (drawable != null) {
                if (iconView2.getVisibility() != View.VISIBLE) {
                    iconView2.setVisibility(View.VISIBLE);
                }
                iconView2.setImageDrawable(drawable);
            }
            if (validate) {
                uploadAppIcon(drawable);
            }
        }
    }

    /**
     * Shares to each platform whose button is selected, which may be several. A button only
     * becomes selected while its platform is valid.
     */
    private void shareToPlatforms(String imageUrl) {
        if (sinaWeiboButton.isSelected()) {
            sharePlatform(sinaWeiboPlatform, imageUrl);
        }
        if (qzoneButton.isSelected()) {
            sharePlatform(qzonePlatform, imageUrl);
        }
        if (wechatMomentsButton.isSelected()) {
            sharePlatform(wechatMomentsPlatform, imageUrl);
        }
    }

    /**
     * Writes the current form to AppPrefs as a versioned draft, for new posts only. The field text
     * is copied into appModel first so the draft holds what is on screen. showToast is false when
     * called from onSaveInstanceState, so recreating the activity shows no toast.
     */
    private void saveCache(boolean showToast) {
        if (!editMode) {
            final int currentCacheVersion = 3;
            Gson gson = new Gson();
            String picturesJson = gson.toJson(pictures);
            JSONObject json = new JSONObject();
            try {
                // Keys are put in the same order as in initData, so an untouched form can produce
                // the same string as the snapshot and skip the toast.
                json.put("Version", currentCacheVersion);
                json.put("AlbumId", albumId);
                json.put("Pictures", picturesJson);
                // fetch model from UI
                appModel.setAppName(appNameEdit.getText().toString());
                appModel.setSubTitle(subtitleEdit.getText().toString());
                appModel.setDigest(descriptionEdit.getText().toString());
                json.put("AppModel", gson.toJson(appModel));

                if (showToast && !json.toString().equals(cacheJson)) {
                    ToastUtils.showToast(R.string.publish_cancel_and_save_cache, Toast.LENGTH_SHORT);
                }
                AppPrefs.setCommunityPendingPublishData(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills missing pieces with empty values: a blank model with empty strings, an empty tag list
     * and an empty picture list. Later code calls getTags(), getDigest() and pictures.size()
     * without null checks.
     */
    private void ensureModel() {
        if (appModel == null) {
            appModel = new CommunityAppModel();
            appModel.setAppName("");
            appModel.setSubTitle("");
            appModel.setPackageName("");
            appModel.setDigest("");
        }
        if (appModel.getTags() == null) {
            appModel.setTags(new ArrayList<TagModel>());
        }
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
    }

    /**
     * Binds the views and fills them from appModel. It needs initData to have run, because it
     * reads appModel, gridSpace and the share platforms.
     */
    private void initViews() {
        iconView2 = (ImageView) findViewById(R.id.img_app_icon);
        appNameEdit = (EditText) findViewById(R.id.edt_app_name);
        subtitleEdit = (EditText) findViewById(R.id.edt_subtitle);
        descriptionEdit = (EditText) findViewById(R.id.edt_description);
        addTagText = (TextView) findViewById(R.id.txt_add_tag);
        tagListView = (TagListView) findViewById(R.id.tagview);

        tagListView.setDeleteMode(true);
        setupTagView(appModel.getTags());
        updateTagVisibility(appModel.getTags());

        appNameEdit.setHint(ConfigManager.getCommunityPublishAppHint());
        subtitleEdit.setHint(ConfigManager.getCommunityPublishSubtitleHint());
        addTagText.setHint(ConfigManager.getCommunityPublishTagHint());
        ((TextView) findViewById(R.id.txt_add_picture)).setHint(ConfigManager.getCommunityPublishPhotoHint());

        appNameEdit.setText(appModel.getAppName());
        subtitleEdit.setText(appModel.getSubTitle());
        // Line breaks are stored as <br>. They are turned back into newlines for editing, and
        // submitApp reverses this.
        descriptionEdit.setText(appModel.getDigest().replaceAll("<br>", "\n"));

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        addPictureView = findViewById(R.id.add_picture_view);
        picturesContainer = (LinearLayout) findViewById(R.id.pictures_container);

        initShareButtons();

        // screen width minus the container's horizontal padding and the two
        // grid spaces, divided by 3 columns
        int childrenWidth = getResources().getDisplayMetrics().widthPixels
                - (picturesContainer.getPaddingLeft() + picturesContainer.getPaddingRight())
                - gridSpace * 2;
        // With a 1080-pixel screen, 30 pixels of padding on each side and a gridSpace of 15, each
        // cell is (1080 - 60 - 30) / 3 = 330 pixels.
        pictureSize = (childrenWidth / 3);

        setTopTitle(R.string.describe_app);
        setBackText(R.string.back);
        setCommitBtnText(R.string.publish);

        loadAppIcon(false);
    }

    /**
     * Wires all user actions. Back, cancel and swipe-to-finish save the draft with a toast; commit
     * goes through tryPublish.
     */
    private void bindListeners() {
        if (!editMode) {
            // The app name field opens the installed-app picker only for new posts, so an edited
            // entry keeps its package.
            appNameEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getThisActivity(), "CommunityPublishAppClickSelectApp");
                    Intent intent = new Intent(getThisContext(), AppListActivity.class);
                    startActivityForResult(intent, REQUEST_SELECT_APP);
                }
            });
        }

        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getThisActivity(), "CommunityPublishAppClickCancel");
                saveCache(true);
                // Result 1000 marks a cancel; a successful publish or edit returns 1001.
                setResult(1000);
                finish();
            }
        });

        setOnCommitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getThisActivity(), editMode ? "CommunityPublishAppClickEdit" : "CommunityPublishAppClickPublish");
                tryPublish();
            }
        });

        // onCreate turns the swipe gesture off, so this listener only acts if the gesture is
        // turned back on.
        getSwipeBackLayout().setOnSwipeToFinishListener(new SwipeBackLayout.OnSwipeToFinishListener() {
            @Override
            public void onSwipeToFinish() {
                saveCache(true);
            }
        });

        addTagText.setOnClickListener(addTagClickListener);
        tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView v, Tag tag) {
                // Tapping a tag deletes it from both the model and the view, then updates the add
                // button and the empty-state text.
                appModel.getTags().remove(tag);
                tagListView.removeTag(tag);
                updateTagVisibility(appModel.getTags());
            }
        });

        subtitleEdit.setFilters(new InputFilter[]{subtitleFilter});


        // Each share button turns off if it is on. Otherwise it turns on when its platform is
        // already authorized, or it starts authorization and stays off until tapped again.
        sinaWeiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackShareSwitch("SinaWeibo", !sinaWeiboButton.isSelected());
                if (sinaWeiboButton.isSelected()) {
                    sinaWeiboButton.setSelected(false);
                } else if (sinaWeiboPlatform.isValid()) {
                    sinaWeiboButton.setSelected(true);
                } else {
                    authorizePlatform(sinaWeiboPlatform);
                }
            }
        });
        qzoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackShareSwitch("Qzone", !qzoneButton.isSelected());
                if (qzoneButton.isSelected()) {
                    qzoneButton.setSelected(false);
                } else if (qzonePlatform.isValid()) {
                    qzoneButton.setSelected(true);
                } else {
                    authorizePlatform(qzonePlatform);
                }
            }
        });
        wechatMomentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackShareSwitch("WechatMoments", !wechatMomentsButton.isSelected());
                if (wechatMomentsButton.isSelected()) {
                    wechatMomentsButton.setSelected(false);
                } else if (wechatMomentsPlatform.isValid()) {
                    wechatMomentsButton.setSelected(true);
                } else {
                    authorizePlatform(wechatMomentsPlatform);
                }
            }
        });
    }

    /**
     * Entry point for publishing, reached from the commit button and after login; it does nothing
     * unless every check passes.
     */
    private void tryPublish() {
        if (validateInput()) {
            requestUploadToken();
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first that fails, so the user
     * sees one problem at a time. The rules are: a name, at least one tag, a non-blank subtitle of
     * at most 15 characters counting spaces, a trimmed description of 50 to 10000 characters, at
     * least one picture, and a logged-in user. When not logged in it shows the login dialog and
     * returns false; publishing then resumes through onUserSigon.
     */
    private boolean validateInput() {
        boolean valid = false;
        if (TextUtils.isEmpty(appNameEdit.getText().toString().trim())) {
            ToastUtils.showToast(R.string.request_app_name);
        } else if (appModel.getTags().size() <= 0) {
            ToastUtils.showToast(R.string.request_tag);
        } else if (TextUtils.isEmpty(subtitleEdit.getText().toString().trim())) {
            ToastUtils.showToast(R.string.request_subtitle);
        } else if (subtitleEdit.length() > 15) {
            ToastUtils.showToast(R.string.request_subtitle_max_text_lenght);
        } else if (descriptionEdit.getText().toString().trim().length() < 50) {
            ToastUtils.showToast(R.string.community_request_more);
        } else if (descriptionEdit.getText().toString().trim().length() > 10000) {
            ToastUtils.showToast(R.string.request_max_text_lenght);
        } else if (pictures.size() == 0) {
            ToastUtils.showToast(R.string.request_image);
        } else if (!UserService.isLoggedIn()) {
            LoginService.showLoginDialog(getThisContext(), ConfigManager.getSignonPublishAppHint(), loginCallback);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Shows the progress dialog, resets the run state and queues every picture. It then fetches a
     * token and starts the upload loop on a new thread. Resetting coverUrl and uploadedUrls here
     * keeps a retried publish from reusing results of an earlier run.
     */
    private void requestUploadToken() {
        if (progressDialog == null) {
            progressDialog = ProgressHud.show(this, "", R.anim.anim_loading, false, null);
        } else {
            progressDialog.show();
        }

        coverUrl = "";
        uploadedUrls.clear();
        pendingPictures.clear();
        // The queue is a separate list, so removing its head leaves pictures and the grid
        // unchanged.
        pendingPictures.addAll(pictures);

        if (restfulRequest == null) {
            restfulRequest = RestClientFactory.createRestAdapter(this).create(
                    NiceAppRestfulRequest.class);
        }

        TimedCountModel timedCountModel = RequestSigner.createSignParams(UserService.getUser());
        restfulRequest.queryUpToken(timedCountModel.getTimeInMillis(),
                timedCountModel.getCount(), timedCountModel.getText(),
                new retrofit.Callback<JSONObject>() {

                    @Override
                    public void success(JSONObject object, Response response) {
                        final String token = object.optString("qiniu_token");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadFirstPicture(token);
                            }
                        }).start();

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A token failure ends the run before any upload starts.
                        ToastUtils.showToast(R.string.community_request_failure);
                        dismissProgress();
                    }
                });
    }

    /**
     * Sends the form with the uploaded image keys and the cover. Text is read from the fields and
     * trimmed, and newlines become <br>. Edit mode updates the entry by id. Otherwise a new entry
     * is published, linked to articleId and articleType when a positive article id was passed in.
     */
    private void submitApp() {
        final UserModel user = UserService.getUser();
        String appName = appNameEdit.getText().toString().trim();
        String subtitle = subtitleEdit.getText().toString().trim();
        String detail = descriptionEdit.getText().toString().trim().replaceAll("\n", "<br>");

        String images = buildDetailImagesJson();
        final TimedCountModel timedCountModel = RequestSigner.createSignParams(user);
        if (editMode) {
            restfulRequest.editCommunityApp(
                    appModel.getId(), appName, subtitle,
                    appModel.getPackageName(), TagModel.convertTagsToJSONString(appModel.getTags()),
                    detail, coverUrl, images, 0f, 2,
                    timedCountModel.getTimeInMillis(), timedCountModel.getCount(), timedCountModel.getText(), new retrofit.Callback<JSONObject>() {
                        @Override
                        public void success(JSONObject object, Response response) {
                            MobclickAgent.onEvent(getThisContext(), "CommunityEditAppSuccess");
                            Log.i("jdoe","response="+response.getReason());
                            dismissProgress();
                            Intent resultIntent = new Intent();
                            // The server's copy of the entry replaces appModel and is returned to
                            // the caller; its cover URL is the image that gets shared.
                            appModel = CommunityAppModel.parseAppModel(object.optJSONObject("app"));
                            resultIntent.putExtra("AppModel", appModel);
                            setResult(1001, resultIntent);

                            shareToPlatforms(appModel.getCoverImageUrl());

                            finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            MobclickAgent.onEvent(getThisContext(), "CommunityEditAppFailure");
                            ToastUtils.showToast(R.string.community_request_failure);
                            dismissProgress();
                        }
                    });
        } else {
            retrofit.Callback<JSONObject> callback = new retrofit.Callback<JSONObject>() {
                @Override
                public void success(JSONObject object, Response response) {
                    MobclickAgent.onEvent(getThisContext(), "CommunityPublishAppSuccess");
                    // The draft is cleared only after the server accepts the post, so a failed
                    // publish keeps it.
                    clearCache();
                    dismissProgress();
                    // With GotoCommunity set, the community screen opens showing new entries, and
                    // no result is set; otherwise the caller gets 1001.
                    if (getIntent().getBooleanExtra("GotoCommunity", false)) {
                        ToastUtils.showToast(R.string.community_request_success);
                        Intent intent = new Intent(getThisContext(), NiceAppContentActivity.class);
                        intent.putExtra("TargetFragment", NiceAppContentActivity.TargetFragment.Community);
                        intent.putExtra("ShowNew", true);
                        startActivity(intent);
                    } else {
                        setResult(1001);
                    }
                    appModel = CommunityAppModel.parseAppModel(object.optJSONObject("app"));
                    shareToPlatforms(appModel.getCoverImageUrl());
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    MobclickAgent.onEvent(getThisContext(), "CommunityPublishAppFailure");
                    ToastUtils.showToast(R.string.community_request_failure);
                    dismissProgress();
                }
            };
            if (articleId > 0) {
                restfulRequest.publishApp(appName, subtitle, "" + appModel.getIconUrl(),
                        appModel.getPackageName(), TagModel.convertTagsToJSONString(appModel.getTags()),
                        detail, coverUrl, images, 0f, 2,
                        timedCountModel.getTimeInMillis(), timedCountModel.getCount(), timedCountModel.getText(),
                        articleId, articleType, callback);
            } else {
                restfulRequest.publishApp(appName, subtitle, "" + appModel.getIconUrl(),
                        appModel.getPackageName(), TagModel.convertTagsToJSONString(appModel.getTags()),
                        detail, coverUrl, images, 0f, 2,
                        timedCountModel.getTimeInMillis(), timedCountModel.getCount(), timedCountModel.getText(),
                        callback);
            }
        }
    }

    /**
     * Returns uploadedUrls as a JSON array of strings in queue order, cover first. For the keys
     * x.jpg and y.jpg it yields ["x.jpg","y.jpg"].
     */
    private String buildDetailImagesJson() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < uploadedUrls.size(); i++) {
            jsonArray.put(uploadedUrls.get(i));
        }
        return jsonArray.toString();
    }

    /**
     * Skips the dismiss while the activity is finishing; it is called wherever a run ends in
     * failure or success.
     */
    private void dismissProgress() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps the cover at index 0. The first flagged picture is moved to the front, and if none is
     * flagged the first picture becomes the cover. [A, B*, C] becomes [B*, A, C], and [A, B]
     * becomes [A*, B]. An empty list is left alone.
     */
    private void moveCoverToFirst() {
        // cover should be first one
        if (pictures.size() > 0) {
            boolean hasCover = false;
            for (int i = 0; i < pictures.size(); i++) {
                if (pictures.get(i).isCover()) {
                    PictureModel cover = pictures.remove(i);
                    pictures.add(0, cover);
                    hasCover = true;
                    break;
                }
            }

            if (!hasCover) {
                pictures.get(0).setIsCover(true);
            }
        }
    }

    /**
     * Rebuilds the grid from pictures. With no pictures it shows only the large add view.
     * Otherwise it lays cells out three per row and adds an add cell while there are fewer than
     * nine pictures.
     */
    private void refreshPictureGrid() {
        if (pictures.size() == 0) {
            addPictureView.setVisibility(View.VISIBLE);
            picturesContainer.setVisibility(View.GONE);
            addPictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getThisActivity(), "CommunityPublishAppClickAddPicture");
                    Intent intent = new Intent(getThisContext(), AlbumListActivity.class);
                    intent.putExtra("AlbumId", albumId);
                    intent.putExtra("LastSelectedCount", pictures.size());
                    startActivityForResult(intent, REQUEST_SELECT_ALBUM);
                }
            });
            return;
        } else {
            addPictureView.setVisibility(View.GONE);
            picturesContainer.setVisibility(View.VISIBLE);
            picturesContainer.removeAllViews();
        }

        // add layout and views; offset == 1 appends an add-picture cell
        int offset = pictures.size() >= 9 ? 0 : 1;
        LinearLayout rowLayout = null;

        // With 4 pictures there are 5 cells: row 0 holds indexes 0 to 2, and row 1 holds 3 and the
        // add cell at 4.
        for (int i = 0; i < pictures.size() + offset; i++) {
            if (i % 3 == 0) {
                rowLayout = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The row index i / 3 is compared with pictures.size() / 3. With 4 pictures, row 0
                // gets a bottom margin and row 1 (4 / 3 = 1) does not.
                if (i / 3 != (pictures.size() / 3)) {
                    // not last row, need vertical space
                    params.bottomMargin = gridSpace;
                }
                rowLayout.setLayoutParams(params);
                picturesContainer.addView(rowLayout);
            }
            View child;
            if (i < pictures.size()) {
                child = createPictureView(pictures.get(i), i);
            } else {
                // The add cell is given the index pictures.size(), but its click opens the album
                // picker rather than the gallery, so the index goes unused.
                child = createPictureView(new PictureModel(), i);
            }
            // createPictureView already set LinearLayout params of pictureSize, so the cast holds
            // and only the left margin is added.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    child.getLayoutParams();
            if (i % 3 != 0) {
                // not first column, need horizontal space
                params.leftMargin = gridSpace;
            }
            child.setLayoutParams(params);
            rowLayout.addView(child);
        }
    }

    /**
     * Stores an empty string, which initData treats as no draft.
     */
    private void clearCache() {
        AppPrefs.setCommunityPendingPublishData("");
    }

    /**
     * A null platform hides its button, and a valid one is set unselected, so sharing has to be
     * switched on for each publish.
     */
    private void initShareButtons() {
        sinaWeiboButton = findViewById(R.id.iv_share_sinaweibo);
        if(sinaWeiboPlatform == null) {
            sinaWeiboButton.setVisibility(View.GONE);
        } else if(sinaWeiboPlatform.isValid()){
            sinaWeiboButton.setSelected(false);
        }

        qzoneButton = findViewById(R.id.iv_share_qzone);
        if(qzonePlatform == null) {
            qzoneButton.setVisibility(View.GONE);
        } else if(qzonePlatform.isValid()) {
            qzoneButton.setSelected(false);
        }

        wechatMomentsButton = findViewById(R.id.iv_share_wechatmoments);
        if(wechatMomentsPlatform == null) {
            wechatMomentsButton.setVisibility(View.GONE);
        } else if(wechatMomentsPlatform.isValid()) {
            wechatMomentsButton.setSelected(false);
        }
    }

    /**
     * The order matters. initData loads the model; initViews reads it, finds the share buttons and
     * computes the cell size; bindListeners needs those buttons; refreshPictureGrid needs
     * pictureSize.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_app);
        ssoHandler = new SsoHandler(this);
        getSwipeBackLayout().setEnableGesture(false);
        initData(savedInstanceState);
        initViews();
        bindListeners();
        refreshPictureGrid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo SSO results are forwarded before the check below, so they reach the handler
        // whatever the result code or data.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Every picker case below needs RESULT_OK and data; a cancelled picker changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_SELECT_ALBUM:
                albumId = data.getLongExtra("AlbumId", 0);
                ArrayList<PictureModel> appendedPictures =
                        (ArrayList<PictureModel>) data.<PictureModel>getParcelableArrayListExtra("Pictures");
                // New album picks are appended, then the cover rule is applied again and the grid
                // rebuilt. The scroll is posted rather than run at once, so the new rows are in
                // place first.
                pictures.addAll(appendedPictures);
                moveCoverToFirst();
                refreshPictureGrid();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
            case REQUEST_SELECT_COVER:
                // The gallery returns the whole list, which replaces pictures, so any removal or
                // new cover chosen there takes effect.
                pictures = data.<PictureModel>getParcelableArrayListExtra("Pictures");
                moveCoverToFirst();
                refreshPictureGrid();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
            case REQUEST_SELECT_APP:
                String appName = data.getStringExtra("AppName");
                String packageName = data.getStringExtra("PackageName");
                appModel.setAppName(appName);
                appModel.setPackageName(packageName);
                appNameEdit.setText(appName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                // The newly picked app's icon is shown and uploaded.
                loadAppIcon(true);
                break;
            case REQUEST_SELECT_TAG:
                // The picker's tags replace the model's list, and the tag view is rebuilt from
                // them.
                ArrayList<TagModel> tags = (ArrayList<TagModel>) data.getSerializableExtra("Tags");
                appModel.setTags(tags);
                setupTagView(tags);
                updateTagVisibility(tags);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same draft save and cancel result as the back button, followed by the normal back
        // handling.
        MobclickAgent.onEvent(getThisActivity(), "CommunityPublishAppClickBack");
        saveCache(true);
        setResult(1000);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PublishAppActivity");
        MobclickAgent.onPause(this);
        // The bus is registered only while the screen is resumed, so a login that finishes while
        // it is paused does not start publishing here.
        EventBus.getBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PublishAppActivity");
        MobclickAgent.onResume(this);
        EventBus.getBus().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the draft without a toast and puts the same state in the bundle, which initData
        // prefers. The field text is copied into appModel here as well because saveCache skips
        // that step in edit mode.
        super.onSaveInstanceState(outState);
        saveCache(false);
        outState.putBoolean("IsEditMode", editMode);
        outState.putLong("AlbumId", albumId);
        outState.putParcelableArrayList("Pictures", pictures);
        appModel.setAppName(appNameEdit.getText().toString());
        appModel.setSubTitle(subtitleEdit.getText().toString());
        appModel.setDigest(descriptionEdit.getText().toString());
        outState.putSerializable("AppModel", appModel);
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only authorization completions are handled: the matching button is reset to unselected
        // through the handler. Share completions pass through with no action.
        switch (action) {
            case Platform.ACTION_AUTHORIZING:
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sinaWeiboButton.setSelected(false);
                        }
                    });
                } else if (QZone.NAME.equals(platform.getName())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            qzoneButton.setSelected(false);
                        }
                    });
                } else if (WechatMoments.NAME.equals(platform.getName())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wechatMomentsButton.setSelected(false);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

    }

    @Subscribe
    public void onUserSigon(UserSignonEvent event) {
        // Fired after signupWithWeibo succeeds; it runs validation again so publishing continues
        // without another tap.
        tryPublish();
    }

    /**
     * Receives the outcome of the Weibo SSO that loginCallback starts. On a valid session it signs
     * up with the server and stores the token. Cancel and failure both dismiss the loading
     * indicator, and failure also shows a toast.
     */
    private class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The token is handled on the UI thread through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accessToken = token;
                    if (accessToken.isSessionValid()) {
                        signupWithWeibo(getThisContext(), accessToken);
                        AccessTokenKeeper.writeAccessToken(PublishAppActivity.this, accessToken);
                    }
                }
            });
        }

        @Override
        public void cancel() {
            LoginService.dismissLoading(getThisContext());
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            LoginService.dismissLoading(getThisContext());
            Toast.makeText(getThisContext(),"微博登录失败", Toast.LENGTH_SHORT).show();
        }
    }
}
