/*
 * Hides the children that have a layout gravity and toggles their visibility, without sliding. A
 * missing drawer gives a NullPointerException here, where the support library throws
 * IllegalArgumentException.
 */
package android.support.v4.widget;

import android.content.Context;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout: the child laid out with a gravity is
 * the drawer, shown over the content while open.
 */
public class DrawerLayout extends FrameLayout {
    private ActionBarDrawerToggle toggle;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    private View drawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity == gravity) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setDrawerListener(ActionBarDrawerToggle toggle) {
        this.toggle = toggle;
    }

    public void openDrawer(int gravity) {
        show(gravity, VISIBLE);
    }

    public void closeDrawer(int gravity) {
        show(gravity, GONE);
    }

    public boolean isDrawerOpen(int gravity) {
        return drawer(gravity).getVisibility() == VISIBLE;
    }

    private void show(int gravity, int visibility) {
        drawer(gravity).setVisibility(visibility);
        if (toggle != null) {
            toggle.syncState();
        }
    }
}
