// Stand-in for the Android support library's android.support.v4.app.FragmentTransaction, written for this
// app: only the members it calls. It records its operations; its manager runs them on commit, and
// runs them backwards when the transaction is popped off the back stack.
package android.support.v4.app;

import java.util.ArrayList;

/**
 * Tag and container id are overwritten without checks, whereas the support library throws
 * IllegalStateException when a fragment's existing tag or container id would change, and
 * IllegalArgumentException for replace with container id 0.
 */
public class FragmentTransaction {

    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;
    private static final int OP_HIDE = 4;
    private static final int OP_SHOW = 5;

    private static final class Op {
        int cmd;
        Fragment fragment;
        int enterAnim;
        int exitAnim;
        int popEnterAnim;
        int popExitAnim;
        // Fragments a replace took out of the container, put back on pop.
        final ArrayList<Fragment> removed = new ArrayList<>();
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private int mEnterAnim;
    private int mExitAnim;
    private int mPopEnterAnim;
    private int mPopExitAnim;
    private boolean mAddToBackStack;
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return addOp(OP_ADD, 0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return addOp(OP_ADD, containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return addOp(OP_ADD, containerViewId, fragment, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return addOp(OP_REPLACE, containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return addOp(OP_REMOVE, -1, fragment, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return addOp(OP_HIDE, -1, fragment, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return addOp(OP_SHOW, -1, fragment, null);
    }

    private FragmentTransaction addOp(int cmd, int containerViewId, Fragment fragment, String tag) {
        if (tag != null) {
            fragment.mTag = tag;
        }
        if (containerViewId != -1) {
            fragment.mContainerId = containerViewId;
        }
        Op op = new Op();
        op.cmd = cmd;
        op.fragment = fragment;
        op.enterAnim = mEnterAnim;
        op.exitAnim = mExitAnim;
        op.popEnterAnim = mPopEnterAnim;
        op.popExitAnim = mPopExitAnim;
        mOps.add(op);
        return this;
    }

    /** View animation resources (0 for none) for the operations added after this call. */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return setCustomAnimations(enter, exit, 0, 0);
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnim = enter;
        mExitAnim = exit;
        mPopEnterAnim = popEnter;
        mPopExitAnim = popExit;
        return this;
    }

    /**
     * The name is dropped, so this entry cannot be popped by name; the support library keeps it
     * for popBackStack(String, int) and getName().
     */
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /** Runs the transaction later on the main looper; returns its back stack index, or -1. */
    public int commit() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        mManager.enqueue(new Runnable() {
            @Override
            public void run() {
                runOps();
            }
        });
        return mAddToBackStack ? mManager.mNextIndex++ : -1;
    }

    /**
     * This is identical to commit here, since neither checks whether the manager's state was
     * already saved; in the support library, commit throws IllegalStateException after
     * onSaveInstanceState, and only this variant skips that check.
     */
    public int commitAllowingStateLoss() {
        return commit();
    }

    public void commitNow() {
        if (mAddToBackStack) {
            throw new IllegalStateException("This transaction is already being added to the back stack");
        }
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        runOps();
    }

    private void runOps() {
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(f, op.enterAnim);
                    break;
                case OP_REPLACE:
                    for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                        if (old != f && old.mContainerId == f.mContainerId) {
                            op.removed.add(old);
                            mManager.removeFragment(old, op.exitAnim);
                        }
                    }
                    mManager.addFragment(f, op.enterAnim);
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(f, op.exitAnim);
                    break;
                case OP_HIDE:
                    mManager.hideFragment(f, op.exitAnim);
                    break;
                default:
                    mManager.showFragment(f, op.enterAnim);
                    break;
            }
        }
        if (mAddToBackStack) {
            bumpBackStackNesting(1);
            mManager.mBackStack.add(this);
        }
        // The added fragments come up first, then the removed ones go down, as in the support library.
        mManager.moveToState(mManager.mCurState);
    }

    void popRun() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.removeFragment(f, op.popExitAnim);
                    break;
                case OP_REPLACE:
                    mManager.removeFragment(f, op.popExitAnim);
                    for (Fragment old : op.removed) {
                        mManager.addFragment(old, op.popEnterAnim);
                    }
                    break;
                case OP_REMOVE:
                    mManager.addFragment(f, op.popEnterAnim);
                    break;
                case OP_HIDE:
                    mManager.showFragment(f, op.popEnterAnim);
                    break;
                default:
                    mManager.hideFragment(f, op.popExitAnim);
                    break;
            }
        }
        bumpBackStackNesting(-1);
        mManager.moveToState(mManager.mCurState);
    }

    /** Per operation: command, fragment, four animations, count and indices of replaced fragments. */
    int[] saveOps(ArrayList<Fragment> active) {
        ArrayList<Integer> data = new ArrayList<>();
        for (Op op : mOps) {
            data.add(op.cmd);
            data.add(active.indexOf(op.fragment));
            data.add(op.enterAnim);
            data.add(op.exitAnim);
            data.add(op.popEnterAnim);
            data.add(op.popExitAnim);
            data.add(op.removed.size());
            for (Fragment old : op.removed) {
                data.add(active.indexOf(old));
            }
        }
        int[] result = new int[data.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = data.get(i);
        }
        return result;
    }

    static FragmentTransaction restoreOps(FragmentManager manager, int[] data) {
        FragmentTransaction t = new FragmentTransaction(manager);
        int i = 0;
        while (i < data.length) {
            Op op = new Op();
            op.cmd = data[i++];
            op.fragment = manager.mActive.get(data[i++]);
            op.enterAnim = data[i++];
            op.exitAnim = data[i++];
            op.popEnterAnim = data[i++];
            op.popExitAnim = data[i++];
            int removed = data[i++];
            for (int r = 0; r < removed; r++) {
                op.removed.add(manager.mActive.get(data[i++]));
            }
            t.mOps.add(op);
        }
        t.mAddToBackStack = true;
        t.mCommitted = true;
        t.bumpBackStackNesting(1);
        return t;
    }

    private void bumpBackStackNesting(int amount) {
        for (Op op : mOps) {
            op.fragment.mBackStackNesting += amount;
            for (Fragment old : op.removed) {
                old.mBackStackNesting += amount;
            }
        }
    }
}
