// Stand-in for the Android support library's android.support.v4.app.FragmentManager, written for this
// app: only the members it calls. One manager per FragmentActivity and one per fragment that asks for
// its child manager; it holds the fragments, runs transactions and the back stack, and moves each
// fragment through its lifecycle to the state of its host.
package android.support.v4.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

public class FragmentManager {

    static final String FRAGMENTS_TAG = "android:support:fragments";

    private final FragmentActivity mHost;
    final Fragment mParent;
    // Fragments in the order they were added; mActive also holds removed ones kept for the back stack.
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    final ArrayList<Fragment> mActive = new ArrayList<>();
    final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final ArrayList<Runnable> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            executePendingTransactions();
        }
    };
    int mCurState = Fragment.INITIALIZING;
    int mNextIndex;
    private boolean mDestroyed;
    private boolean mExecuting;

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    FragmentActivity host() {
        return mParent != null ? mParent.mHost : mHost;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) {
                return mAdded.get(i);
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            if (tag.equals(mActive.get(i).mTag)) {
                return mActive.get(i);
            }
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) {
                return mAdded.get(i);
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            if (mActive.get(i).mContainerId == id) {
                return mActive.get(i);
            }
        }
        return null;
    }

    // Like commit(), the pop runs later on the main looper.
    public void popBackStack() {
        enqueue(new Runnable() {
            @Override
            public void run() {
                popNow();
            }
        });
    }

    public boolean executePendingTransactions() {
        // Re-entry returns false here, where the support library throws IllegalStateException for
        // a recursive call; the calling thread is not checked either.
        if (mExecuting) {
            return false;
        }
        boolean didSomething = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                Runnable action = mPending.remove(0);
                if (!mDestroyed) {
                    action.run();
                    didSomething = true;
                }
            }
        } finally {
            mExecuting = false;
        }
        return didSomething;
    }

    void enqueue(Runnable action) {
        // There is no saved-state check: the support library throws IllegalStateException for a
        // commit after onSaveInstanceState or into a destroyed activity, while here the action is
        // queued and later dropped without a word if the manager has been destroyed.
        mPending.add(action);
        if (mPending.size() == 1) {
            mHandler.post(mExecCommit);
        }
    }

    boolean popNow() {
        if (mBackStack.isEmpty()) {
            return false;
        }
        mBackStack.remove(mBackStack.size() - 1).popRun();
        return true;
    }

    /** The state of all fragments and the back stack, for the host's onSaveInstanceState. */
    Bundle saveAllState() {
        executePendingTransactions();
        ArrayList<Bundle> active = new ArrayList<>();
        for (Fragment f : mActive) {
            Bundle fs = new Bundle();
            fs.putString("class", f.getClass().getName());
            fs.putString("tag", f.mTag);
            fs.putInt("container", f.mContainerId);
            fs.putBoolean("hidden", f.mHidden);
            fs.putBundle("arguments", f.mArguments);
            // A target that is not in mActive is stored as -1 and lost on restore; the support
            // library throws IllegalStateException for it.
            fs.putInt("target", mActive.indexOf(f.mTarget));
            fs.putInt("targetRequestCode", f.mTargetRequestCode);
            // Only onSaveInstanceState and child managers are saved; the support library also
            // stores each fragment's view hierarchy state, so widgets in fragment views get their
            // content back there but not here.
            Bundle state = f.mSavedFragmentState;
            if (f.mState > Fragment.INITIALIZING) {
                state = new Bundle();
                f.onSaveInstanceState(state);
                if (f.mChildFragmentManager != null) {
                    state.putBundle(FRAGMENTS_TAG, f.mChildFragmentManager.saveAllState());
                }
            }
            fs.putBundle("state", state);
            active.add(fs);
        }
        int[] added = new int[mAdded.size()];
        for (int i = 0; i < added.length; i++) {
            added[i] = mActive.indexOf(mAdded.get(i));
        }
        Bundle all = new Bundle();
        all.putParcelableArrayList("active", active);
        all.putIntArray("added", added);
        all.putInt("backStackSize", mBackStack.size());
        for (int i = 0; i < mBackStack.size(); i++) {
            all.putIntArray("backStack" + i, mBackStack.get(i).saveOps(mActive));
        }
        return all;
    }

    /** The retained fragments by their place in mActive (null for the others), for the host's recreation. */
    ArrayList<Fragment> retainNonConfig() {
        ArrayList<Fragment> retained = new ArrayList<>();
        for (Fragment f : mActive) {
            f.mRetaining = f.mRetainInstance;
            retained.add(f.mRetainInstance ? f : null);
        }
        return retained;
    }

    /**
     * Re-creates the fragments saved by saveAllState, by class name and no-argument constructor;
     * a retained fragment comes back as the same instance.
     */
    void restoreAllState(Bundle all, ArrayList<Fragment> retained) {
        ArrayList<Bundle> active = all.getParcelableArrayList("active");
        for (Bundle fs : active) {
            Fragment f;
            Fragment kept = retained != null && mActive.size() < retained.size() ? retained.get(mActive.size()) : null;
            if (kept != null && kept.getClass().getName().equals(fs.getString("class"))) {
                f = kept;
                f.mBackStackNesting = 0;
            } else {
                f = instantiate(fs.getString("class"));
            }
            f.mTag = fs.getString("tag");
            f.mContainerId = fs.getInt("container");
            f.mHidden = fs.getBoolean("hidden");
            f.mArguments = fs.getBundle("arguments");
            if (f.mArguments != null) {
                f.mArguments.setClassLoader(f.getClass().getClassLoader());
            }
            f.mSavedFragmentState = fs.getBundle("state");
            if (f.mSavedFragmentState != null) {
                f.mSavedFragmentState.setClassLoader(f.getClass().getClassLoader());
            }
            f.mRemoving = true;
            mActive.add(f);
        }
        for (int i = 0; i < active.size(); i++) {
            int target = active.get(i).getInt("target");
            if (target >= 0) {
                mActive.get(i).mTarget = mActive.get(target);
                mActive.get(i).mTargetRequestCode = active.get(i).getInt("targetRequestCode");
            }
        }
        for (int index : all.getIntArray("added")) {
            addFragment(mActive.get(index), 0);
        }
        for (int i = 0; i < all.getInt("backStackSize"); i++) {
            mBackStack.add(FragmentTransaction.restoreOps(this, all.getIntArray("backStack" + i)));
        }
    }

    private Fragment instantiate(String className) {
        try {
            return (Fragment) host().getClassLoader().loadClass(className).newInstance();
        } catch (Exception e) {
            // The support library wraps such failures in Fragment.InstantiationException, a
            // RuntimeException subclass; here it is a plain RuntimeException.
            throw new RuntimeException("Unable to instantiate fragment " + className, e);
        }
    }

    void addFragment(Fragment f, int anim) {
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        // Adding a fragment that is already added is ignored, where the support library throws
        // IllegalStateException.
        if (!mAdded.contains(f)) {
            mAdded.add(f);
        }
        f.mAdded = true;
        f.mRemoving = false;
        f.mNextAnim = anim;
    }

    void removeFragment(Fragment f, int anim) {
        mAdded.remove(f);
        f.mAdded = false;
        f.mRemoving = true;
        f.mNextAnim = anim;
    }

    void showFragment(Fragment f, int anim) {
        // No onHiddenChanged call follows show or hide, unlike the support library, and the stub's
        // Fragment has no such callback.
        if (f.mHidden) {
            f.mHidden = false;
            if (f.mView != null) {
                f.mView.setVisibility(View.VISIBLE);
                startAnimation(f.mView, anim);
            }
        }
    }

    void hideFragment(Fragment f, int anim) {
        if (!f.mHidden) {
            f.mHidden = true;
            if (f.mView != null) {
                // A view that is gone is still drawn while its animation runs.
                startAnimation(f.mView, anim);
                f.mView.setVisibility(View.GONE);
            }
        }
    }

    private void startAnimation(View view, int anim) {
        // The support library first lets the fragment's onCreateAnimation supply the animation;
        // only the resource id is used here.
        if (anim != 0) {
            view.startAnimation(AnimationUtils.loadAnimation(host(), anim));
        }
    }

    /** Brings every fragment to the given state: added ones to it, removed ones down and out. */
    void moveToState(int newState) {
        if (newState == Fragment.INITIALIZING && mCurState > Fragment.INITIALIZING) {
            mDestroyed = true;
        }
        mCurState = newState;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, newState);
        }
        for (Fragment f : new ArrayList<>(mActive)) {
            if (!f.mAdded) {
                moveToState(f, f.mBackStackNesting > 0 && newState > Fragment.INITIALIZING
                        ? Fragment.CREATED : Fragment.INITIALIZING);
                if (f.mState == Fragment.INITIALIZING) {
                    mActive.remove(f);
                    f.mFragmentManager = null;
                }
            }
        }
    }

    private void moveToState(Fragment f, int newState) {
        while (f.mState < newState) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    // The host is set before onAttach: callers read getActivity() before super.onAttach.
                    f.mHost = host();
                    f.mFragmentManager = this;
                    f.mParentFragment = mParent;
                    f.onAttach(f.mHost);
                    // As in the support library, each state is set before its callback runs.
                    f.mState = Fragment.CREATED;
                    if (!f.mRetaining) {
                        f.onCreate(f.mSavedFragmentState);
                    }
                    f.mRetaining = false;
                    if (f.mSavedFragmentState != null && f.mSavedFragmentState.getBundle(FRAGMENTS_TAG) != null) {
                        f.getChildFragmentManager().restoreAllState(f.mSavedFragmentState.getBundle(FRAGMENTS_TAG), null);
                    }
                    dispatch(f, Fragment.CREATED);
                    break;
                case Fragment.CREATED:
                    createView(f);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    f.onActivityCreated(f.mSavedFragmentState);
                    dispatch(f, Fragment.ACTIVITY_CREATED);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.mState = Fragment.STARTED;
                    f.onStart();
                    dispatch(f, Fragment.STARTED);
                    break;
                default:
                    f.mState = Fragment.RESUMED;
                    f.onResume();
                    dispatch(f, Fragment.RESUMED);
                    f.mSavedFragmentState = null;
                    break;
            }
        }
        while (f.mState > newState) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    dispatch(f, Fragment.STARTED);
                    f.mState = Fragment.STARTED;
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    dispatch(f, Fragment.ACTIVITY_CREATED);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    f.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    dispatch(f, Fragment.CREATED);
                    f.mState = Fragment.CREATED;
                    f.onDestroyView();
                    if (f.mView != null && f.mContainer != null) {
                        // With an exit animation, the container keeps drawing the removed view until it ends.
                        if (f.mView.getVisibility() == View.VISIBLE) {
                            startAnimation(f.mView, f.mNextAnim);
                        }
                        f.mContainer.removeView(f.mView);
                    }
                    f.mNextAnim = 0;
                    f.mView = null;
                    f.mContainer = null;
                    break;
                default:
                    dispatch(f, Fragment.INITIALIZING);
                    f.mState = Fragment.INITIALIZING;
                    if (!f.mRetaining) {
                        f.onDestroy();
                    }
                    f.onDetach();
                    f.mChildFragmentManager = null;
                    f.mHost = null;
                    f.mParentFragment = null;
                    break;
            }
        }
    }

    private void dispatch(Fragment f, int state) {
        if (f.mChildFragmentManager != null) {
            f.mChildFragmentManager.moveToState(state);
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.mContainerId != 0) {
            // A child manager finds its containers in the parent fragment's view, the activity's manager in the activity.
            View found = mParent != null ? (mParent.mView != null ? mParent.mView.findViewById(f.mContainerId) : null)
                    : host().findViewById(f.mContainerId);
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                        + " for fragment " + f);
            }
            container = (ViewGroup) found;
        }
        f.mContainer = container;
        Bundle saved = f.mSavedFragmentState;
        f.mView = f.onCreateView(f.inflaterFor(saved), container, saved);
        if (f.mView != null) {
            if (container != null) {
                container.addView(f.mView);
                startAnimation(f.mView, f.mNextAnim);
            }
            if (f.mHidden) {
                f.mView.setVisibility(View.GONE);
            }
            f.onViewCreated(f.mView, saved);
        }
        f.mNextAnim = 0;
    }
}
