// Stand-in for the support library's android.support.v7.widget.AppCompatCheckBox: a plain framework CheckBox.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AppCompatCheckBox extends CheckBox {
    public AppCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
