/*
 * Holds the display data for one share menu entry: a label, a normal and a selected icon, and an
 * offset, each read through a getter. The context is kept only so setIcon can turn a drawable
 * resource id into a Drawable.
 */
package com.telnetor.android.widget.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ShareMenuItem {
	
	private String label;
	private Drawable icon;
	private Drawable selectedIcon;
	private int offset;
	private int leftMargin;
	private int rightMargin;
	private Context context;

	public ShareMenuItem(Context context) {
		this.context = context;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setIcon(int imageRid) {
		// The resource is resolved right away, so an unknown id throws here rather than when the
		// icon is drawn.
		this.icon = context.getResources().getDrawable(imageRid);
	}
	public void setSelectedIcon(Drawable selectedIcon) {
		this.selectedIcon = selectedIcon;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getLabel() {
		return label;
	}

	public Drawable getIcon() {
		return icon;
	}
	public Drawable getSelectedIcon() {
		return selectedIcon;
	}

	public int getOffset() {
		return offset;
	}

}
