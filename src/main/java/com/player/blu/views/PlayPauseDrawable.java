/*
 * Draws an icon that morphs between a pause sign and a play triangle as a float progress runs from
 * 0 to 1; an ObjectAnimator drives it through a private Property. draw rebuilds two paths each
 * frame: at 0 they are two upright bars with a gap, and as progress grows the gap closes and the
 * outer top corners slide inward until the pair forms one triangle, while the canvas turns by 90
 * degrees. isPaused records which end the last animation finished at, and isAnimating records
 * which end the next one heads to. setPlayState and setPauseState either animate there or jump
 * straight there.
 */
package com.player.blu.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.player.blu.R;

public class PlayPauseDrawable extends Drawable {

    /**
     * Lets ObjectAnimator read and write progress; each write goes through setProgress, which
     * redraws.
     */
    private static final Property<PlayPauseDrawable, Float> progressProperty =
            new Property<PlayPauseDrawable, Float>(Float.class, "progress") {
                @Override
                public Float get(@NonNull final PlayPauseDrawable object) {
                    return object.getProgress();
                }

                @Override
                public void set(@NonNull final PlayPauseDrawable object, final Float value) {
                    object.setProgress(value);
                }
            };

    /**
     * Pixel sizes read once from dimension resources. barHeight also sizes the triangle, whose
     * half-width is barHeight / 1.75.
     */
    private final float barWidth;

    private final float barHeight;

    private final float barDistance;

    private final Path pausePath = new Path();

    private final Path playPath = new Path();

    private final Paint paint = new Paint();

    /**
     * Together with height, the last non-empty bounds; draw centres and rotates the shape in them.
     */
    private float width;

    private float height;

    /**
     * 0 is the pause shape and 1 the play shape; values in between are drawn as a blend.
     */
    private float progress;

    private Animator animator;

    private boolean isPaused; // drawable is resting on the play icon

    private boolean isAnimating;  // play icon is the current target state

    public PlayPauseDrawable(@NonNull final Context context) {
        final Resources res = context.getResources();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        barWidth = res.getDimensionPixelSize(R.dimen.pause_bar_width);
        barHeight = res.getDimensionPixelSize(R.dimen.pause_bar_height);
        barDistance = res.getDimensionPixelSize(R.dimen.pause_bar_distance);
    }

    /**
     * t = 0 gives a and t = 1 gives b; for example, lerp(10, 0, 0.25) is 7.5.
     */
    private static float lerp(final float a,
                              final float b,
                              final float t) {
        return a + (b - a) * t;
    }

    @NonNull
    private Animator createAnimator() {
        // isAnimating is flipped as soon as an animation is created, so the setters know the
        // target end before the run finishes. From isPaused the run goes 1 to 0, otherwise 0 to 1.
        this.isAnimating = !this.isAnimating;
        final Animator animator = ObjectAnimator.ofFloat(
                this,
                PlayPauseDrawable.progressProperty,
                isPaused ? 1.0f : 0.0f,
                isPaused ? 0.0f : 1.0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // isPaused flips only at the end, so draw keeps the rotation branch of the
                // starting end for the whole run.
                isPaused = !isPaused;
            }
        });
        return animator;
    }

    private float getProgress() {
        return progress;
    }

    private void setProgress(final float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        // Both paths are reused each frame; rewind clears their points and keeps the allocated
        // memory.
        pausePath.rewind();
        playPath.rewind();

        // gap between the two bars
        final float barGap = lerp(barDistance, 0f, this.progress);
        // A 28 px tall bar ends 16 px wide (28 / 1.75), so the triangle's base is 32 px.
        final float currentBarWidth = lerp(barWidth, barHeight / 1.75f, this.progress);

        // round the bar width once the play shape is reached
        final float barWidth = this.progress == 1 ? Math.round(currentBarWidth) : currentBarWidth;

        // top-left x of the first bar
        final float firstBarTopX = lerp(0, barWidth, this.progress);
        // total width of both bars
        final float totalWidth = barWidth * 2f + barGap;
        // left x of the second bar
        final float secondBarX = barGap + barWidth;
        // top-right x of the second bar
        final float secondBarTopX = lerp(totalWidth, secondBarX, this.progress);

        // Build left bar path
        pausePath.moveTo(0, 0);
        pausePath.lineTo(firstBarTopX, -barHeight);
        pausePath.lineTo(barWidth, -barHeight);
        pausePath.lineTo(barWidth, 0);
        pausePath.close();

        // Build right bar path
        playPath.moveTo(secondBarX, 0);
        playPath.lineTo(secondBarX, -barHeight);
        playPath.lineTo(secondBarTopX, -barHeight);
        playPath.lineTo(totalWidth, 0);
        playPath.close();

        final int save = canvas.save();

        // Shifts the shape right by up to barHeight / 8 as it turns into the triangle.
        canvas.translate(lerp(0, barHeight / 8f, this.progress), 0);

        float angleReversed = 0f;
        final float progress;
        if (isPaused) {
            progress = 1 - this.progress;
            angleReversed = 90f;
        } else {
            progress = this.progress;
        }
        // Going 0 to 1 turns the icon from 0 to 90 degrees. Going back from play, p runs 0 to 1
        // again, so it turns from 90 to 180 and keeps the same direction. Two bars turned 180
        // degrees look the same as at 0.
        canvas.rotate(lerp(angleReversed, 90f + angleReversed, progress), width / 2f, height / 2f);

        // The shapes are drawn upward from y = 0, so the origin moves left by half their total
        // width and down by half the bar height to centre them.
        canvas.translate(
                Math.round(width / 2f - totalWidth / 2f),
                Math.round(height / 2f + barHeight / 2f));

        // Draw both paths
        canvas.drawPath(pausePath, paint);
        canvas.drawPath(playPath, paint);
        canvas.restoreToCount(save);
    }

    /**
     * Switches to the pause icon, animated when the argument is true.
     */
    public void setPlayState(final boolean isPlaying) {
        if (isPlaying) {
            // isAnimating is true when the drawable sits at, or is heading to, the play shape, so
            // only then is there something to animate back.
            if (this.isAnimating) {
                startAnimation();
            }
        } else {
            // Jumps to the pause shape and resets both flags to match it.
            this.isAnimating = false;
            this.isPaused = false;
            setProgress(0f);
        }
    }

    /**
     * Switches to the play icon, animated when the argument is true.
     */
    public void setPauseState(final boolean paused) {
        if (paused) {
            if (!this.isAnimating) {
                startAnimation();
            }
        } else {
            // Jumps to the play shape, with both flags set as if an animation to it had finished.
            this.isAnimating = true;
            this.isPaused = true;
            setProgress(1f);
        }
    }

    /**
     * Cancels any running animation and starts a 250 ms decelerating one; called directly, it
     * always reverses the current target.
     */
    public void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }

        this.animator = createAnimator();
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.setDuration(250);
        this.animator.start();
    }

    @Override
    protected void onBoundsChange(@NonNull final Rect bounds) {
        super.onBoundsChange(bounds);
        // Zero-sized bounds are ignored, so the last real size stays in use.
        if (bounds.width() > 0 && bounds.height() > 0) {
            this.width = bounds.width();
            this.height = bounds.height();
        }
    }

    @Override
    public void setAlpha(final int i) {
        paint.setAlpha(i);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because only the anti-aliased shape is painted and the rest of the bounds
        // stays untouched.
        return PixelFormat.TRANSLUCENT;
    }
}
