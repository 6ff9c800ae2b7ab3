package VelneLor.android.view;

import VelneLor.SlideSwitch.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Two-state switch whose bar the user slides or taps along a track: released in the on half
 * (right when horizontal, top when vertical) it is on, in the other half off.
 */
public class SlideSwitch extends FrameLayout
{
	public interface OnCheckedChangeListener
	{
		void onCheckedChanged(SlideSwitch buttonView, boolean isChecked);
	}
	
	boolean m_bVertical;
	boolean m_bChecked;
	OnCheckedChangeListener m_listener;
	
	View m_viewOff;
	View m_viewOn;
	TextView m_bar;
	
	public SlideSwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideSwitch);
		m_bVertical = a.getInt(R.styleable.SlideSwitch_orientation, 0) == 1;
		m_bChecked = a.getBoolean(R.styleable.SlideSwitch_checked, false);
		CharSequence text = a.getText(R.styleable.SlideSwitch_text);
		a.recycle();
		
		LayoutInflater.from(context).inflate(m_bVertical ? R.layout.slide_switch_vertical_layout
				: R.layout.slide_switch_horizontal_layout, this, true);
		m_viewOff = findViewById(R.id.ViewOff);
		m_viewOn = findViewById(R.id.ViewOn);
		m_bar = (TextView)findViewById(R.id.ButtonBar);
		m_bar.setText(text);
		showState();
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
	{
		m_listener = listener;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		showState();
	}
	
	// The whole switch takes the touch, so the bar itself never consumes it.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			m_bar.setBackgroundResource(R.drawable.slideswitch_bar_touch);
			moveBar(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			moveBar(event);
			return true;
		case MotionEvent.ACTION_UP:
			boolean bOn = m_bVertical ? event.getY() < getHeight() / 2f : event.getX() >= getWidth() / 2f;
			if (bOn != m_bChecked)
			{
				m_bChecked = bOn;
				if (m_listener != null)
					m_listener.onCheckedChanged(this, bOn);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			m_bar.setBackgroundResource(R.drawable.slideswitch_bar);
			showState();
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	/** Centres the bar on the finger, kept within the track. */
	void moveBar(MotionEvent event)
	{
		if (m_bVertical)
			m_bar.setTranslationY(clamp(event.getY() - m_bar.getHeight() / 2f, getHeight() - m_bar.getHeight()));
		else
			m_bar.setTranslationX(clamp(event.getX() - m_bar.getWidth() / 2f, getWidth() - m_bar.getWidth()));
	}
	
	static float clamp(float value, float max)
	{
		return Math.max(0, Math.min(value, max));
	}
	
	/** Rests the bar at the end of its state and shows that state on the track. */
	void showState()
	{
		m_viewOn.setVisibility(m_bChecked ? VISIBLE : INVISIBLE);
		m_viewOff.setVisibility(m_bChecked ? INVISIBLE : VISIBLE);
		if (m_bVertical)
			m_bar.setTranslationY(m_bChecked ? 0 : getHeight() - m_bar.getHeight());
		else
			m_bar.setTranslationX(m_bChecked ? getWidth() - m_bar.getWidth() : 0);
	}
}
