package com.tortara.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.tortara.R;
import com.tortara.adapter.NewsTickerAdapter;
import com.tortara.base.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the news items that the home screen's ticker shows (HomeActivity.newsArray), one per row.
 */
public class NewsTickerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.reportlist, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("News");
        ListView list = findViewById(R.id.list_report);
        ArrayList<String> news = HomeActivity.newsArray != null ? HomeActivity.newsArray : new ArrayList<String>();
        list.setAdapter(new NewsTickerAdapter(this, R.layout.newsticker_list_item, news));
    }

    /**
     * The home screen finished itself when it opened this list, so back starts it again.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(NewsTickerActivity.this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
