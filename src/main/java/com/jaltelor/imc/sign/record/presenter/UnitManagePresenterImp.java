/*
 * Fetches and deletes units and contacts through the HttpMethods sign service and reports each
 * result to a UnitManageView. Every reply is a JSON object whose Jaltelor member carries EID,
 * where 0 means success and ErrorMessage explains a failure. Success, a server error and
 * unparseable JSON each end in one view callback.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.record.model.UnitAllContactBean;
import com.jaltelor.imc.sign.record.view.UnitManageView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class UnitManagePresenterImp implements UnitManagePresenter {
  private UnitManageView mView;
  private HttpMethods mHttpMethods;

  public UnitManagePresenterImp(UnitManageView view) {
    this.mView = view;
    mHttpMethods = HttpMethods.getInstance();
  }

  @Override public void sendRequest(int mPage, String mKeyWord) {
    // This URI is built only to be handed to CacheSubscriber. The request itself goes through
    // getUnitAllContact3 below with the same parameters and a page size of 10.
    Uri.Builder build = new Uri.Builder();
    build.encodedPath(MyConfig.BASE_URL+"EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_GetAll3");
    build.appendQueryParameter("User_ID", MyConfig.USER_ID);
    build.appendQueryParameter("KeyWord", mKeyWord);
    build.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
    build.appendQueryParameter("Page", mPage + "");
    build.appendQueryParameter("PageSize", "10");

    // Cached and fresh results both go through handleResponse, so the view receives getResponse
    // for each delivery.
    CacheSubscriber cacheSubscriber = new CacheSubscriber(build.toString()) {
      @Override protected void getCache(String result) {
        handleResponse(result);
      }

      @Override protected void onResponse(String result) {
        handleResponse(result);
      }
    };

    Observable<ResponseBody> observable = mHttpMethods.getSignService()
        .getUnitAllContact3(MyConfig.SESSION_ID, MyConfig.USER_ID, mKeyWord, MyConfig.UNIT_ID, mPage,
            10);
    mHttpMethods.doSubscribe(observable, cacheSubscriber);
  }

  /**
   * Turns the reply into a list of units with selection cleared and passes it to the view with an
   * empty message. A missing or null Receiver gives an empty list rather than null. Null is passed
   * only on a non-zero EID, with the server's ErrorMessage, or on malformed JSON, with a fixed
   * message.
   */
  private void handleResponse(String result) {
    try {
      JSONObject object = new JSONObject(result);
      JSONObject jaltelor = object.getJSONObject("Jaltelor");
      if (jaltelor.getString("EID").equals("0")) {
        final List<UnitAllContactBean> list = new ArrayList<>();
        final Gson gson = new Gson();

        if (!jaltelor.isNull("Receiver")) {
          JudgeIsJsonArray.judge(jaltelor, "Receiver", new JudgeIsJsonArray.OnJudged() {
            @Override public void judged(JSONObject jsonObject) throws JSONException {
              UnitAllContactBean bean =
                  gson.fromJson(jsonObject.toString(), UnitAllContactBean.class);
              // Every unit starts unselected, so the list's select icons begin off.
              bean.setSelected(false);
              list.add(bean);
            }
          });
        }
        mView.getResponse(list, "");
      } else {
        mView.getResponse(null, jaltelor.getString("ErrorMessage"));
      }
    } catch (JSONException e) {
      mView.getResponse(null, "数据异常");
    }
  }

  /**
   * position is only echoed back to the view in every outcome, so the view can act on the row that
   * was deleted.
   */
  @Override public void delUnit(int unit_id, final int position) {
    MySubscriber mySubscriber = new MySubscriber() {
      // Transport errors run the base handler first and then report a generic failure.
      @Override public void onError(Throwable e) {
        super.onError(e);
        mView.delUnit(false, "删除失败",position);
      }

      @Override protected void onResponse(String result) {
        try {
          JSONObject jaltelor = new JSONObject(result).getJSONObject("Jaltelor");
          if (jaltelor.getInt("EID") == 0) {
            mView.delUnit(true, "删除成功",position);
          } else {
            mView.delUnit(false, jaltelor.getString("ErrorMessage"),position);
          }
        } catch (JSONException e) {
          mView.delUnit(false, "数据异常",position);
        }
      }
    };

    Observable<ResponseBody> observable = mHttpMethods.getSignService()
        .deleteUnit(MyConfig.SESSION_ID, MyConfig.USER_ID, unit_id);
    mHttpMethods.doSubscribe(observable, mySubscriber);
  }

  /**
   * Same flow as delUnit, without a row position.
   */
  @Override public void delOutUser_ID(int outUser_id) {
    MySubscriber mySubscriber = new MySubscriber() {
      @Override public void onError(Throwable e) {
        super.onError(e);
        mView.delOutUser_ID(false, "删除失败");
      }

      @Override protected void onResponse(String result) {
        try {
          JSONObject jaltelor = new JSONObject(result).getJSONObject("Jaltelor");
          if (jaltelor.getInt("EID") == 0) {
            mView.delOutUser_ID(true, "删除成功");
          } else {
            mView.delOutUser_ID(false, jaltelor.getString("ErrorMessage"));
          }
        } catch (JSONException e) {
          mView.delOutUser_ID(false, "数据异常");
        }
      }
    };

    Observable<ResponseBody> observable = mHttpMethods.getSignService()
        .deleteOutUser(MyConfig.SESSION_ID, MyConfig.USER_ID, outUser_id);
    mHttpMethods.doSubscribe(observable, mySubscriber);
  }
}
