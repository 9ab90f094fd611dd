/*
 * Shows the about-us screen as a vertical list of ten bundled images. loadAboutImages reads only
 * the pixel size of each asset, and AboutUsAdapter uses that size to give every row the list's
 * inner width and a height that keeps the image's proportions, while ImageLoader fills the row.
 * Taps on three of the rows open the website, copy an account name or start an email.
 */
package com.calneren.niceapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.clipboard.ClipboardUtils;

import java.io.IOException;
import java.util.ArrayList;

public class NiceAppAboutUsActivity extends AbsActionBarSwipeBackActivity {

    private ListView listView;

    private void initViews() {
        setTopTitle(R.string.about_us);
        setBackText(R.string.back);
        setCommitBtnVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.list);
        AboutUsAdapter adapter = new AboutUsAdapter(this, loadAboutImages());
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // By the image's number in the fixed order (aboutus_01 is 1): 10 opens the website,
                // 8 copies the account name, 7 writes an email.
                int image = position + 1;
                // Only these three images react; taps on any other row do nothing.
                if (image == 10) {
                    MobclickAgent.onEvent(getThisContext(), "OpenBriWebsiteFromAboutUs");

                    Intent intent = new Intent(getThisContext(), WebViewActivity.class);
                    intent.putExtra("URL", getString(R.string.bri_website));
                    startActivity(intent);
                } else if (image == 8) {
                    ClipboardUtils.copyText(getString(R.string.weixin_account_zuimei),
                        getThisActivity());
                    Toast.makeText(getThisActivity(), R.string.copied, Toast.LENGTH_SHORT).show();
                } else if (image == 7) {
                    // startActivity throws when no installed app handles mailto, so the exception
                    // is caught and logged instead of propagating.
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("mailto:" + getThisActivity().getString(R.string.bri_email)));
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.debug("No app to send email");
                    }
                }
            }
        });
    }

    private ArrayList<AboutImage> loadAboutImages() {
        ArrayList<AboutImage> images = new ArrayList<AboutImage>();
        // One Options object is reused for all ten reads; decodeStream fills its outWidth and
        // outHeight, which are copied out after each read.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只读取图片尺寸
        AssetManager assetManager = getAssets();
        // File names run from aboutus_01.jpg to aboutus_10.jpg, the same numbering the item-click
        // handler counts by.
        for (int i = 1; i <= 10; i++) {
            AboutImage about = new AboutImage();
            try {
                BitmapFactory.decodeStream(assetManager.open("images/aboutus_"
                        + formatIndex(i) + ".jpg"), null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }

            about.width = options.outWidth;
            about.height = options.outHeight;
            about.url = "assets://images/aboutus_" + formatIndex(i) + ".jpg";
            images.add(about);
        }

        return images;
    }

    private String formatIndex(int index) {
        // Pads to two digits: 7 gives "07" and 10 stays "10".
        return index < 10 ? "0" + index : "" + index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        initViews();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches the one in onResume, so the analytics start and end calls pair up.
        MobclickAgent.onPageEnd("NiceAppAboutUsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NiceAppAboutUsActivity");
        MobclickAgent.onResume(this);
    }

    private class AboutImage {
        int height;
        int width;
        String url;
    }

    class AboutUsAdapter extends BaseAdapter {

        private Context context;

        private ArrayList<AboutImage> images;
        private DisplayMetrics metrics = new DisplayMetrics();

        private int itemWidth;

        /**
         * The context must be an Activity for the cast that reads the display metrics. itemWidth
         * is fixed here as the screen width minus about_padding_horizontal on each side, e.g. 1080
         * px less 2 × 40 gives 1000.
         */
        public AboutUsAdapter(Context context, ArrayList<AboutImage> images) {
            this.context = context;
            this.images = images;

            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            itemWidth = metrics.widthPixels
                    - (getResources().getDimensionPixelSize(R.dimen.about_padding_horizontal) * 2);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than an AboutImage.
            return position;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // New rows are bare ImageViews with adjustViewBounds set; recycled views are reused as
            // they are.
            if (view == null) {
                view = new ImageView(context);
                ((ImageView) view).setAdjustViewBounds(true);
            }

            AboutImage about = images.get(position);
            // The height is scaled by the same factor as the width: a 500×800 image in a 1000 px
            // row gets 1600 px.
            int height = (int) (((float) itemWidth / (float) about.width) * (float) about.height);
            // A recycled view keeps its params, which are updated in place; a new view has none,
            // so fresh AbsListView params are made.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(itemWidth, height);
            } else {
                lp.width = itemWidth;
                lp.height = height;
            }
            view.setLayoutParams(lp);
            ImageLoader.loadImage(context, about.url, (ImageView) view, R.drawable.loading_icon,
                R.drawable.loading_icon);
            return view;
        }
    }
}
