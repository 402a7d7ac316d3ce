// Stand-in for CardStackView: how rewind() brings the last card back. The stand-in moves cards at
// once and always brings the last card back, so nothing of the setting is kept.
package com.yuyakaido.android.cardstackview;

import android.view.animation.Interpolator;

public class RewindAnimationSetting {
    public static class Builder {
        public Builder setDirection(Direction direction) {
            return this;
        }

        public Builder setDuration(int duration) {
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            return this;
        }

        public RewindAnimationSetting build() {
            return new RewindAnimationSetting();
        }
    }
}
