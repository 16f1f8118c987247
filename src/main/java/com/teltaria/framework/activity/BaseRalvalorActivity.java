/*
 * Lifecycle-aware activity base whose findView casts to whatever view type the caller expects.
 */
package com.teltaria.framework.activity;

import android.view.View;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class BaseRalvalorActivity extends RxAppCompatActivity {

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
