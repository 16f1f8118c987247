/*
 * Shows the areas string array as a plain list, returns the tapped entry to the caller as an Area,
 * then closes.
 */
package com.ralvalor.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvalor.basic.R;
import com.ralvalor.basic.bean.Area;

/**
 * The list of countries and areas; the chosen one goes back as the result extra selectArea.
 */
public class AreaSelectActivity extends BasicBusinessActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.area_title);
        String[] areas = getResources().getStringArray(R.array.areas);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, areas));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Each entry must hold a name and a code separated by a space and a plus sign: "Name
            // +86" gives Area("Name", "86"). An entry without that separator has no second part
            // and fails here.
            String[] area = areas[position].split(" \\+");
            setResult(RESULT_OK, new Intent().putExtra("selectArea", new Area(area[0], area[1])));
            finish();
        });
        setContentView(list);
    }
}
