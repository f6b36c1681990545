package com.mivorio.dev626560.app608384;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * {@link RecyclerView} derivation that substitutes a null {@link RecyclerView.Adapter}
 * each time onDetachedFromWindow is called.
 */
public class DetachingRecyclerView extends RecyclerView {
	
	public DetachingRecyclerView(Context context) {
		super(context);
	}
	
	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping the adapter on detach releases it and its views once the list leaves the
		// window. Passing true also recycles the views already shown.
		swapAdapter(null, true);
	}
}
