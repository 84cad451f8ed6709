/*
 * Builds a bottom menu from alert_dialog with take-photo, pick-photo, default-picture and cancel
 * buttons inside a PopupWindow. The three picture buttons share one listener, so the caller tells
 * them apart by view id; cancel only dismisses the menu. Callers create it once, then call
 * showAtLocation and dismiss, and each setter replaces the listener of a single button.
 */
package com.mitaro.greecloud.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mitaro.greecloud.R;

/**
 * 选择图片的弹出菜单：拍照 / 从相册选择 / 默认图片 / 取消。
 * Holds a PopupWindow instead of extending it, so that showAtLocation(findViewById(..), ...) has only
 * the View overload to choose from.
 */
public class SelectPicPopupWindow {

	private PopupWindow popupWindow;
	private Button btn_take_photo, btn_pick_photo, btn_select_photo, btn_cancel;

	/**
	 * hideDefaultPicture为true时隐藏"默认图片"按钮
	 */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, boolean hideDefaultPicture) {
		View mMenuView = context.getLayoutInflater().inflate(R.layout.alert_dialog, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_select_photo = (Button) mMenuView.findViewById(R.id.btn_select_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_select_photo.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// The button is hidden, not removed, so a later setSelectPhoto still succeeds but has no
		// visible button.
		if (hideDefaultPicture) {
			btn_select_photo.setVisibility(View.GONE);
		}

		// The final true makes the window focusable so it takes key events such as back; the width
		// fills the parent and the height wraps the buttons.
		popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// 设置背景后，点击窗口外部或返回键可关闭窗口
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setTakePhoto(View.OnClickListener l) {
		btn_take_photo.setOnClickListener(l);
	}

	public void setSelect(View.OnClickListener l) {
		btn_pick_photo.setOnClickListener(l);
	}

	public void setSelectPhoto(View.OnClickListener l) {
		btn_select_photo.setOnClickListener(l);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
