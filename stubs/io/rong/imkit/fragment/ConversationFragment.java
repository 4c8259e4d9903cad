// Stand-in for the RongCloud IM SDK (old IMKit 2.x API; not served): its IM service cannot be had here, so
// the client is never connected: it holds no conversations or unread messages and sends nothing.
// The chat screen's fragment shows no conversation.
package io.rong.imkit.fragment;

import androidx.fragment.app.Fragment;

public class ConversationFragment extends Fragment {
}
