/*
 * Shows a list of strings beside a touch index bar. onCreate fills the data, binds it to the
 * ListView through ListViewAdapter and registers a listener on the SlideBar. On each touch change,
 * the touched string is shown in a TextView while touching and hidden on release. The list then
 * scrolls to the first entry equal to that string.
 */
package com.zendenor.fhtNative.framework.slidebar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends Activity {

    private TextView tvShow;
    private ListView listView;
    /**
     * Holds the displayed strings; the touch listener searches this same field with indexOf.
     */
    private ArrayList<String> list = new ArrayList<String>();
    private ListViewAdapter adapter;
    private SlideBar indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before the adapter is created, so the adapter receives the list returned by
        // StringHelper.listToIndexList rather than the raw sample strings.
        setData();
        listView = (ListView) findViewById(R.id.listView);
        tvShow = (TextView) findViewById(R.id.tv);
        adapter = new ListViewAdapter(this, list);
        listView.setAdapter(adapter);

        indexView = (SlideBar) findViewById(R.id.index_view);
        indexView.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(boolean istouch, String s) {
                tvShow.setText(s);
                if (istouch) {
                    tvShow.setVisibility(View.VISIBLE);
                } else {
                    tvShow.setVisibility(View.GONE);
                }
                // indexOf gives the first matching position, or -1 when the touched string is not
                // in the list.
                int position = list.indexOf(s);
                listView.setSelection(position);
            }
        });
    }

    /**
     * 测试数据
     */
    private void setData() {
        // Forty-two sample strings: the same seven strings repeated six times.
        String[] strs = {"\u6c5f\u82cf", "\u5b89\u5fbd", "\u6cb3\u5357", "\u5317\u4eac", "\u5317\u65b9", "\u4e2d\u539f", "\u4e2d\u56fd",
                "\u6c5f\u82cf", "\u5b89\u5fbd", "\u6cb3\u5357", "\u5317\u4eac", "\u5317\u65b9", "\u4e2d\u539f", "\u4e2d\u56fd",
                "\u6c5f\u82cf", "\u5b89\u5fbd", "\u6cb3\u5357", "\u5317\u4eac", "\u5317\u65b9", "\u4e2d\u539f", "\u4e2d\u56fd",
                "\u6c5f\u82cf", "\u5b89\u5fbd", "\u6cb3\u5357", "\u5317\u4eac", "\u5317\u65b9", "\u4e2d\u539f", "\u4e2d\u56fd",
                "\u6c5f\u82cf", "\u5b89\u5fbd", "\u6cb3\u5357", "\u5317\u4eac", "\u5317\u65b9", "\u4e2d\u539f", "\u4e2d\u56fd",
                "\u6c5f\u82cf", "\u5b89\u5fbd", "\u6cb3\u5357", "\u5317\u4eac", "\u5317\u65b9", "\u4e2d\u539f", "\u4e2d\u56fd",
        };

        list.addAll(Arrays.asList(strs));

        // The returned list replaces the field instead of being copied into it, so any earlier
        // reference to the old list would not see the result.
        list = StringHelper.listToIndexList(list);
    }

}
