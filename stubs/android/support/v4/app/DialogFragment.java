// Stand-in for the Android support library's android.support.v4.app.DialogFragment, written for this
// app: only the members it calls. A fragment added without a container shows a framework Dialog from
// onCreateDialog (holding the view from onCreateView, if any) while it is started; dismissing the
// dialog removes the fragment.
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    private static final String DIALOG_STATE = "android:savedDialogState";

    private Dialog mDialog;
    private boolean mShowsDialog = true;
    private boolean mCancelable = true;
    private boolean mViewDestroyed;
    private boolean mDismissed;
    private boolean mShownByMe;

    public DialogFragment() {
    }

    public int show(FragmentTransaction transaction, String tag) {
        mDismissed = false;
        mShownByMe = true;
        transaction.add(this, tag);
        mViewDestroyed = false;
        return transaction.commit();
    }

    public void show(FragmentManager manager, String tag) {
        show(manager.beginTransaction(), tag);
    }

    public void dismiss() {
        dismissInternal();
    }

    private void dismissInternal() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        mShownByMe = false;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mViewDestroyed = true;
        if (getFragmentManager() != null) {
            // The fragment is removed by a new transaction even when show's transaction went onto
            // the back stack, where the support library pops that entry instead.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!mViewDestroyed) {
            dismissInternal();
        }
    }

    @Override
    LayoutInflater inflaterFor(Bundle savedInstanceState) {
        if (!mShowsDialog) {
            return super.inflaterFor(savedInstanceState);
        }
        mDialog = onCreateDialog(savedInstanceState);
        return (LayoutInflater) mDialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!mShownByMe) {
            mDismissed = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowsDialog = mContainerId == 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mShowsDialog) {
            return;
        }
        View view = getView();
        // There is no check that the view has no parent, while the support library throws
        // IllegalStateException when a DialogFragment's view is attached to a container.
        if (view != null) {
            mDialog.setContentView(view);
        }
        mDialog.setOwnerActivity(getActivity());
        mDialog.setCancelable(mCancelable);
        // These replace any listeners set on the dialog before.
        mDialog.setOnCancelListener(this);
        mDialog.setOnDismissListener(this);
        if (savedInstanceState != null && savedInstanceState.getBundle(DIALOG_STATE) != null) {
            mDialog.onRestoreInstanceState(savedInstanceState.getBundle(DIALOG_STATE));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the dialog's own state is saved; the support library also saves the cancelable and
        // shows-dialog flags, so a re-created fragment here starts from their defaults again.
        if (mDialog != null) {
            outState.putBundle(DIALOG_STATE, mDialog.onSaveInstanceState());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialog != null) {
            mViewDestroyed = false;
            mDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDialog != null) {
            mViewDestroyed = true;
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!mShownByMe && !mDismissed) {
            mDismissed = true;
        }
    }
}
