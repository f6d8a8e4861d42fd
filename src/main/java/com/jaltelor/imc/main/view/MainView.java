/*
 * Callbacks the main screen receives for daily entries, new versions, the user's head image and
 * group-send authority results.
 */
package com.jaltelor.imc.main.view;

import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.homepage.model.VersionBean;

public interface MainView {

    void autoDaily();
    void autoDailySuccess(boolean error , DailyBean response);
    void findNewVersion(VersionBean response);
    void getUserHead(String head);
    void setHead(boolean isSuccess);
    void setHeadSucceed(String succeedMsg);
    void getGroupSendAuthority(boolean isSuccess);
}
