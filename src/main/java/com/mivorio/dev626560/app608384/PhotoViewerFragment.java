/*
 * Builds a pager page from its argument bundle: title, caption, caption visibility and asset path.
 * The image comes from ImageCache, and on a miss an ImageLoadTask fills it in later. The photo
 * view is tagged with its path, so a late load lands only on the matching view. setCaptionVisible
 * writes the new state back into the arguments, so a view rebuilt later, or a page restored after
 * recreation, starts with the latest visibility.
 */
package com.mivorio.dev626560.app608384;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a pager: the photo with its title and caption, which can be hidden. A long press
 * on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

	/**
	 * Argument keys. Caption visibility lives in the bundle rather than a field because fragment
	 * arguments are kept when the fragment is recreated.
	 */
	private static final String ASSET_PATH = "assetPath";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTION_VISIBLE = "captionVisible";

	private ImageCache imageCache;
	/**
	 * Set only while the view exists. onDestroyView clears it, after which setCaptionVisible only
	 * records the state.
	 */
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionVisible, ImageCache cache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ASSET_PATH, assetPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		fragment.imageCache = cache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
		captionPanel = view.findViewById(R.id.captionPanel);
		// The initial visibility comes from the arguments, which setCaptionVisible may have
		// changed since newInstance.
		captionPanel.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

		// A page restored by its pager after recreation was not made by newInstance.
		if (imageCache == null) {
			imageCache = ImageCache.getInstance(getActivity());
		}
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		String assetPath = args.getString(ASSET_PATH);
		// The tag is set before the load starts, because ImageLoadTask compares it with its path
		// before setting the image.
		photo.setTag(assetPath);
		// On a miss getDrawable returns null, leaving the view empty until the task's
		// onPostExecute sets the drawable.
		photo.setImageDrawable(imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath)));
		// Registering the view with the activity makes a long press open the activity's context
		// menu.
		getActivity().registerForContextMenu(photo);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		captionPanel = null;
	}

	public void setCaptionVisible(boolean visible, boolean animate) {
		// The arguments are updated even when no view exists, so the next onCreateView uses the
		// new state.
		getArguments().putBoolean(CAPTION_VISIBLE, visible);
		// Returns early when there is no view or the panel already matches, so a page already in
		// that state runs no fade.
		if (captionPanel == null || (captionPanel.getVisibility() == View.VISIBLE) == visible) {
			return;
		}
		captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (animate) {
			captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					visible ? android.R.anim.fade_in : android.R.anim.fade_out));
		}
	}
}
