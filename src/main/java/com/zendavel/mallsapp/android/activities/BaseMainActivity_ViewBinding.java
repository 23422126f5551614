/*
 * Fills the activity's eight view fields from its layout and clears them again on unbind. The
 * one-argument constructor searches the whole window, and the two-argument one searches under any
 * root it is given. The target is kept so that unbind can null the same fields the constructor
 * set. Once unbind runs, the activity's fields and this binding no longer hold any views.
 */
package com.zendavel.mallsapp.android.activities;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreenTransparentMaster;

/**
 * ButterKnife binding for BaseMainActivity and, through it, every subclass (MainActivity,
 * DetailsActivity...). Construction fails if a view of activity_main is missing.
 */
public class BaseMainActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. Unbind sets it to null, and that null is how a second call is
     * recognised.
     */
    private BaseMainActivity target;

    @UiThread
    public BaseMainActivity_ViewBinding(BaseMainActivity target) {
        // The decor view is the root of the whole window, so the ids are found wherever they sit
        // under it. The layout must already be set on the activity when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseMainActivity_ViewBinding(BaseMainActivity target, View source) {
        this.target = target;

        // Each lookup finds the id under source and casts the view to the given class. The quoted
        // text only names the field in the exception thrown when the view is absent or of another
        // type.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
        // Both bottom navigation views are required, not just the one that is shown, so the layout
        // must contain both ids.
        target.bottomNavigationNovic = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_novic, "field 'bottomNavigationNovic'", BottomNavigationView.class);
        target.navigationmenu = Utils.findRequiredViewAsType(source, R.id.navigationmenu, "field 'navigationmenu'", ExpandableListView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RelativeLayout.class);
        target.masterLoading = Utils.findRequiredViewAsType(source, R.id.master_loading, "field 'masterLoading'", UILoadingScreenTransparentMaster.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseMainActivity target = this.target;
        // Unbinding a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so a repeated call fails at the check above.
        this.target = null;

        // Nulls exactly the eight fields the constructor set. A field added there must be cleared
        // here too.
        target.drawerLayout = null;
        target.bottomNavigation = null;
        target.bottomNavigationNovic = null;
        target.navigationmenu = null;
        target.toolbar = null;
        target.navView = null;
        target.content = null;
        target.masterLoading = null;
    }
}
