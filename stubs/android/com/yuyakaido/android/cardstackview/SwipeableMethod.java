// Stand-in for CardStackView: how cards may be swiped (by swipe() and by dragging).
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    AutomaticAndManual
}
