package androidx.fragment.app;

/**
 * The app's own base of its dialog fragments (dialog.BaseDialogFragment, BaseDialogFragment2), kept in the
 * package its imports name. Its subclasses use only DialogFragment's own members.
 */
public class MyDialogFragment extends DialogFragment {
}
