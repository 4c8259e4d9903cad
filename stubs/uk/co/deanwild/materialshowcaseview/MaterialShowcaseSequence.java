// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview): not served by the registry; the app
// only asks whether the showcase of an id has been shown (remembered in preferences, as the library does) and
// listens for its dismissal.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;

public class MaterialShowcaseSequence {
    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final String STATUS = "status_";

    public interface OnSequenceDismissedListener {
        void onDismiss();
    }

    private final Activity activity;
    private final String sequenceId;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    /** Whether this sequence was shown to its end before. */
    public boolean hasFired() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(STATUS + sequenceId, 0) == -1;
    }
}
