/*
 * Shows the ImageFolder list that ImageHelper builds, kept as given and not copied. Each row is a
 * bare TextView, reused when the list hands one back.
 */
package com.telnetor.android.biz.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnetor.android.util.ViewUtils;

import java.util.List;

/**
 * The photo folders of the picker's folder menu: each row shows the folder's name and photo count.
 */
public class ImageBucketAdapter extends BaseAdapter {

    private final Context context;

    private final List<ImageFolder> folders;

    public ImageBucketAdapter(Context context, List<ImageFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list then asks getItem for no position.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id stays with its folder only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The 15dp padding is converted to pixels for the screen's density on every bind.
        int padding = ViewUtils.dpToPx(context, 15);
        row.setPadding(padding, padding, padding, padding);
        ImageFolder folder = getItem(position);
        // Example: a folder named Camera holding 42 photos reads "Camera (42)".
        row.setText(folder.folderName + " (" + folder.imageCount + ")");
        return row;
    }
}
