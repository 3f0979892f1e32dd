// Stand-in for the Android support library's android.support.v4.app.Fragment, written for this app:
// only the members it calls. The FragmentManager drives the lifecycle callbacks.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    Fragment mParentFragment;
    // Created on first use; the app clears it by reflection on detach.
    FragmentManager mChildFragmentManager;
    Bundle mArguments;
    Bundle mSavedFragmentState;
    Fragment mTarget;
    int mTargetRequestCode;
    String mTag;
    int mContainerId;
    ViewGroup mContainer;
    View mView;
    boolean mAdded;
    boolean mRemoving;
    boolean mHidden;
    // Number of back stack entries that refer to this fragment; a removed fragment stays created while > 0.
    int mBackStackNesting;
    // A retained fragment outlives the recreation of its activity: detached and attached again, not destroyed.
    boolean mRetainInstance;
    boolean mRetaining;
    // Animation resource to run on the view at the next add or removal, 0 for none.
    int mNextAnim;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    /**
     * No check is made here, while the support library can throw IllegalStateException when
     * arguments are set on a fragment that is already active.
     */
    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public void setTargetFragment(Fragment fragment, int requestCode) {
        mTarget = fragment;
        mTargetRequestCode = requestCode;
    }

    public final Fragment getTargetFragment() {
        return mTarget;
    }

    public final int getTargetRequestCode() {
        return mTargetRequestCode;
    }

    public final Resources getResources() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(mHost, this);
            mChildFragmentManager.moveToState(mState);
        }
        return mChildFragmentManager;
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    public View getView() {
        return mView;
    }

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final boolean isResumed() {
        return mState >= RESUMED;
    }

    public void setRetainInstance(boolean retain) {
        mRetainInstance = retain;
    }

    public final boolean isRemoving() {
        return mRemoving;
    }

    public final boolean isVisible() {
        return isAdded() && !mHidden && mView != null
                && mView.getWindowToken() != null && mView.getVisibility() == View.VISIBLE;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        mHost.startActivityFromFragment(this, intent, requestCode);
    }

    // The request code reaches the activity's onRequestPermissionsResult unchanged.
    public final void requestPermissions(String[] permissions, int requestCode) {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        // The support library routes the answer to the fragment's own onRequestPermissionsResult;
        // this stub has no such callback.
        ActivityCompat.requestPermissions(mHost, permissions, requestCode);
    }

    LayoutInflater inflaterFor(Bundle savedInstanceState) {
        return mHost.getLayoutInflater();
    }

    /**
     * The lifecycle callbacks have empty bodies and nothing checks that overrides call super,
     * whereas the support library throws SuperNotCalledException when one does not.
     */
    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
