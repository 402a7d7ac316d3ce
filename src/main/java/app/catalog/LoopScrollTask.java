package app.catalog;

import com.talravik.catalog.datetimepicker.DateTimeWheel.DateWheel.LoopView;

import java.util.TimerTask;

public final class LoopScrollTask extends TimerTask {
    public LoopScrollTask(LoopView loopView, int offset) {
        super();
        Intrinsics.checkParameterIsNotNull(loopView, "loopView");
        this.loopView = loopView;
        this.initialOffset = offset;
        // Integer.MAX_VALUE marks the scroll distance as not yet computed; the first run replaces
        // it.
        this.remainingScroll = Integer.MAX_VALUE;
        this.step = 0;
    }

    public final LoopView loopView;
    public int initialOffset;
    public int remainingScroll;
    public int step;

    @Override
    public void run() {
        if (this.remainingScroll == Integer.MAX_VALUE) {
            float itemHeight = this.loopView.getLineSpacingMultiplier$app_release() * this.loopView.getMaxTextHeight$app_release();
            // Normalises the offset into one item height, snapping to the nearer boundary. With
            // height 40, offset -10 becomes 30. That is above 20, so it scrolls +10. An offset of
            // 15 scrolls -15.
            this.initialOffset = (int)(((float)this.initialOffset + itemHeight) % itemHeight);
            this.remainingScroll = (float)this.initialOffset > itemHeight / (float)2 ? (int)(itemHeight - (float)this.initialOffset) : -this.initialOffset;
        }

        // Moves 10% of what remains, truncated toward zero, but at least 1 either way. This means
        // the remaining distance reaches exactly 0 without overshooting.
        this.step = (int)((float)this.remainingScroll * 0.1F);
        if (this.step == 0) {
            this.step = this.remainingScroll < 0 ? -1 : 1;
        }

        if (Math.abs(this.remainingScroll) <= 0) {
            this.loopView.cancelScroll();
            this.loopView.getHandler$app_release().sendEmptyMessage(3000);
        } else {
            this.loopView.setTotalScrollY$app_release(this.loopView.getTotalScrollY$app_release() + this.step);
            this.loopView.getHandler$app_release().sendEmptyMessage(1000);
            this.remainingScroll -= this.step;
        }

    }
}
