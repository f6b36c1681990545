/*
 * Names where an ad slot sits on a screen; CONTENT is its only value.
 */
package com.mivorio.dev626560.app608384.ads;

/**
 * Where on a screen an ad slot stands.
 */
public enum AdPlacement {
	CONTENT
}
