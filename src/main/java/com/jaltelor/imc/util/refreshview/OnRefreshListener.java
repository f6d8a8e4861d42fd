package com.jaltelor.imc.util.refreshview;

/**
 * Callbacks of {@link RefreshListView}.
 */
public interface OnRefreshListener
{
	/** The list was pulled down at its top and released. */
	void onDownPullRefresh();

	/** The list reached its bottom. */
	void onLoadingMore();
}
