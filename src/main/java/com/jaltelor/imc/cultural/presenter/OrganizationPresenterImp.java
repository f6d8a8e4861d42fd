/*
 * Talks to the culture service for the organization screen and hands each result back to
 * OrganizationView. It fetches the unit's organization list, follows or unfollows one, and uploads
 * a new head picture. Every call reads session and user data from MyConfig and runs through
 * HttpMethods.doSubscribe, so results arrive in the MySubscriber callbacks. The static isSuccess
 * check reads EID from the Jaltelor object, and the other presenters reuse it to judge plain
 * action replies.
 */
package com.jaltelor.imc.cultural.presenter;

import com.google.gson.Gson;
import com.jaltelor.imc.cultural.model.OrganizationBean;
import com.jaltelor.imc.cultural.view.OrganizationView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Loads the organization list, follows or unfollows one, and saves an organization's head picture.
 */
public class OrganizationPresenterImp implements OrganizationPresenter {
    private OrganizationView mView;
    private HttpMethods httpMethods;

    public OrganizationPresenterImp(OrganizationView view) {
        mView = view;
        httpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getOrganizationList() {
        // USER_ID and UNIT_ID are parsed as integers here, so a non-numeric value throws before
        // any request is made.
        Observable<ResponseBody> orgList = httpMethods.getCulturalService().getOrgList(MyConfig.SESSION_ID,
                Integer.parseInt(MyConfig.USER_ID), Integer.parseInt(MyConfig.UNIT_ID), MyConfig.UNIT_NAME);
        httpMethods.doSubscribe(orgList, new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("组织列表获取失败");
            }

            @Override
            protected void onResponse(String response) {
                try {
                    // Entries sit under key R of the Jaltelor object, and Gson maps each
                    // JSONObject handed back to an OrganizationBean.
                    JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
                    final Gson gson = new Gson();
                    final List<OrganizationBean> list = new ArrayList<>();
                    JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) {
                            list.add(gson.fromJson(object.toString(), OrganizationBean.class));
                        }
                    });
                    mView.getOrganizationListView(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * isFollow 是当前的关注状态: 0 未关注则关注, 1 已关注则取消关注
     */
    @Override
    public void changeFollow(final int orgId, String parents, int isFollow) {
        // Only 0 leads to add_Follow, which also sends the user name and parent value. Any other
        // state, including 2, leads to delete_Follow.
        Observable<ResponseBody> observable = isFollow == 0
                ? httpMethods.getCulturalService().add_Follow(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME, orgId, parents)
                : httpMethods.getCulturalService().delete_Follow(MyConfig.SESSION_ID, MyConfig.USER_ID, orgId);
        httpMethods.doSubscribe(observable, new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network failure reaches the view as a failed change for the same orgId.
                mView.changeFollow(false, orgId);
            }

            @Override
            protected void onResponse(String response) {
                mView.changeFollow(isSuccess(response), orgId);
            }
        });
    }

    @Override
    public void changeHeadPic(int orgId, String organizationName, String picPath, String base64) {
        // Only the file name is sent: for "x/y/head.jpg" that is "head.jpg". A path without a
        // slash is sent whole, because lastIndexOf gives -1 and the substring starts at 0.
        String picName = picPath.substring(picPath.lastIndexOf('/') + 1);
        Observable<ResponseBody> observable = httpMethods.getCulturalService().save_HeadPortrait(MyConfig.SESSION_ID,
                MyConfig.USER_ID, MyConfig.USER_NAME, orgId, organizationName, picName, base64);
        httpMethods.doSubscribe(observable, new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.changeHeadView(false);
            }

            @Override
            protected void onResponse(String response) {
                mView.changeHeadView(isSuccess(response));
            }
        });
    }

    /**
     * True only when Jaltelor.EID is the string "0". A missing field or an unparsable reply counts
     * as failure instead of throwing.
     */
    static boolean isSuccess(String response) {
        try {
            return new JSONObject(response).getJSONObject("Jaltelor").getString("EID").equals("0");
        } catch (JSONException e) {
            return false;
        }
    }
}
