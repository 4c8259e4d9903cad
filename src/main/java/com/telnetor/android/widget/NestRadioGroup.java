package com.telnetor.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * A radio group whose buttons may sit inside nested layouts. Only the first CompoundButton in each
 * direct child's subtree takes part, and at most one id is held in checkedId.
 */
public class NestRadioGroup extends LinearLayout {

    public static CompoundButton findCheckableChild(View v) {
        return findCompoundButton(v);
    }

    // holds the checked id; the selection is empty by default
    public int checkedId = View.NO_ID;
    // tracks children radio buttons checked state
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    // when true, checkedChangeListener discards events
    public boolean updatingChecked = false;
    // notified when the checked radio button changes
    public OnRadioCheckedListener onCheckedListener;
    // the child listener
    public PassThroughHierarchyListener hierarchyListener;

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public NestRadioGroup(Context context) {
        super(context);
        initialize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public final void initialize() {
        checkedId = View.NO_ID;
        // 设置默认横向
        setOrientation(HORIZONTAL);
        checkedChangeListener = new CheckedChangeListener();
        hierarchyListener = new PassThroughHierarchyListener();
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child that is added already checked takes over the selection. The old button is
        // unchecked with updatingChecked set, so the change listener ignores that event. The new
        // id is then recorded and reported.
        CompoundButton button = findCompoundButton(child);
        if (button != null) {
            if (button.isChecked()) {
                updatingChecked = true;
                if (checkedId != View.NO_ID) {
                    setChildChecked(checkedId, false);
                }
                updatingChecked = false;
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    /**
     * <p>Sets the selection to the radio button whose identifier is passed in
     * parameter. Using -1 as the selection identifier clears the selection.</p>
     *
     * @param id the unique id of the radio button to select in this group
     * @see #getCheckedRadioButtonId()
     */
    public void check(int id) {
        // don't even bother
        if (id != -1 && (id == checkedId)) {
            // Re-checking the current id does nothing. -1 always passes this test, so clearing the
            // selection still notifies the listener.
            return;
        }

        updatingChecked = true;
        if (checkedId != -1) {
            setChildChecked(checkedId, false);
        }

        if (id != -1) {
            setChildChecked(id, true);
        }
        updatingChecked = false;

        setCheckedId(id);
    }

    /**
     * Every change of checkedId goes through here, so the listener sees each new value, including
     * -1 when the selection is cleared.
     */
    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedListener != null) {
            onCheckedListener.onCheckedChanged(this, checkedId);
        }
    }

    public final void setChildChecked(int id, boolean checked) {
        // findViewById searches the whole subtree, so the id may belong to a nested button. An id
        // that matches nothing, or matches a view that is not a CompoundButton, is ignored.
        View view = findViewById(id);
        if (view != null && view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            // This applies a selection recorded while children were inflated. The guard keeps the
            // change listener from handling it, and the listener is then told once.
            updatingChecked = true;
            setChildChecked(checkedId, true);
            updatingChecked = false;
            setCheckedId(checkedId);
        }
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {

        /**
         * {@inheritDoc}
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * {@inheritDoc}
         */
        public LayoutParams(int w, int h) {
            super(w, h);
        }

        /**
         * A missing layout_width or layout_height falls back to WRAP_CONTENT, so children may
         * leave them out of XML.
         */
        @Override
        public void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {

            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    /**
     * <p>This set of layout parameters defaults the width and the height of
     * the children to {@link LinearLayout#WRAP_CONTENT} when they are not
     * specified in the XML file. Otherwise, this class uses the value read
     * from the XML file.</p>
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Returns the identifier of the selected radio button in this group.
     * Upon empty selection, the returned value is -1.
     *
     * @return the unique id of the selected radio button in this group
     * @see #check(int)
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * <p>Register a callback to be invoked when the checked radio button
     * changes in this group.</p>
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnRadioCheckedListener listener) {
        onCheckedListener = listener;
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this group's own LayoutParams type passes this check.
        return p instanceof LayoutParams;
    }

    // Pass-through listener.
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // The internal hierarchy listener stays installed. A caller's listener is only stored as
        // its delegate, so button wiring keeps working.
        hierarchyListener.setDelegate(listener);
    }

    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // When updatingChecked is set, the event came from the group itself. It is still
            // tracked for analytics but does not move the selection.
            if (updatingChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            }

            // isChecked is not consulted. Any event that is not guarded makes buttonView the
            // selection, after the previous button is unchecked under the guard.
            updatingChecked = true;
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            updatingChecked = false;

            int id = buttonView.getId();
            setCheckedId(id);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    }

    /**
     * <p>A pass-through listener acts upon the events and dispatches them
     * to another listener. This allows this layout to set its own internal
     * hierarchy change listener without preventing the user to setup his.</p>
     */
    public class PassThroughHierarchyListener
            implements ViewGroup.OnHierarchyChangeListener {

        public ViewGroup.OnHierarchyChangeListener delegateListener;

        /**
         * {@inheritDoc}
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == NestRadioGroup.this) {
                // Only direct children are wired. Generated ids make sure findViewById and
                // checkedId can address every button.
                CompoundButton button = findCheckableChild(child);
                if (button != null) {
                    // ensure that all children have ids
                    if (button.getId() == View.NO_ID) {
                        button.setId(View.generateViewId());
                    }
                    button.setOnCheckedChangeListener(checkedChangeListener);
                }
            }

            // The delegate is called after the internal wiring, so it sees a button that is
            // already attached to the group.
            if (delegateListener != null) {
                delegateListener.onChildViewAdded(parent, child);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == NestRadioGroup.this) {
                CompoundButton button = findCheckableChild(child);
                if (button != null) {
                    button.setOnCheckedChangeListener(null);
                }
            }

            if (delegateListener != null) {
                delegateListener.onChildViewRemoved(parent, child);
            }
        }

        public void setDelegate(ViewGroup.OnHierarchyChangeListener delegateListener) {
            this.delegateListener = delegateListener;
        }
    }

    /**
     * Depth-first search that returns the view itself if it is a CompoundButton, otherwise the
     * first one found in child order, or null when there is none.
     */
    public static CompoundButton findCompoundButton(View view) {
        if ((view instanceof CompoundButton)) {
            return (CompoundButton) view;
        }

        if ((view instanceof ViewGroup)) {
            ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                CompoundButton button = findCompoundButton(parent.getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }

        return null;
    }

    /**
     * <p>Interface definition for a callback to be invoked when the checked
     * radio button changed in this group.</p>
     */
    public interface OnRadioCheckedListener {

        /**
         * <p>Called when the checked radio button has changed. When the
         * selection is cleared, checkedId is -1.</p>
         *
         * @param group     the group in which the checked radio button has changed
         * @param checkedId the unique identifier of the newly checked radio button
         */
        public void onCheckedChanged(NestRadioGroup group, int checkedId);
    }
}
