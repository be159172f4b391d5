// Stand-in for the ScratchCardLayout library (not served here): its children lie under the
// scratch drawable until a finger clears it; a coarse grid counts how much is cleared.
package dev.skymansandy.scratchcardlayout.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import dev.skymansandy.scratchcardlayout.listener.ScratchListener;

public class ScratchCardLayout extends FrameLayout {
    private static final int GRID = 10;
    private static final int COMPLETE_PERCENT = 50;

    private final boolean[][] cleared = new boolean[GRID][GRID];
    private int clearedCount;
    private boolean enabled = true;
    private boolean completed;
    private float lastX, lastY;
    private Drawable scratchDrawable;
    private ScratchListener listener;

    /**
     * Only passes attrs to FrameLayout: unlike the library, it reads no custom XML attributes such
     * as the scratch drawable, so that must come through setScratchDrawable.
     */
    public ScratchCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScratchListener(ScratchListener listener) {
        this.listener = listener;
    }

    public void setScratchEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        invalidate();
    }

    public void resetScratch() {
        for (boolean[] row : cleared) {
            java.util.Arrays.fill(row, false);
        }
        clearedCount = 0;
        completed = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
            if (listener != null) {
                listener.onScratchStarted();
            }
        }
        int before = clearedCount;
        float cellWidth = (float) getWidth() / GRID, cellHeight = (float) getHeight() / GRID;
        int steps = (int) Math.max(1, Math.hypot(x - lastX, y - lastY) / Math.min(cellWidth, cellHeight));
        for (int i = 0; i <= steps; i++) {
            clearAround((lastX + (x - lastX) * i / steps) / cellWidth, (lastY + (y - lastY) * i / steps) / cellHeight);
        }
        lastX = x;
        lastY = y;
        if (clearedCount != before) {
            invalidate();
            int percent = clearedCount * 100 / (GRID * GRID);
            if (listener != null) {
                listener.onScratchProgress(this, percent);
            }
            if (percent >= COMPLETE_PERCENT && !completed) {
                completed = true;
                if (listener != null) {
                    listener.onScratchComplete();
                }
            }
        }
        return true;
    }

    // the finger clears its cell and the ones beside it
    private void clearAround(float column, float row) {
        for (int r = (int) row - 1; r <= (int) row + 1; r++) {
            for (int c = (int) column - 1; c <= (int) column + 1; c++) {
                if (r >= 0 && r < GRID && c >= 0 && c < GRID && !cleared[r][c]) {
                    cleared[r][c] = true;
                    clearedCount++;
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scratchDrawable == null) {
            return;
        }
        scratchDrawable.setBounds(0, 0, getWidth(), getHeight());
        float cellWidth = (float) getWidth() / GRID, cellHeight = (float) getHeight() / GRID;
        for (int r = 0; r < GRID; r++) {
            for (int c = 0; c < GRID; c++) {
                if (!cleared[r][c]) {
                    canvas.save();
                    canvas.clipRect(c * cellWidth, r * cellHeight, (c + 1) * cellWidth, (r + 1) * cellHeight);
                    scratchDrawable.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }
}
