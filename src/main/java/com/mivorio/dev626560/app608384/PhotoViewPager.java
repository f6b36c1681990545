/*
 * A ViewPager with one package-visible field, activePageItem, for screens in this package to read
 * and reset. The two constructors let it be built in code or inflated from XML.
 */
package com.mivorio.dev626560.app608384;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of a gallery's photos. The pager screens clear activePageItem when a page is
 * selected.
 */
public class PhotoViewPager extends ViewPager {

	Object activePageItem;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
