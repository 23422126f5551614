package com.zendavel.mallsapp.android.fragments.mallinfo;

/**
 * The "About Us" screen opened from the bottom bar, which BaseFragment keeps visible for it.
 */
public class MallInfoAboutMallFragmentWithBottomBar extends MallInfoAboutMallFragment {
}
