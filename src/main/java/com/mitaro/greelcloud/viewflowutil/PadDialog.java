/*
 * createDialog sets the content and then sizes the window to the width and height given at
 * construction.
 */
package com.mitaro.greelcloud.viewflowutil;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog of a fixed size in pixels.
 */
public class PadDialog extends Dialog {
	private final int width;
	private final int height;

	public PadDialog(Context context, int theme, int width, int height) {
		super(context, theme);
		this.width = width;
		this.height = height;
	}

	public void createDialog(View contentView) {
		setContentView(contentView);
		getWindow().setLayout(width, height);
	}
}
