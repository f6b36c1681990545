/*
 * Exposes FileProvider unchanged under a class in this app's package.
 */
package com.mivorio.dev626560.app608384;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

	public FileProviderWrapper() {
		
	}
}
