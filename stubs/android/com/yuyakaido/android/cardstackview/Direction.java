// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view), not served here: the directions
// a card leaves in.
package com.yuyakaido.android.cardstackview;

import java.util.Arrays;
import java.util.List;

public enum Direction {
    Left, Right, Top, Bottom;

    public static final List<Direction> HORIZONTAL = Arrays.asList(Left, Right);
}
