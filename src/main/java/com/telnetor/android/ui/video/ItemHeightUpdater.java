/*
 * Adapts a list of BitmapEntity videos to grid cells, binding a thumbnail, an m:ss duration and an
 * unchecked select box for each cell. The list is held, not copied, so changes the caller makes
 * show up on the next bind. Clicks on the select box go to the context, which serves as the click
 * listener and finds the video through the box's tag.
 */
package com.telnetor.android.ui.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.ui.video.bean.BitmapEntity;

import java.util.List;
import java.util.Locale;

/** The cells of the local video grid: each video's thumbnail, its length (m:ss) and its select box, which the screen handles. */
public class ItemHeightUpdater extends BaseAdapter {

    private final Context context;
    private final List<BitmapEntity> entities;

    public ItemHeightUpdater(Context context, List<BitmapEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public BitmapEntity getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_thumbnail, parent, false);
        }
        BitmapEntity entity = getItem(position);
        ImageView thumb = convertView.findViewById(R.id.video_thumb);
        // A bitmap the entity already holds is used directly; otherwise the thumbnail is loaded
        // from its uri.
        if (entity.getBitmap() != null) {
            thumb.setImageBitmap(entity.getBitmap());
        } else {
            ImageLoader.load(context, entity.getUri_thumb(), thumb);
        }
        // The duration is in milliseconds and cut to whole seconds, so 125400 ms gives 125 s,
        // shown as "2:05".
        long seconds = entity.getDuration() / 1000;
        ((TextView) convertView.findViewById(R.id.video_duration))
                .setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        CheckBox select = convertView.findViewById(R.id.video_select_btn);
        // Reset on each bind, because a recycled cell may still be checked from another video.
        select.setChecked(false);
        select.setTag(entity);
        // The context passed to the constructor must implement View.OnClickListener, or this cast
        // throws ClassCastException.
        select.setOnClickListener((View.OnClickListener) context);
        return convertView;
    }
}
