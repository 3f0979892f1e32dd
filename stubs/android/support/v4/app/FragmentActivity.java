// Stand-in for the Android support library's android.support.v4.app.FragmentActivity, written for this
// app: only the members it calls. A framework Activity whose own lifecycle drives its FragmentManager.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class FragmentActivity extends Activity {

    private final FragmentManager mFragments = new FragmentManager(this, null);
    // Fragments waiting for the result of an activity they started; slot i is request index i + 1.
    private final ArrayList<Fragment> mResultFragments = new ArrayList<>();

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments saved before a recreation are back, with tags and container ids, before the subclass looks them up.
        if (savedInstanceState != null && savedInstanceState.getBundle(FragmentManager.FRAGMENTS_TAG) != null) {
            @SuppressWarnings("unchecked")
            ArrayList<Fragment> retained = (ArrayList<Fragment>) getLastNonConfigurationInstance();
            mFragments.restoreAllState(savedInstanceState.getBundle(FragmentManager.FRAGMENTS_TAG), retained);
        }
        mFragments.moveToState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fragment views are made here, after the subclass's onCreate has set the content view.
        mFragments.moveToState(Fragment.ACTIVITY_CREATED);
        mFragments.executePendingTransactions();
        mFragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.moveToState(Fragment.RESUMED);
        mFragments.executePendingTransactions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(FragmentManager.FRAGMENTS_TAG, mFragments.saveAllState());
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return mFragments.retainNonConfig();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.moveToState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.moveToState(Fragment.INITIALIZING);
    }

    @Override
    public void onBackPressed() {
        mFragments.executePendingTransactions();
        if (!mFragments.popNow()) {
            super.onBackPressed();
        }
    }

    // The request index goes into the upper 16 bits, so that onActivityResult finds the fragment again.
    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        mResultFragments.add(fragment);
        // The library throws IllegalArgumentException for a request code using more than its lower
        // 16 bits, but here those bits are dropped.
        startActivityForResult(intent, (mResultFragments.size() << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index != 0 && index <= mResultFragments.size()) {
            Fragment fragment = mResultFragments.set(index - 1, null);
            if (fragment != null) {
                fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
