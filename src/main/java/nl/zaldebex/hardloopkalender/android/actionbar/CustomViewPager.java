/*
 * A ViewPager subclass that adds no behaviour; both constructors pass straight to ViewPager, and
 * the two-argument one is the one layout inflation calls.
 */
package nl.zaldebex.hardloopkalender.android.actionbar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager that the tab screens' layouts inflate.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
