package com.jaltelor.imc.util.views.rd;

/**
 * Builds the swipe menu of a row.
 */
public interface SwipeMenuCreator
{
	void create(SwipeMenu menu);
}
