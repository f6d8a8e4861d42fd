/*
 * Callbacks a header gets from RefreshLayout: onPull on each move of a drag, refreshing on an
 * armed release, reset on an unarmed release, and complete then reset from refreshComplete.
 */
package com.jaltelor.imc.util.views.RefreshLayout;

/**
 * What a {@link RefreshLayout} header is told as the pull goes on.
 */
public interface RefreshHeader
{
	/** Back at rest. */
	void reset();

	/** Being pulled: distance so far and the distance that arms the refresh. */
	void onPull(int distance, int refreshDistance);

	void refreshing();

	void complete();
}
