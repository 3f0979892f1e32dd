/*
 * A circular progress view that inflates its child layout, starts a pulse animation, and shows a
 * fraction as a percentage label and an animated progress bar. Child views are looked up once and
 * cached by id.
 */
package de.cybedex.vokabelbox.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.AppResources;
import de.cybedex.vokabelbox.R;

import java.util.HashMap;

public final class ProgressCircleLayout extends RelativeLayout {
    /**
     * Inflates nothing; only the constructors taking an AttributeSet add the child views and start
     * the pulse.
     */
    public ProgressCircleLayout(Context context) {
        super(context);
    }

    public ProgressCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.progress_circle_rl, this);
        Animation pulse = AnimationUtils.loadAnimation(context, R.anim.progress_pulse_anim);
        findCachedViewById(AppResources.ViewIds.progressPulse).startAnimation(pulse);
    }

    @SuppressLint("SetTextI18n")
    public final void setProgress(float value) {
        TextView textView = (TextView) findCachedViewById(AppResources.ViewIds.textView);
        // The fraction is truncated to whole percent, e.g. 0.456 gives 45 and the label "45%"; the
        // bar animates from its current progress to 45 in 100 ms.
        int percents = (int) (value * 100);
        textView.setText(String.valueOf(percents) + "%");
        ProgressBar progressBar = (ProgressBar) findCachedViewById(AppResources.ViewIds.progressBar);
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", ((ProgressBar) findCachedViewById(AppResources.ViewIds.progressBar)).getProgress(), percents);
        progressAnimator.setDuration(100L);
        progressAnimator.start();
    }

    public ProgressCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Maps view ids to views, created on first lookup.
     */
    private HashMap viewCache;

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            // A null result is stored too, but a later get still returns null, so missing views
            // are searched for again on every call.
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
