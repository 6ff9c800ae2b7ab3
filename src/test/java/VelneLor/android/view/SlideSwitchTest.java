/*
 * Checks SlideSwitch by dispatching synthetic touch events and inspecting the bar's translation,
 * which of the on and off views is visible, and the values passed to the listener in order. touch
 * and slide are public and static so that MainTest can flip the screen's switches with them.
 * layOut measures and places a view at exact sizes, so getWidth and getHeight have values without
 * a window.
 */
package VelneLor.android.view;

import static org.junit.Assert.assertEquals;

import VelneLor.SlideSwitch.R;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideSwitchTest
{
	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity and an empty
	 * m_told.
	 */
	final Activity m_activity = Robolectric.buildActivity(Activity.class).setup().get();
	final List<Boolean> m_told = new ArrayList<Boolean>();
	
	public static void touch(View view, int action, float x, float y)
	{
		// Down time, event time and meta state are 0; x and y are relative to the view.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
	
	/** Presses at the first point, moves to the second and lets go there. */
	public static void slide(View view, float x0, float y0, float x1, float y1)
	{
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		touch(view, MotionEvent.ACTION_MOVE, x1, y1);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
	}
	
	static void layOut(View view, int width, int height)
	{
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}
	
	SlideSwitch listened(SlideSwitch slideSwitch)
	{
		slideSwitch.setOnCheckedChangeListener(new SlideSwitch.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(SlideSwitch buttonView, boolean isChecked)
			{
				m_told.add(isChecked);
			}
		});
		return slideSwitch;
	}
	
	void assertShows(SlideSwitch slideSwitch, boolean bOn)
	{
		assertEquals(bOn ? View.VISIBLE : View.INVISIBLE, slideSwitch.findViewById(R.id.ViewOn).getVisibility());
		assertEquals(bOn ? View.INVISIBLE : View.VISIBLE, slideSwitch.findViewById(R.id.ViewOff).getVisibility());
	}
	
	@Test
	public void horizontalSwitchFollowsTheFingerAndTheReleaseHalfDecides()
	{
		// The switch comes from the app's main layout, and the bar is expected to be half the
		// switch's width.
		View root = m_activity.getLayoutInflater().inflate(R.layout.main, null);
		layOut(root, 480, 800);
		SlideSwitch slideSwitch = listened((SlideSwitch)root.findViewById(R.id.SlideSwitchTransmitter));
		View bar = slideSwitch.findViewById(R.id.ButtonBar);
		float w = slideSwitch.getWidth(), y = slideSwitch.getHeight() / 2f;
		assertEquals(w / 2, bar.getWidth(), 1);
		assertShows(slideSwitch, false);
		
		touch(slideSwitch, MotionEvent.ACTION_DOWN, w / 4, y);
		touch(slideSwitch, MotionEvent.ACTION_MOVE, w / 2, y);
		// moveBar centres the bar on the finger: w/2 − w/4 = w/4. For example, a width of 480
		// gives 240 − 120 = 120.
		assertEquals(w / 4, bar.getTranslationX(), 1);
		// The release at 0.9 w lies in the right half, so the switch turns on, tells true once and
		// rests the bar at w minus the bar's width.
		touch(slideSwitch, MotionEvent.ACTION_UP, w * 0.9f, y);
		assertEquals(Arrays.asList(true), m_told);
		assertShows(slideSwitch, true);
		assertEquals(w - bar.getWidth(), bar.getTranslationX(), 0);
		
		// Released on its own side: no change, nothing told.
		slide(slideSwitch, w * 0.9f, y, w * 0.6f, y);
		assertEquals(Arrays.asList(true), m_told);
		
		// A tap on the off half.
		slide(slideSwitch, w * 0.3f, y, w * 0.3f, y);
		assertEquals(Arrays.asList(true, false), m_told);
		assertShows(slideSwitch, false);
		assertEquals(0, bar.getTranslationX(), 0);
	}
	
	@Test
	public void verticalSwitchStartsCheckedAndIsOnInItsTopHalf()
	{
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.orientation, "vertical")
				.addAttribute(R.attr.checked, "true")
				.build();
		SlideSwitch slideSwitch = listened(new SlideSwitch(m_activity, attrs));
		// ACTION_DOWN calls getParent().requestDisallowInterceptTouchEvent, so the switch needs a
		// parent before it is touched.
		new FrameLayout(m_activity).addView(slideSwitch);
		layOut(slideSwitch, 60, 200);
		View bar = slideSwitch.findViewById(R.id.ButtonBar);
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout)bar.getParent()).getOrientation());
		assertShows(slideSwitch, true);
		assertEquals(0, bar.getTranslationY(), 0);
		
		// The release at y = 150 is at or below half of 200, so the switch turns off and the bar
		// rests at 200 minus its height, asserted as 100.
		slide(slideSwitch, 30, 20, 30, 150);
		assertEquals(Arrays.asList(false), m_told);
		assertEquals(100, bar.getTranslationY(), 0);
		// The release at y = 40 is above the middle, so the switch turns back on.
		slide(slideSwitch, 30, 150, 30, 40);
		assertEquals(Arrays.asList(false, true), m_told);
		assertShows(slideSwitch, true);
	}
}
