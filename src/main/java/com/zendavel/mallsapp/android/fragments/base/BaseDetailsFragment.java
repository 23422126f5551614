package com.zendavel.mallsapp.android.fragments.base;

import com.zendavel.mallsapp.android.base.BaseFragment;

/**
 * Base for detail and overlay screens. It adds nothing to BaseFragment; it only marks the screens
 * that show one item, so hosts such as OverlayTransparentActivity can hold any of them.
 */
public abstract class BaseDetailsFragment extends BaseFragment {
}
