package com.calneren.niceapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calneren.niceapp.model.AppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Every app of one group of search results (the "search_app_models" extra); tapping one opens
 * its detail.
 */
public class SearchMoreActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<AppModel> apps = (List<AppModel>) getIntent().getSerializableExtra("search_app_models");
        List<String> titles = new ArrayList<String>();
        if (apps != null) {
            for (AppModel app : apps) {
                titles.add(app.getTitle());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchMoreActivity.this, NiceAppDetailActivity.class);
                intent.putExtra("AppModel", apps.get(position));
                startActivity(intent);
            }
        });
        setContentView(list);
    }
}
