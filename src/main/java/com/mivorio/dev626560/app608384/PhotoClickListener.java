/*
 * Callback a grid calls with the adapter position of the photo that was tapped.
 */
package com.mivorio.dev626560.app608384;

/**
 * Told which photo of a grid was tapped.
 */
public interface PhotoClickListener {

	void onPhotoClick(int position);
}
