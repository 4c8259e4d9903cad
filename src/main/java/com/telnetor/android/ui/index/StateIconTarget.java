/*
 * Loads the pressed and checked image for a radio button's icon, then uses Glide to load the
 * normal icon into a CheckedIconTarget, which reads these fields to finish the same
 * StateListDrawable and attach it to the button.
 */
package com.telnetor.android.ui.index;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.RadioButton;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.Glide;

class StateIconTarget extends SimpleTarget<Drawable> {


        final StateListDrawable stateDrawable;
        final String iconUrl;
        final RadioButton button;
        final IndexActivity activity;
        /**
         * When true, the finished drawable also becomes the activity's defaultHomeIcon.
         */
        final boolean setAsDefault;


        StateIconTarget(IndexActivity indexActivity, StateListDrawable stateIconDrawable, String normalIcon, RadioButton radioButton,boolean updateHomeIcon2) {

            activity=indexActivity;
            stateDrawable=stateIconDrawable;
            iconUrl=normalIcon;
            button=radioButton;
            setAsDefault=updateHomeIcon2;

        }


        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

            loadStateIcon(resource, transition);
        }

        private void loadStateIcon(Drawable resource, Transition<? super Drawable> transition) {

            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, resource);
            stateDrawable.addState(new int[]{android.R.attr.state_checked}, resource);


            // The second load starts only after both states are added, so the unchecked entry
            // follows them in the match order.
            Glide.with(activity).asDrawable().load(iconUrl).into(new CheckedIconTarget(this));
        }


    }
