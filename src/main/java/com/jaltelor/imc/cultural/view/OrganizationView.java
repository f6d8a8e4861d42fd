/*
 * Callbacks delivering an OrganizationBean list, a follow change at a list position, and a
 * head-change success flag.
 */
package com.jaltelor.imc.cultural.view;

import com.jaltelor.imc.cultural.model.OrganizationBean;

import java.util.List;

public interface OrganizationView {

    void getOrganizationListView(List<OrganizationBean> list);

    void changeFollow(boolean isFollowed, int position);

    void changeHeadView(boolean isSuccess);
}
