/*
 * Builds the home list from a string array of fully qualified activity class names. The last
 * segment of each name picks a string resource, which becomes that row's title. A tap starts the
 * class at the same index. The array is kept in a field so click positions can map back to class
 * names.
 */
package com.mivorio.dev626560.app608384;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the galleries of R.array.activity_000_classes by their titles and opens
 * the one tapped.
 */
public class HomeActivity extends ListActivity {

	private String[] galleryClasses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		galleryClasses = getResources().getStringArray(R.array.activity_000_classes);
		String[] titles = new String[galleryClasses.length];
		for (int i = 0; i < galleryClasses.length; i++) {
			// Takes the text after the last dot, so a.b.Gallery89454 gives Gallery89454. A name
			// with no dot is used whole, because lastIndexOf gives -1.
			String simpleName = galleryClasses[i].substring(galleryClasses[i].lastIndexOf('.') + 1);
			// getIdentifier returns 0 when no such string exists, and getString then throws. Every
			// listed class therefore needs a matching _activity_title string.
			titles[i] = getString(getResources().getIdentifier(
					simpleName + "_activity_title", "string", getPackageName()));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// The adapter holds the titles in array order, so the clicked position indexes
		// galleryClasses directly.
		startActivity(new Intent().setClassName(this, galleryClasses[position]));
	}
}
