package com.jaltelor.imc.sign.footprint;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltelor.imc.util.application.AppContext;

/**
 * Spaces grid cells in a repeating pattern of three.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int mDivider;
    private AppContext mAppContext = AppContext.getInstance();

    public DividerItemDecoration(int divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The slot comes from the adapter position plus one, mod 3. Remainder
        // 0 pads left and bottom, 2 pads bottom only, and 1 pads right and bottom.
        int slot = (parent.getChildAdapterPosition(view) + 1) % 3;
        if (slot == 0) {
            outRect.set(mDivider, 0, 0, mDivider);
        } else if (slot == 2) {
            outRect.set(0, 0, 0, mDivider);
        } else {
            outRect.set(0, 0, mDivider, mDivider);
        }
    }


}
