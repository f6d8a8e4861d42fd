/*
 * Declares what a wheel view needs from its data: the row count, a view per row and for blank
 * slots, and registration of data-change observers.
 */
package com.jaltelor.imc.util.views.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a {@link WheelView}.
 */
public interface WheelViewAdapter
{
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	/** The view for the blank slots above the first and below the last row; may be null. */
	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
