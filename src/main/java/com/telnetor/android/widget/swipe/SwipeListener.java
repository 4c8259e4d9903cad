package com.telnetor.android.widget.swipe;

/** 
 * A callback for swipe action events.
 */
public interface SwipeListener {

    /** A swipe event has occurred; handle the event. */
    public void handleSwipe(SwipeEvent swipeEvent);
    
}
