// Stand-in for ExplosionField (tyrantgit.explosionfield), not the real library.
package tyrantgit.explosionfield;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Transparent overlay on the whole window. explode(bitmap, view) draws the bitmap over the view,
 * growing to twice its size while fading out (no particles).
 */
public class ExplosionField extends View {

    private static final long DURATION = 500;

    private final Paint paint = new Paint();
    private Bitmap bitmap;
    private final Rect bound = new Rect();
    private float progress = 1f;

    public ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        ExplosionField explosionField = new ExplosionField(activity);
        rootView.addView(explosionField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return explosionField;
    }

    public void explode(Bitmap bitmap, View view) {
        // Replaces any bitmap still being drawn, so only one explosion shows at a time, unlike the
        // library, which keeps a list of running explosions and draws every one of them.
        this.bitmap = bitmap;
        int[] viewLocation = new int[2];
        int[] fieldLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(fieldLocation);
        bound.set(0, 0, view.getWidth(), view.getHeight());
        bound.offset(viewLocation[0] - fieldLocation[0], viewLocation[1] - fieldLocation[1]);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || progress >= 1f) {
            return;
        }
        paint.setAlpha((int) (255 * (1f - progress)));
        canvas.save();
        canvas.scale(1f + progress, 1f + progress, bound.exactCenterX(), bound.exactCenterY());
        canvas.drawBitmap(bitmap, null, bound, paint);
        canvas.restore();
    }
}
