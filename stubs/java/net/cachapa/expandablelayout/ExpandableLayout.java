// Stand-in for the ExpandableLayout library (not served by Maven Central): a FrameLayout that is
// shown when expanded and gone when collapsed; app:el_expanded gives the starting state.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obmetra.globle.international.radio.R;

/**
 * Where the library animates expand and collapse, reporting in-between fractions with EXPANDING or
 * COLLAPSING states, this stub switches visibility at once and reports only 1 or 0.
 */
public class ExpandableLayout extends FrameLayout {

    public interface State {
        int COLLAPSED = 0;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        setVisibility(a.getBoolean(R.styleable.ExpandableLayout_el_expanded, false) ? VISIBLE : GONE);
        a.recycle();
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }

    public void expand() {
        setVisibility(VISIBLE);
        if (listener != null) listener.onExpansionUpdate(1f, State.EXPANDED);
    }

    public void collapse() {
        setVisibility(GONE);
        if (listener != null) listener.onExpansionUpdate(0f, State.COLLAPSED);
    }
}
