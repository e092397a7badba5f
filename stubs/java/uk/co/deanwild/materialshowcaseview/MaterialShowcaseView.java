// Stand-in for the MaterialShowcaseView library (MaterialShowcaseView): a full-screen overlay in
// the mask colour with a content text and a dismiss text. No spotlight is drawn around the target.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private final TextView contentTextView;
    private final TextView dismissTextView;
    private long delay = -1;
    private long fadeDuration;
    private boolean dismissOnTouch;
    private Runnable onDismissed;

    MaterialShowcaseView(Context context) {
        super(context);
        setBackgroundColor(0xDD000000);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouch) {
                    dismiss();
                }
            }
        });

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        texts.setPadding(padding, padding, padding, padding);
        contentTextView = new TextView(context);
        contentTextView.setTextColor(Color.WHITE);
        contentTextView.setTextSize(18);
        dismissTextView = new TextView(context);
        dismissTextView.setTextColor(Color.WHITE);
        dismissTextView.setTextSize(16);
        dismissTextView.setPadding(0, padding, 0, 0);
        dismissTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        texts.addView(contentTextView);
        texts.addView(dismissTextView);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * Adds the overlay to the activity's window after the item's own delay, or the sequence's when
     * it set none; onDismissed runs once it is dismissed.
     */
    void show(Activity activity, long sequenceDelay, Runnable onDismissed) {
        this.onDismissed = onDismissed;
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAlpha(0f);
                decor.addView(MaterialShowcaseView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                animate().alpha(1f).setDuration(fadeDuration);
            }
        }, delay >= 0 ? delay : sequenceDelay);
    }

    /**
     * Removes the overlay at once, where the library first fades it out over the fade duration.
     */
    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        onDismissed.run();
    }

    public static class Builder {

        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        /** Kept for the caller; the stand-in draws no spotlight, so the target is not used. */
        public Builder setTarget(View target) {
            return this;
        }

        /** Kept for the caller; there is no spotlight shape to pad. */
        public Builder setShapePadding(int padding) {
            return this;
        }

        public Builder setDelay(long delay) {
            showcaseView.delay = delay;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentTextView.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.dismissTextView.setText(text);
            return this;
        }

        public Builder setFadeDuration(long duration) {
            showcaseView.fadeDuration = duration;
            return this;
        }

        public Builder setMaskColour(int colour) {
            showcaseView.setBackgroundColor(colour);
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
