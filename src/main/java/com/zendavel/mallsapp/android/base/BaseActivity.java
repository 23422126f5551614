package com.zendavel.mallsapp.android.base;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's activities. Fragments show other screens and refresh the sign-out button
 * through these hooks; each activity decides where its fragments go.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract void replaceFragment(@NonNull Fragment fragment);

    public abstract void replaceFragmentWithoutBackStack(@NonNull Fragment fragment);

    public abstract void addFragment(@NonNull Fragment fragment);

    public abstract void setSignOutButton();
}
