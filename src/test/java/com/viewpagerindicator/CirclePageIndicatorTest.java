package com.viewpagerindicator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CirclePageIndicatorTest
{
	/** Fragment_mesure learns the shown channel only through the indicator's listener. */
	@Test
	public void passesPageSelectionOnToItsListener()
	{
		Context context = RuntimeEnvironment.getApplication();
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}
		});
		CirclePageIndicator indicator = new CirclePageIndicator(context, null);
		indicator.setViewPager(pager);
		final int[] selected = {-1};
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				selected[0] = position;
			}
		});

		pager.setCurrentItem(2);

		assertEquals(2, selected[0]);
	}
}
