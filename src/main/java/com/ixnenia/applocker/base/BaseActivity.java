/*
 * Every screen that extends this class joins LockApplication's list in onCreate and leaves it in
 * onDestroy.
 */
package com.ixnenia.applocker.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnenia.applocker.LockApplication;

/**
 * Binds each screen's views through its *_ViewBinding when the layout is set, and registers the
 * screen with LockApplication while it exists.
 */
public class BaseActivity extends AppCompatActivity {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockApplication.addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, because the views exist only after inflation.
        // Only this overload binds, so a screen that uses another overload keeps unbinder null.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Once removed, the screen is no longer reached by finishAllActivities.
        LockApplication.removeActivity(this);
        super.onDestroy();
    }
}
