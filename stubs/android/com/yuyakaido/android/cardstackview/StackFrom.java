// Stand-in for CardStackView: the side the cards under the top one peek out from (None: straight under it).
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None
}
