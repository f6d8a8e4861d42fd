/*
 * Shows a row of four tabs above a frame; each tab shows a BasePublicFileFragment that
 * PublicFileFragmentFactory creates for that tab's index. initData builds the tab row and then
 * adds the fragment for tab 0. Switching tabs creates a fragment only on its first visit, shows it
 * and hides the previous one in a single transaction, then rebuilds the whole row from isVisible
 * so that only the new tab looks selected.
 */
package com.jaltelor.imc.publicfile.perfragment;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.publicfile.PublicFileFragmentFactory;
import com.jaltelor.imc.publicfile.pubfragment.BasePublicFileFragment;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.utils.MyConfig;

public class LocationFileFragment extends BaseFragment {

    private String[] mBottomTexts = new String[]{"文件", "图片", "视频", "其他"};
    /**
     * One flag per entry of mBottomTexts, with 1 marking the selected tab; initMenu indexes both
     * arrays with the same i, so their lengths must match.
     */
    private int[] isVisible = new int[]{1, 0, 0, 0};
    private int mOldPosition;
    private LinearLayout mTitleLl;
    private PublicFileFragmentFactory mFactory;
    /**
     * One slot per tab, null until the tab is first opened; fragments are kept and hidden rather
     * than removed.
     */
    private BasePublicFileFragment[] mFileFragments;


    @Override
    public View initView(LayoutInflater mInflater) {
        return mInflater.inflate(R.layout.fragment_location_file, null);
    }

    @Override
    protected void initFindViewById(View contentView) {
        mTitleLl = (LinearLayout) contentView.findViewById(R.id.file_title_ll);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared MyConfig.isUpLoad flag every time this fragment resumes.
        MyConfig.isUpLoad = false;
    }

    @Override
    public void initData() {
        mFactory = new PublicFileFragmentFactory();
        mFileFragments = new BasePublicFileFragment[mBottomTexts.length];
        initMenu();
        setDefaultFragment();
    }

    private void setDefaultFragment() {
        mOldPosition = 0;
        mFileFragments[0] = mFactory.createFragment(0);
        getFragmentManager()
                .beginTransaction()
                .add(R.id.frame_layout, mFileFragments[0])
                .commit();
    }

    private void initMenu() {
        // Removing the old views first lets setFragment rebuild the row without duplicating tabs.
        mTitleLl.removeAllViews();
        for (int i = 0; i < mBottomTexts.length; i++) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_linelayout_file_title, mTitleLl, false);
            TextView tvName = (TextView) inflate.findViewById(R.id.tv_name);
            View tvLine1dp = inflate.findViewById(R.id.tv_line_1dp);
            View tvLine2dp = inflate.findViewById(R.id.tv_line_2dp);
            tvName.setText(mBottomTexts[i]);
            if (isVisible[i] == 1) {
                tvName.setSelected(true);
                tvLine1dp.setVisibility(View.GONE);
                tvLine2dp.setVisibility(View.VISIBLE);
            }
            // A final copy of i so each click listener keeps its own tab index.
            final int finalI = i;
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFragment(finalI);
                }
            });
            mTitleLl.addView(inflate);
        }
    }

    public void setFragment(int position) {
        // Tapping the tab that is already selected does nothing.
        if (position != mOldPosition) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            if (mFileFragments[position] == null) {
                mFileFragments[position] = mFactory.createFragment(position);
                transaction.add(R.id.frame_layout, mFileFragments[position]);
            }
            for (int i = 0; i < isVisible.length; i++) {
                if (i == position) {
                    isVisible[i] = 1;
                } else {
                    isVisible[i] = 0;
                }
            }
            initMenu();
            transaction.show(mFileFragments[position]);
           // For a switch from 0 to 2, fragment 2 is created and added, 2 is shown, 0 is hidden,
           // and mOldPosition becomes 2.
           transaction.hide(mFileFragments[mOldPosition]).commit();
            mOldPosition = position;
        }
    }
}
