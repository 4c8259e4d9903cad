// The app's own snap helper, placed in the AndroidX RecyclerView package and missing from the tree; its callers
// use it as a PagerSnapHelper (one page per fling), so it adds no members.
package androidx.recyclerview.widget;

public class CusPagerSnapHelper extends PagerSnapHelper {
}
