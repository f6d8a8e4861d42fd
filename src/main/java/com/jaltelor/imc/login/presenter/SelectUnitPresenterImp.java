/*
 * Loads the data a SelectUnitView needs to pick a unit: the full area tree, the hot areas, the
 * units inside one area, and units matching a keyword. Each public method issues an OkGo GET and
 * logs the URL and body. On success it hands the body to a private parser, which unwraps the root
 * object's single wrapper key, converts entries into AreaBean with Gson, and calls the matching
 * view method with the list and an empty message. A failed request reports null with a failure
 * message, and a JSON error reports a data-error message. The first three requests fall back to a
 * cached body when the network fails.
 */
package com.jaltelor.imc.login.presenter;

import com.jaltelor.imc.login.model.AreaBean;
import com.jaltelor.imc.login.view.SelectUnitView;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectUnitPresenterImp implements SelectUnitPresenter {
    private SelectUnitView mView;

    public SelectUnitPresenterImp(SelectUnitView view) {
        mView = view;
    }


    @Override
    public void getAllArea() {
        //    获取所有区县
        LogUtils.e("登录-----选择单位--获取所有区县---url=" + "http://www.unitservice.example/EduPlate/MobileManageCenter/InterfaceJson.asmx/Area_GetXD");
        LogUtils.e("登录-----选择单位--获取所有区县---APP_ID=" + 1);
        OkGo.<String>get("http://www.unitservice.example/EduPlate/MobileManageCenter/InterfaceJson.asmx/Area_GetXD")
                .params("App_ID", 1)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e("登录-----选择单位-获取所有区县---获取成功：" + response.body());
                        // Each response gets a fresh list, which handleAllAreaResponse fills and
                        // passes to the view even when parsing stops partway.
                        List<AreaBean> list = new ArrayList<AreaBean>();
                        handleAllAreaResponse(response.body(), list);

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e("登录-----选择单位--获取所有区县--返回失败：" + response.body());
                        // Failure passes null rather than an empty list, so the view has to check
                        // for null before reading it.
                        mView.getAllAreaList(null, "请求失败");
                    }
                });
    }

    //    处理所有区县获取数据的返回
    private void handleAllAreaResponse(String response, List<AreaBean> list) {
        try {
            JSONObject root = new JSONObject(response);
            JSONObject area = root.getJSONObject("Jaltelor");
            handleResponse(area, list);
            mView.getAllAreaList(list, "");
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the view still receives the same list, holding whatever areas were
            // added before the exception, together with the error text.
            mView.getAllAreaList(list, "数据异常:" + e.getMessage());
        }
    }


    /*递归解析区县*/
    private void handleResponse(JSONObject object, final List<AreaBean> dateList) throws JSONException {
        // Each object found under "Area" becomes an AreaBean, and that same object is then parsed
        // again for its own nested "Area" entries into childList. The child list is complete
        // before it is attached and before the parent is added, so dateList receives parents in
        // order with their whole subtrees. Example: an area object holding two nested area objects
        // yields one bean whose child list has those two beans.
        JudgeIsJsonArray.judge(object, "Area", new JudgeIsJsonArray.OnJudged() {
            @Override
            public void judged(JSONObject object1) throws JSONException {
                Gson gson = new Gson();
                AreaBean data = gson.fromJson(object1.toString(), AreaBean.class);
                // setArea(true) is what UnitListViewAdapter reads to show the next-level arrow;
                // the unit parsers set false.
                data.setArea(true);
                ArrayList<AreaBean> childList = new ArrayList<AreaBean>();
                handleResponse(object1, childList);
                data.setAreaBeanList(childList);
                dateList.add(data);
            }
        });

    }

    @Override
    public void getUnit(final AreaBean areaBean, String keyWords) {
        //    获取本区县的所有学校单位
        LogUtils.e("登录-----选择单位--获取本区县所有学校单位---url=" + "http://www.unitservice.example/EduPlate/MobileManageCenter/InterfaceJson.asmx/Unit_GetList");
        // areaBean must not be null, since its ID is read here and sent as Area_ID.
        LogUtils.e("登录-----选择单位--获取本区县所有学校单位---Area_ID=" + areaBean.getID() + "---KeyWord=" + keyWords);
        OkGo.<String>get("http://www.unitservice.example/EduPlate/MobileManageCenter/InterfaceJson.asmx/Unit_GetList")
                .params("Area_ID", areaBean.getID())
                .params("KeyWord", keyWords)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e("登录-----选择单位--获取本区县所有学校单位--获取成功：" + response.body());
                        // The area passes through so the parser can return it alongside the list.
                        handleUnitListResponse(response.body(), areaBean);

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e("登录-----选择单位--获取本区县所有学校单位--返回失败：" + response.body());
                        // The requested area comes back with every outcome, failure included, so
                        // each result can be matched to the area it was asked for.
                        mView.getUnitList(null, "请求失败", areaBean);
                    }
                });
    }

    private void handleUnitListResponse(String response, final AreaBean areaBean) {
        try {
            final Gson gson = new Gson();
            JSONObject root = new JSONObject(response);
            JSONObject item = root.getJSONObject("Jaltelor");
            final List<AreaBean> list = new ArrayList<>();
            JudgeIsJsonArray.judge(item, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    // This local areaBean shadows the parameter. The parsed entries are marked as
                    // units, while the call below still passes the requested area.
                    AreaBean areaBean = gson.fromJson(object.toString(), AreaBean.class);
                    areaBean.setArea(false);
                    list.add(areaBean);
                }
            });
            mView.getUnitList(list, "", areaBean);
        } catch (JSONException e) {
            e.printStackTrace();
            mView.getUnitList(null, "数据异常:" + e.getMessage(), areaBean);
        }
    }

    @Override
    public void getHotArea() {
//        获取热门区县
        LogUtils.e("登录-----获取热门区县-----url=" + "http://www.unitservice.example/EduPlate/MobileManageCenter/InterfaceJson.asmx/Area_GetListHot");
        OkGo.<String>get("http://www.unitservice.example/EduPlate/MobileManageCenter/InterfaceJson.asmx/Area_GetListHot")
                .params("App_ID", 1)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 LogUtils.e("登录-----获取热门区县----获取成功：" + response.body());
                                 handleHotAreaResponse(response.body());

                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 LogUtils.e("登录-----获取热门区县----返回失败：" + response.body());
                                 mView.getHotAreaList(null, "请求失败");
                             }
                         }

                );

    }

    private void handleHotAreaResponse(String response) {

        try {
            JSONObject root = new JSONObject(response);
            JSONObject item = root.getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            final List<AreaBean> list = new ArrayList<>();
            JudgeIsJsonArray.judge(item, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    AreaBean areaBean = gson.fromJson(object.toString(), AreaBean.class);
                    // Hot entries carry their id and name in Area_ID and AreaName. Copying them
                    // into ID and Name lets a hot area be passed to getUnit, which sends getID(),
                    // and be labelled through getName in UnitListViewAdapter.
                    areaBean.setID(areaBean.getArea_ID());
                    areaBean.setName(areaBean.getAreaName());
                    list.add(areaBean);
                }
            });
            mView.getHotAreaList(list, "");
        } catch (JSONException e) {
            e.printStackTrace();
            mView.getHotAreaList(null, "数据异常:" + e.getMessage());
        }
    }

    @Override
    public void searchUnit(String keyWords) {
//        搜索学校
        LogUtils.e("登录-----搜索学校-----url=" + "http://www.unitservice.example/EduPlate/MobileManageCenter/InterfaceJson.asmx/Unit_GetList3");
        // Unlike the other three requests, no cache mode is set here, so a failed search has no
        // cached fallback.
        OkGo.<String>get("http://www.unitservice.example/EduPlate/MobileManageCenter/InterfaceJson.asmx/Unit_GetList3")
                .params("App_ID", 1)
                .params("Keyword", keyWords)
                .params("jsonpCallback", "")
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 LogUtils.e("登录-----搜索学校----获取成功：" + response.body());
                                 handleSearchUintResponse(response.body());
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 LogUtils.e("登录-----搜索学校----返回失败：" + response.body());
                                 mView.getSearchUnitList(null, "请求失败");
                             }
                         }

                );

    }

    private void handleSearchUintResponse(String response) {

        try {
            final Gson gson = new Gson();
            JSONObject root = new JSONObject(response);
            JSONObject item = root.getJSONObject("Jaltelor");
            final List<AreaBean> list = new ArrayList<>();
            JudgeIsJsonArray.judge(item, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    AreaBean mAreaBean = gson.fromJson(object.toString(), AreaBean.class);
                    // Search results are units, so they are marked non-area and get no arrow in
                    // UnitListViewAdapter.
                    mAreaBean.setArea(false);
                    list.add(mAreaBean);
                }
            });
            mView.getSearchUnitList(list, "");
        } catch (JSONException e) {
            e.printStackTrace();
            mView.getSearchUnitList(null, "数据异常:" + e.getMessage());
        }
    }


}
