// The app's own dialog base class, placed in the AndroidX fragment package and missing from the tree; its
// subclasses use only DialogFragment's members, so it adds none.
package androidx.fragment.app;

public class MyDialogFragment extends DialogFragment {
}
