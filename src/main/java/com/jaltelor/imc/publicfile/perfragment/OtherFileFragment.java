/*
 * Shows other users' shared files by clearing isPersonFragment after base setup.
 */
package com.jaltelor.imc.publicfile.perfragment;

public class OtherFileFragment extends BasePersonFileFragment {

    @Override
    public void initData() {
        super.initData();
        isPersonFragment = false;
    }


}
