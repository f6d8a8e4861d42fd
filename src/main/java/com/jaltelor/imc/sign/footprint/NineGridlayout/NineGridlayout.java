/*
 * View group that shows a list of images as a grid of up to three rows and three columns.
 * setImagesData picks the grid shape from the image count and adds or removes child views to match
 * the list. It then calls layoutChildrenView, which sizes the view's own height, binds each image
 * URL and click callback, and places each child with layout(). The shared state of rows, columns,
 * listData and totalWidth must be set before that layout pass runs.
 */
package com.jaltelor.imc.sign.footprint.NineGridlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelor.imc.util.interfaces.OnItemClickListener;

import java.util.List;

public class NineGridlayout extends ViewGroup {
	
	/**
	 * Available width in pixels, set only by the two-argument constructor: screen width minus
	 * 80dp.
	 */
	private int totalWidth;
	private int columns;
	private int rows;
	/**
	 * Spacing in pixels between cells, both across and down.
	 */
	private int gap = 5;
	private List listData;
	private OnItemClickListener mOnItemClickListener;
	
	public NineGridlayout(Context context) {
		super(context);
	}
	
	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ScreenTools screentools = ScreenTools.instance(getContext());
		totalWidth = screentools.getScreenWidth() - screentools.dip2px(80);
	}
	
	/**
	 * The listener receives the index of the tapped image in the list passed to setImagesData.
	 */
	public void setmOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
	
	/**
	 * Left empty: children are positioned by layoutChildrenView calling layout() directly, not by
	 * the framework's layout pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Cells are square and a third of the width minus two gaps. With totalWidth 1000 and gap 5,
	 * itemWidth is (1000 - 10) / 3 = 330, and two rows give a height of 2*330 + 5 = 665.
	 */
	private void layoutChildrenView() {
		int childrenCount = listData.size();
		int itemWidth = (totalWidth - 2 * gap) / 3;
		int itemHeight = itemWidth;
		
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = rows * itemHeight + (rows - 1) * gap;
		setLayoutParams(params);
		
		for (int i = 0; i < childrenCount; i++) {
			CustomImageView childrenView = (CustomImageView) getChildAt(i);
			Image image = (Image) listData.get(i);
			childrenView.setImageUrl(image.getUrl());
			final int position = i;
			// Replaces the placeholder listener from generateImageView so that clicks report this
			// cell's position.
			childrenView.setOnClickListener (new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(position);
					}
				}
			});
			int[] indexPosition = findPosition(i);
			int leftPosition = indexPosition[1];
			int rightPosition = leftPosition;
			int topPosition = indexPosition[0];
			int bottomPotition = topPosition;
			// Each child spans exactly one cell. With 3 columns, child 4 sits at row 1, column 1,
			// so left = top = 335 and right = bottom = 665 in the example above.
			int left = leftPosition * gap + leftPosition * itemWidth;
			int top = topPosition * itemHeight + topPosition * gap;
			int right = left + itemWidth * (rightPosition - leftPosition + 1);
			int bottom = top + itemHeight * (bottomPotition - topPosition + 1);
			
			childrenView.layout(left, top, right, bottom);
		}
	}
	
	/**
	 * Returns {row, column} for a child index, equal to childNum / columns and childNum % columns.
	 * The break leaves only the inner loop, but later rows cannot match again. An index past
	 * rows*columns matches nothing and yields {0, 0}.
	 */
	private int[] findPosition(int childNum) {
		int[] postition = new int[2];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				if ((i * columns + j) == childNum) {
					postition[0] = i;
					postition[1] = j;
					break;
				}
			}
		}
		return postition;
	}
	
	public int getGap() {
		return gap;
	}
	
	public void setGap(int gap) {
		this.gap = gap;
	}
	
	/**
	 * A null or empty list returns early and leaves the current children and data unchanged.
	 */
	public void setImagesData(List<Image> lists) {
		if (lists == null || lists.isEmpty()) {
			return;
		}
		
		// Must run before layoutChildrenView, which reads rows and columns.
		generateChildrenLayout(lists.size());
		
		// On the first call, one image view is created per image.
		if (listData == null) {
			for (int i = 0; i < lists.size(); i++) {
				addView (generateImageView(), generateDefaultLayoutParams());
			}
		} else {
			int oldViewCount = listData.size();
			int newViewCount = lists.size();
			if (oldViewCount > newViewCount) {
				removeViews(newViewCount - 1, oldViewCount - newViewCount);
			} else if (oldViewCount < newViewCount) {
				// When the list grows, only the difference is added, and existing views are
				// reused.
				for (int i = 0; i < newViewCount - oldViewCount; i++) {
					addView(generateImageView (), generateDefaultLayoutParams());
				}
			}
		}
		// Stored before layout, because layoutChildrenView iterates over listData.
		this.listData = lists;
		layoutChildrenView();
	}
	
	/**
	 * 1 to 3 images give one row of that many columns, 4 gives a 2x2 grid, 5 or 6 give 2x3, and 7
	 * or more give 3x3.
	 */
	private void generateChildrenLayout(int length) {
		if (length <= 3) {
			rows = 1;
			columns = length;
		} else if (length <= 6) {
			rows = 2;
			columns = 3;
			if (length == 4) {
				columns = 2;
			}
		} else {
			rows = 3;
			columns = 3;
		}
	}
	
	private CustomImageView generateImageView() {
		CustomImageView iv = new CustomImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// A no-op click listener that layoutChildrenView later replaces with one reporting the
		// position.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		iv.setBackgroundColor(Color.parseColor("#f5f5f5"));
		return iv;
	}
}
