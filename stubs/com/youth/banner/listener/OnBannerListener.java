// Stand-in for the youth Banner library (com.youth.banner): a tap on the shown page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
