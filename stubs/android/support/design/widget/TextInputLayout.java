// Stand-in for the design library's android.support.design.widget.TextInputLayout: a vertical LinearLayout
// around an EditText. The hint is shown by the EditText while it is empty, and as a small label above it
// once it holds text (no animation).
package android.support.design.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private final TextView label;
    private EditText editText;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setVisibility(INVISIBLE);
        addView(label);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText && editText == null) {
            editText = (EditText) child;
            // a hint given on the EditText becomes the layout's hint
            if (label.getText().length() == 0 && editText.getHint() != null) setHint(editText.getHint());
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateLabel();
                }
            });
            updateLabel();
        }
    }

    private void updateLabel() {
        label.setVisibility(editText != null && editText.length() > 0 && label.getText().length() > 0 ? VISIBLE : INVISIBLE);
    }

    public void setHint(CharSequence hint) {
        label.setText(hint);
        // The library takes the hint off the EditText and draws it itself, but this stub leaves it
        // on the EditText.
        if (editText != null) editText.setHint(hint);
        updateLabel();
    }
}
