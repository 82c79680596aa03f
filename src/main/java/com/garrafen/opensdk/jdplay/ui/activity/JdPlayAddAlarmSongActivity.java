/*
 * Lists alarm songs and returns the chosen one to the caller. Names and URLs come from two
 * string-array resources that are paired by index. The list shows only the names. A tap reads the
 * same position from both arrays, puts them in the result intent as song_url and song_name, sets
 * RESULT_OK and closes the screen.
 */
package com.garrafen.opensdk.jdplay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garrafen.opensdk.jdplay.R;
import com.zendavo.nullewbd.utils.TitleUtils;

/**
 * 闹钟歌曲：点一首歌，把 song_url、song_name 交回（RESULT_OK）
 */
public class JdPlayAddAlarmSongActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_add_alarm_song);
        TitleUtils.setStatusTextColor(true, this);
        // names[i] and urls[i] must describe the same song, because the click handler reads both
        // at the row position: row 2 returns urls[2] and names[2]. The urls array therefore needs
        // at least as many entries as names.
        final String[] names = getResources().getStringArray(R.array.jd_alarm_song_names);
        final String[] urls = getResources().getStringArray(R.array.jd_alarm_song_urls);
        ListView listView = (ListView) findViewById(R.id.alarm_song_listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("song_url", urls[position]);
                intent.putExtra("song_name", names[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
