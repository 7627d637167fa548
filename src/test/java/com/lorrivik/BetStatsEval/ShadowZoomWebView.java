package com.lorrivik.BetStatsEval;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Makes the host behave as a device does: a device's WebView returns its zoom controls, where
 * Robolectric's returns null.
 */
@Implements(WebView.class)
public class ShadowZoomWebView extends ShadowWebView {
	@Implementation
	protected View getZoomControls() {
		return new View(RuntimeEnvironment.getApplication());
	}
}
