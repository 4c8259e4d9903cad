/*
 * Holds a follow-state change in public fields; the three-argument constructor fills hashTag,
 * isFollow and id, leaving name null.
 */
package com.telnetor.android.ui.bean.event;

public class FollowEvent {

    public int hashTag;
    public boolean isFollow;
    public String name;
    public String id;

    public FollowEvent() {
    }

    public FollowEvent(int hashTag, boolean isFollow, String otherId) {
        this.hashTag = hashTag;
        this.isFollow = isFollow;
        this.id = otherId;
    }
}
