package app.catalog;

import com.talravik.catalog.datetimepicker.DateTimeWheel.TimeWheel.LoopView;

import java.util.ArrayList;

/**
 * When run, sends the wheel's currently selected index to its listener.
 */
public final class LoopRunnable implements Runnable {

    public final LoopView loopView;

    public LoopRunnable(LoopView loopView) {
        Checks.checkParameterIsNotNull(loopView, "loopView");
        this.loopView = loopView;
    }

    @Override
    public void run() {
        // The listener, index and list are read at run time, so the latest values set on the wheel
        // are used.
        LoopListener loopListener = this.loopView.getLoopListener$app_release();
        int index = LoopView.Companion.getSelectedIndex(this.loopView);
        ArrayList list = this.loopView.getArrayList$app_release();
        if(list == null) {
            Checks.throwNpe();
            throw null;
        }

        // Fails early when the index is outside the item list.
        list.get(index);
        // A missing listener throws only after the index has been checked against the list.
        if(loopListener == null) {
            Checks.throwNpe();
            throw null;
        }

        loopListener.onItemSelected(index);
    }
}
