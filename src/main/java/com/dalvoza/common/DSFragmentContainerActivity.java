package com.dalvoza.common;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvoza.ink.R;

/**
 * A DSFragmentContainerActivity is a container which is intended to hold another {@link Fragment}.
 * The fragment is retained so that other classes may access it via {@link #getFragment()}.
 */
public abstract class DSFragmentContainerActivity<T extends Fragment> extends DSDialogActivity {

    public static final String TAG = DSFragmentContainerActivity.class.getSimpleName();

    /**
     * Returns the id of the container view in which fragments will be added.
     *
     * @return an int specifying the id of the fragment container
     */
    protected int getFragmentContainerId() {
        // Defaults to the window content view. Subclasses that place the fragment elsewhere
        // override this.
        return android.R.id.content;
    }

    /**
     * Returns the {@link T} that is wrapped by this class.
     */
    public T getFragment() {
        return mCurrentFragment;
    }

    private T mCurrentFragment;

    /**
     * Creates the fragment to add to the container. Called from {@link #onStart()} when no
     * fragment is found in the content view.
     *
     * @return the fragment to add to the container
     */
    protected abstract T createFragment();

    protected ViewGroup mWebViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Layouts without a toolbar are allowed. In that case no support action bar is set.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // findViewById returns null if the layout has no fragment_container view.
        mWebViewContainer = findViewById(R.id.fragment_container);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The container activity should add a new fragment only if its not
        // being recreated from a previously saved state.
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so it is found
        // here and not added a second time.
        mCurrentFragment = (T) supportFragmentManager
                .findFragmentById(getFragmentContainerId());

        // onStart runs on every start, not just once, so this check keeps a new fragment from
        // being created each time the activity becomes visible.
        if (mCurrentFragment == null) {
            mCurrentFragment = createFragment();

            // createFragment may return null. Then nothing is added, and getFragment() returns
            // null.
            if (mCurrentFragment != null) {
                FragmentTransaction ft = supportFragmentManager.beginTransaction();
                ft.replace(getFragmentContainerId(), mCurrentFragment, getFragmentTag(mCurrentFragment)).commit();
            }
        }
    }

    private String getFragmentTag(Fragment fragment) {
        // The tag is the simple class name, so two fragments of the same class would share a tag.
        return fragment.getClass().getSimpleName();
    }
}
