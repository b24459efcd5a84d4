/* Stand-in for SimpleRatingBar (not served to this build): a small indicator rating bar. */
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class SimpleRatingBar extends RatingBar {

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        // Always an indicator here; the library's bar takes taps unless srb_isIndicator is set.
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
    }
}
