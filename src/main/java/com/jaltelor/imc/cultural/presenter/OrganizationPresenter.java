package com.jaltelor.imc.cultural.presenter;

public interface OrganizationPresenter {

    void getOrganizationList();

    void changeFollow(int orgId, String parents, int isFollow);

    /**
     * base64 carries the new picture as a Base64 string.
     */
    void changeHeadPic(int orgId, String organizationName, String picPath,String base64);
}
