/*
 * Draws a row of dots under a pager and highlights the one for the current page. The constructor
 * adds one dot per page to the given layout with the first one selected, and switchTab recolors
 * all of them.
 */
package com.selnetro.wristband.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnetro.wristband.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ViewPagerIndicator
 * @Description: viewpager的底部icon显示
 */
public class ViewPagerIndicator {
	
	/**
	 * selectedImg marks the selected dot and normalImg marks the others.
	 */
	private int selectedImg = R.drawable.circle_green;
	private int normalImg = R.drawable.circle_write;
	private int imgSize = 15;
	private int size; 
	private List<ImageView> dotViewLists = new ArrayList<ImageView>();
	
	public ViewPagerIndicator(Context context,int size,LinearLayout dotLinearlayout) {
		this.size = size;
		
		// The dimension resource replaces the default of 15 and gives each dot's width and height
		// in pixels.
		imgSize=context.getResources().getDimensionPixelSize(R.dimen.indicator_size);
		for(int i=0;i<size;i++)
		{
			ImageView imageView = new ImageView(context);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams);
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.height = imgSize;
			params.width = imgSize;
			if(i==0)
			{
				imageView.setBackgroundResource(selectedImg);
			}
			else
			{
				imageView.setBackgroundResource(normalImg);
			}
			dotLinearlayout.addView(imageView,params);
			dotViewLists.add(imageView);
		}
	}

	/**
	 * 切换tab
	 * @param index
	 */
	public void switchTab(int index)
	{
		for(int i =0;i<size;i++)
		{
			// The modulo wraps the page index onto the dots: with 3 dots, index 4 selects dot 1.
			// With no dots the loop never runs, so the modulo by zero is never reached.
			if(index%size == i)
			{
				dotViewLists.get(i).setBackgroundResource(selectedImg);
			}
			else
			{
				dotViewLists.get(i).setBackgroundResource(normalImg);
			}
		}
	}
}
