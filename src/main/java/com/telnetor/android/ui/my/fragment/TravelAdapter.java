/*
 * Supplies one row layout to travel lists whose subclasses fill the rows in getView. inflateView
 * either reuses the given row or inflates item_my_article. The inner ViewHolder looks up every
 * view of that row once, so binding code reads fields instead of searching the view tree. The
 * holder covers an add button with its label, a bottom line, the article layout, and two mirrored
 * cells, left and right. Each cell has a badge, status, meta, media icon, title, comment, author,
 * likes, status icon, image and author logo.
 */
package com.telnetor.android.ui.my.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.travels.bean.TravelEntity;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;

/**
 * List adapter whose rows show two travel cells, left and right; the subclass binds them in
 * getView. A row is inflated once and keeps its ViewHolder as its tag.
 */
public abstract class TravelAdapter extends ListAdapter<TravelEntity> {

    public TravelAdapter(Context context) {
        super(context);
    }

    /** Returns convertView when given, else a new row carrying a new ViewHolder as its tag. */
    public View inflateView(ViewGroup parent, View convertView) {
        // Callers cast a recycled row's tag to ViewHolder, so a convertView must be a row that
        // came from this method; a row inflated elsewhere has no such tag.
        if (convertView == null) {
            // Passing false for attachToRoot lets the list attach the row itself, while parent
            // still supplies the layout params.
            convertView = inflater.inflate(R.layout.item_my_article, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. It is created in
     * inflateView, one per inflated row.
     */
    public class ViewHolder {
        public View bottomLine;
        public View addButton;
        public TextView addLabel;
        public View articleLayout;
        public View leftBadge, leftStatus, leftMeta, leftMediaIcon;
        public TextView leftTitle, leftComment, leftAuthor, leftLikes;
        public ImageView leftStatusIcon, leftImage, leftAuthorLogo;
        public View rightLayout;
        public View rightBadge, rightStatus, rightMeta, rightMediaIcon;
        public TextView rightTitle, rightComment, rightAuthor, rightLikes;
        public ImageView rightStatusIcon, rightImage, rightAuthorLogo;

        /**
         * The lookups run once per inflated row. A recycled row reuses these references, so a view
         * changed for one item keeps that state until the next bind sets it again.
         */
        public ViewHolder(View view) {
            bottomLine = ViewUtils.findView(view, R.id.bottom_line);
            addButton = ViewUtils.findView(view, R.id.rl_add_travel);
            addLabel = ViewUtils.findView(view, R.id.tv_add_label);
            articleLayout = ViewUtils.findView(view, R.id.ll_article);
            leftBadge = ViewUtils.findView(view, R.id.left_badge);
            leftStatus = ViewUtils.findView(view, R.id.left_status);
            leftMeta = ViewUtils.findView(view, R.id.left_meta);
            leftMediaIcon = ViewUtils.findView(view, R.id.left_media_icon);
            leftTitle = ViewUtils.findView(view, R.id.left_title);
            leftComment = ViewUtils.findView(view, R.id.left_comment);
            leftAuthor = ViewUtils.findView(view, R.id.left_author);
            leftLikes = ViewUtils.findView(view, R.id.left_likes);
            leftStatusIcon = ViewUtils.findView(view, R.id.left_status_icon);
            leftImage = ViewUtils.findView(view, R.id.left_image);
            leftAuthorLogo = ViewUtils.findView(view, R.id.left_author_logo);
            rightLayout = ViewUtils.findView(view, R.id.ll_article_right);
            rightBadge = ViewUtils.findView(view, R.id.right_badge);
            rightStatus = ViewUtils.findView(view, R.id.right_status);
            rightMeta = ViewUtils.findView(view, R.id.right_meta);
            rightMediaIcon = ViewUtils.findView(view, R.id.right_media_icon);
            rightTitle = ViewUtils.findView(view, R.id.right_title);
            rightComment = ViewUtils.findView(view, R.id.right_comment);
            rightAuthor = ViewUtils.findView(view, R.id.right_author);
            rightLikes = ViewUtils.findView(view, R.id.right_likes);
            rightStatusIcon = ViewUtils.findView(view, R.id.right_status_icon);
            rightImage = ViewUtils.findView(view, R.id.right_image);
            rightAuthorLogo = ViewUtils.findView(view, R.id.right_author_logo);
        }
    }
}
