/*
 * Shows personal shared files, setting isPersonFragment after base setup.
 */
package com.jaltelor.imc.publicfile.perfragment;

public class PersonFileFragment extends BasePersonFileFragment {


    @Override
    public void initData() {
        super.initData();
        isPersonFragment = true;
    }


}
