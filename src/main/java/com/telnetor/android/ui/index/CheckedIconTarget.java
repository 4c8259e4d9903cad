/*
 * Finishes a radio button's two-step icon load by taking the normal icon drawable and adding it as
 * the unchecked state of the StateListDrawable that StateIconTarget already filled.
 */
package com.telnetor.android.ui.index;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.telnetor.android.util.ViewUtils;

class CheckedIconTarget extends SimpleTarget<Drawable> {


        private final StateIconTarget stateTarget;

        CheckedIconTarget(StateIconTarget target) {

            stateTarget=target;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

            applyCheckedIcon(resource, transition);
        }

        private void applyCheckedIcon(Drawable resource, Transition<? super Drawable> transition) {
            // StateListDrawable uses the first entry that matches, so this entry, added after the
            // pressed and checked ones, applies only when neither of those does.
            stateTarget.stateDrawable.addState(new int[]{-android.R.attr.state_checked}, resource);
            // setCompoundDrawables draws with the drawable's current bounds, so a 22dp square is
            // set first.
            stateTarget.stateDrawable.setBounds(0, 0, ViewUtils.dpToPx(stateTarget.activity.getActivityContext(), 22), ViewUtils.dpToPx(stateTarget.activity.getActivityContext(), 22));

            stateTarget.button.setCompoundDrawables(null, stateTarget.stateDrawable, null, null);

            if(stateTarget.setAsDefault){
                stateTarget.activity.defaultHomeIcon = stateTarget.stateDrawable;
            }

        }
    }
