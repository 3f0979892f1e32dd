// Stand-in for the support library's android.support.v7.app.AlertDialog (+ Builder): the framework
// android.app.AlertDialog does the work; the Builder collects what it is given and applies it in create().
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * This extends the framework AlertDialog, whereas the support library's class extends
 * AppCompatDialog and is not a framework AlertDialog.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int iconId;
        private View view;
        private CharSequence positiveText, negativeText, neutralText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            if (title != null) dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            if (iconId != 0) dialog.setIcon(iconId);
            if (view != null) dialog.setView(view);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            if (neutralText != null) dialog.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
            if (onDismissListener != null) dialog.setOnDismissListener(onDismissListener);
            return dialog;
        }
    }
}
