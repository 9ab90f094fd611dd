/*
 * Turns article content into a flat list of typed display blocks. parseDetailModels reads the
 * top-level HTML elements and makes headline, paragraph and image blocks, then appends a share
 * block at the end. parseCommunityDetailModels makes image blocks from a list of URLs and takes
 * each image's size from its file name. The two convert methods wrap comments or apps as one block
 * each. The block's type decides which fields are meaningful: content holds inner HTML for text
 * blocks and the source URL for images, width and height apply to images, and commentModel or
 * sameApp apply to their own types.
 */
package com.calneren.niceapp.model;

import android.text.TextUtils;

import com.garvinex.suite.utils.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailModel implements Serializable {
    private static final long serialVersionUID = -9063970661236484728L;

    public static enum DetailType {
        TYPE_HEADLINE,
        TYPE_PARAGRAPH,
        TYPE_IMAGE,
        TYPE_COMMENT,
        TYPE_COMMENT_SEPARATOR,
        TYPE_SHARE,
        TYPE_USERS_SEPARATOR,
        TYPE_USERS,
        TYPE_RECOMMEND,
        TYPE_SAME_APPS
    }

    public static enum DetailGroupType {
        TYPE_GROUP_CONTENT,
        TYPE_GROUP_USERS,
        TYPE_GROUP_COMMENT,
        TYPE_GROUP_SAME_APPS
    }

    private DetailType type;
    private String content;
    private int width;
    private int height;

    private CommentModel commentModel;

    private ArrayList<CommonUserModel> userModels;

    private ShortAppModel sameApp;

    public void setSameApp(ShortAppModel sameApp) {
        this.sameApp = sameApp;
    }

    public ShortAppModel getSameApp() {
        return sameApp;
    }

    public void setCommentModel(CommentModel commentModel) {
        this.commentModel = commentModel;
    }

    public CommentModel getCommentModel() {
        return commentModel;
    }


    public DetailType getType() {
        return type;
    }

    public void setType(DetailType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Only direct children of <body> are looked at, so an h2 or img nested inside a div is not
     * visited. Null or empty input gives an empty list.
     */
    public static ArrayList<DetailModel> parseDetailModels(String data) {

        ArrayList<DetailModel> models = new ArrayList<DetailModel>();

        if (!TextUtils.isEmpty(data)) {
            Document doc = Jsoup.parse(data);
            Elements eles = doc.body().children();
            for (Element e : eles) {
                String name = e.tagName();
                DetailModel model = null;

                boolean add = false;

                // A paragraph becomes a candidate only when e.hasText() holds for it.
                if ("h2".equalsIgnoreCase(name) || "img".equalsIgnoreCase(name) || ("p".equalsIgnoreCase(name) && e.hasText())) {
                    model = new DetailModel();
                    add = true;
                }

                // A paragraph that contains an <img> anywhere inside it is dropped completely: a
                // model is created, but add is cleared, so neither its text nor its image is kept.
                if (null != model) {
                    if ("h2".equalsIgnoreCase(name)) {
                        model.setType(DetailType.TYPE_HEADLINE);
                        model.setContent(e.html());
                    } else if ("p".equalsIgnoreCase(name)) {
                        Elements ele = e.select("img");
                        if (null != ele && ele.size() > 0) {
                            add = false;
                        } else {
                            model.setType(DetailType.TYPE_PARAGRAPH);
                            model.setContent(e.html());
                        }

                    } else if ("img".equalsIgnoreCase(name)) {
                        model.setType(DetailType.TYPE_IMAGE);
                        model.setContent(e.attr("src"));

                        try {
                            // If either attribute is missing or not a number, both dimensions are
                            // reset to 0. For example, width="640" with an empty height gives 0 by
                            // 0, not 640 by 0.
                            model.setWidth(Integer.parseInt(e.attr("width")));
                            model.setHeight(Integer.parseInt(e.attr("height")));
                        } catch (Exception exp) {
                            model.setWidth(0);
                            model.setHeight(0);
                        }

                    } else {
                        // A model is created only for h2, img or p, so this branch is not reached.
                        Logger.error("Impossible!!!");
                        Logger.error("Tag:" + name);
                    }


                    if (add) {
                        models.add(model);
                    }

                }


            }

            // The share block is added only when at least one content block was kept, and it
            // always comes last.
            if (models.size() > 0) {
                DetailModel model = new DetailModel();
                model.setType(DetailType.TYPE_SHARE);
                models.add(model);
            }


        }

        return models;
    }

    /**
     * A null array gives an empty list, and empty strings are skipped. The size is read from the
     * text between the last '_' and the last '.' of the URL.
     */
    public static ArrayList<DetailModel> parseCommunityDetailModels(JSONArray array) {

        ArrayList<DetailModel> models = new ArrayList<DetailModel>();

        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                String src = array.optString(i);

                if (!TextUtils.isEmpty(src)) {
                    DetailModel model = new DetailModel();
                    model.setType(DetailType.TYPE_IMAGE);
                    model.setContent(src);
                    try {
                        // For "..._640x480.jpg", this gives "640x480", so width is 640 and height
                        // is 480. If parsing fails, the image is still added, with whatever
                        // dimensions had been set before the failure; these stay 0 if none were
                        // parsed.
                        String s = src.substring(src.lastIndexOf('_') + 1, src.lastIndexOf('.'));
                        String[] datas = s.split("x");
                        model.setWidth(Integer.parseInt(datas[0]));
                        model.setHeight(Integer.parseInt(datas[1]));
                        Logger.debug("w:" + model.getWidth());
                        Logger.debug("h:" + model.getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    models.add(model);
                }

            }


        }

        return models;
    }


    /**
     * Makes one TYPE_COMMENT block per comment, in the same order. The list must be non-null.
     */
    public static ArrayList<DetailModel> convertCommentsToDetailModels(ArrayList<CommentModel> comments) {
        ArrayList<DetailModel> models = new ArrayList<DetailModel>();
        for (CommentModel cm : comments) {
            DetailModel model = new DetailModel();
            model.setType(DetailType.TYPE_COMMENT);
            model.setCommentModel(cm);
            models.add(model);
        }

        return models;
    }


    /**
     * Makes one TYPE_SAME_APPS block per app, in order. A null list gives an empty result.
     */
    public static ArrayList<DetailModel> convertShortAppToDetailModels(List<ShortAppModel> apps) {
        ArrayList<DetailModel> models = new ArrayList<DetailModel>();
        if (null != apps) {
            for (ShortAppModel app : apps) {
                DetailModel model = new DetailModel();
                model.setType(DetailType.TYPE_SAME_APPS);
                model.setSameApp(app);
                models.add(model);
            }

        }


        return models;
    }

    public ArrayList<CommonUserModel> getUserModels() {
        return userModels;
    }

    public void setUserModels(ArrayList<CommonUserModel> userModels) {
        this.userModels = userModels;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
