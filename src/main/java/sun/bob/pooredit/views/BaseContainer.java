/*
 * Base for the editor's blocks. Each constructor calls initView and then initType, so subclasses
 * build their children and set type before their own field initializers run. type is the numeric
 * block code that EditView switches on.
 */
package sun.bob.pooredit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseContainer extends FrameLayout {

    public int type;

    public BaseContainer(Context context) {
        super(context);
        // ViewGroups skip drawing by default; this lets onDraw run in subclasses.
        this.setWillNotDraw(false);
        this.requestDisallowInterceptTouchEvent(false);
        initView();
        initType();
    }

    public BaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        this.requestDisallowInterceptTouchEvent(false);
        initView();
        initType();
    }

    public abstract void initView();

    public abstract void initType();

    public abstract boolean isEmpty();

    public abstract void onAttached();

    public int getType() {
        return this.type;
    }
}
