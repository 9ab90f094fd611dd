/*
 * Lets the user pick up to six tags from a list and returns the picks to the calling activity.
 * onCreate sets up views, then listeners, then loads tags: cached tags from AppPrefs render at
 * once, and a network request refreshes the cache but fills the list only when nothing was cached.
 * Tags passed in under the "Tags" extra are matched by id to mark them checked and to seed the
 * selection counter. The counter is shared by the restore step and the checked-change listener,
 * and the commit button sends the checked models back under the same "Tags" key.
 */
package com.calneren.niceapp.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AbsActionBarSwipeBackActivity;
import com.calneren.niceapp.model.TagModel;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.util.AppPrefs;
import com.calneren.niceapp.util.ToastUtils;
import com.niceapp.lib.tagview.Tag;
import com.niceapp.lib.tagview.TagListView;
import com.niceapp.lib.tagview.TagView;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectTagActivity extends AbsActionBarSwipeBackActivity
{
    private TagListView tagListView;
    /**
     * Current tag list, replaced by the server list only when the cache was empty; the checked
     * flags set on these models are what getCheckedTags returns.
     */
    private List<TagModel> tagModels;
    /**
     * Number of tags counted as checked; seeded from the incoming list size, then moved up or down
     * by one per toggle in the listener.
     */
    private int selectedCount;

    /**
     * Copies each incoming tag's checked flag onto the model with the same id; incoming tags with
     * no matching id still count toward selectedCount.
     */
    private void restoreCheckedState(ArrayList<Tag> checkedTags){
        selectedCount = checkedTags.size();
        for (int i = 0; i < checkedTags.size() ; i++) {
            for (int j = 0; j < tagModels.size(); j++) {
                if(checkedTags.get(i).getId() == tagModels.get(j).getId()){
                    tagModels.get(j).setChecked(checkedTags.get(i).isChecked());
                }
            }
        }
    }

    private void loadTags()
    {
        tagModels = AppPrefs.getLocalTags();
        // With a non-empty cache the list renders before any reply arrives; the request below
        // still runs in both cases.
        if(tagModels.size() > 0){
            ArrayList<Tag>checkedTags = (ArrayList<Tag>) getIntent().getSerializableExtra("Tags");
            restoreCheckedState(checkedTags);
            tagListView.setTags(tagModels, true);
        }

        RestClientFactory.createRestAdapter(this)
                .create(NiceAppRestfulRequest.class).queryTags("zuimei.tag.recommend",2,new Callback<JSONObject>()
        {
            @Override
            public void failure(RetrofitError error)
            {
                // A failure is only reported when there is no cached list on screen.
                if(tagModels.size() <= 0){
                    ToastUtils.showToast(R.string.request_tags_failure);
                }
            }

            @Override
            public void success(JSONObject json, Response response)
            {
                // When cached tags were already shown, the server list is not applied to the
                // screen, so the user's current checks are left as they are.
                if(tagModels.size() <= 0){
                    tagModels = TagModel.parseTagModels(json.optJSONArray("tags"));
                    // Restore and render are posted through the handler so they run on the
                    // handler's thread, not inside the callback.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ArrayList<Tag>checkedTags = (ArrayList<Tag>) getIntent().getSerializableExtra("Tags");
                            restoreCheckedState(checkedTags);
                            tagListView.setTags(tagModels, true);
                        }
                    });
                }

                 // Runs on every success that carries tags, even when the cached list was shown, so
                 // the cache tracks the server.
                 if(json.optJSONArray("tags") != null){
                     AppPrefs.setLocalTags(json.optJSONArray("tags").toString());
                 }
            }
        });


    }

    private void initViews()
    {
        setTopTitle(R.string.select_tag);
        setCommitBtnText(R.string.done);
        setBackText(R.string.back);
        tagListView = (TagListView) findViewById(R.id.tagview);
    }

    private void bindListeners()
    {
        setOnBackClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        setOnCommitClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               Intent intent =  new Intent();
               // Same key that loadTags reads, so the caller can pass this result back in to
               // reopen the screen with the same checks.
               intent.putExtra("Tags", getCheckedTags());
               setResult(RESULT_OK, intent);
               finish();
            }
        });

        tagListView.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener()
        {
            @Override
            public void onTagCheckedChanged(TagView tv, Tag tag)
            {
                // at most 6 tags may be selected
                if(tag.isChecked()){
                    // Example: with 6 already checked, a seventh check gives 7 > 6, so both the
                    // view and the model are unchecked and the count stays at 6.
                    if(selectedCount + 1 > 6){
                        tv.setChecked(false);
                        tag.setChecked(false);
                        ToastUtils.showToast("标签最多选择6个噢");
                    }else{
                        selectedCount++;
                    }
                }else{
                    selectedCount--;
                }
            }
        });

    }

    private ArrayList<Tag> getCheckedTags()
    {
        ArrayList<Tag> checkedTags = new ArrayList<Tag>();
        // Walks the models in list order, so the result keeps display order.
        for (int i = 0; i < tagModels.size(); i++)
        {
            Logger.d("isChecked:" + tagModels.get(i).isChecked());
            if(tagModels.get(i).isChecked()){
                checkedTags.add(tagModels.get(i));
            }
        }
        return checkedTags;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_tag_activity);
        // initViews must come first because bindListeners and loadTags both use tagListView;
        // listeners are bound before any tags are rendered.
        initViews();
        bindListeners();
        loadTags();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("SelectTagActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("SelectTagActivity");
        MobclickAgent.onResume(this);
    }
}
