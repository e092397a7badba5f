// Stand-in for the maker's safeguard library: an activity whose creation and destruction pass
// through onCreateSafeguarded and onDestroySafeguarded.
package com.sybefen.safeguard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class SafeguardedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateSafeguarded(savedInstanceState);
    }

    protected abstract void onCreateSafeguarded(@Nullable Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        onDestroySafeguarded();
        super.onDestroy();
    }

    protected abstract void onDestroySafeguarded();
}
