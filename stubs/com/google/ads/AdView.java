/*
 * Stand-in for the ad service's banner view: the ad service is not rebuilt here. It is an empty
 * view that the layout can hold; it fetches and shows no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/** Fetches nothing: no ad service is reached. */
	public void loadAd(AdRequest request)
	{
	}
}
