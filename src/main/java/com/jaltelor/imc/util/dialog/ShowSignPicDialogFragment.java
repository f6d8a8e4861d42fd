/*
 * Shows one sign-out record in a dialog (unit name, user name, time span, location and photos) and
 * lets the user step to the previous or next record. initData copies the shared id list from
 * RecordCommentFragment and finds the index that matches the "user_id" and "outuser_id" arguments.
 * It then calls sendRequest, and the arrow listeners call it again after moving parentPosition.
 * sendRequest subscribes through HttpMethods with a CacheSubscriber whose cache callback and
 * response callback both feed handleResponse. handleResponse parses the JSON, fills the text views
 * and hands the photo list to getPicView, which inflates one image row per photo.
 */
package com.jaltelor.imc.util.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.picture.CheckPictureActivity;
import com.jaltelor.imc.sign.comment.RecordCommentFragment;
import com.jaltelor.imc.sign.comment.model.SignBean;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.util.base.BaseSignDialogFragment;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ShowSignPicDialogFragment extends BaseSignDialogFragment {
    private TextView mUserNameTv;
    private TextView mUnitNameTv;
    private TextView mNoThingTv;
    private TextView mDateTv;
    private TextView mLocationTv;
    private LinearLayout mPic_Ll;
    private ImageView mPreviousImg;
    private ImageView mNextImg;
    private ImageView mCloseImg;
    /**
     * Records that can be stepped through; each map holds an "userId" and an "outuserid" entry,
     * read by both initData and the arrow listeners.
     */
    private List<Map<String, Integer>> mOutUserList;
    /**
     * Index into mOutUserList of the record being shown; it stays 0 when no entry matches the
     * arguments.
     */
    private int parentPosition;
    private HttpMethods mHttpMethods;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_show_sign_pic, container, false);
    }

    @Override
    protected void initFindView(View rootView) {
        mUserNameTv = (TextView) rootView.findViewById(R.id.tv_username);
        mUnitNameTv = (TextView) rootView.findViewById(R.id.tv_unit_name);
        mNoThingTv = (TextView) rootView.findViewById(R.id.tv_nothing);
        mDateTv = (TextView) rootView.findViewById(R.id.tv_date);
        mLocationTv = (TextView) rootView.findViewById(R.id.tv_location);
        mPic_Ll = (LinearLayout) rootView.findViewById(R.id.pic_ll);
        mPreviousImg = (ImageView) rootView.findViewById(R.id.pic_previous);
        mNextImg = (ImageView) rootView.findViewById(R.id.pic_next);
        mCloseImg = (ImageView) rootView.findViewById(R.id.pic_close);
    }

    @Override
    protected void initData() {
        // Without arguments nothing is loaded and the dialog stays open empty.
        if (getArguments() != null) {
            //上一页、下一页用到的集合
            mOutUserList = new ArrayList<>();
            //网络请求对象
            mHttpMethods = HttpMethods.getInstance();

            if (getArguments().containsKey("user_id")) {
                mOutUserList.addAll(RecordCommentFragment.idList);
                int user_id = getArguments().getInt("user_id", 0);
                int outuser_id = getArguments().getInt("outuser_id", 0);
                for (int i = 0; i < mOutUserList.size(); i++) {
                    // Compares unboxed Integers with the int arguments; if several entries match,
                    // the last one wins because the loop does not break.
                    if (mOutUserList.get(i).get("userId") == user_id
                            && mOutUserList.get(i).get("outuserid") == outuser_id) {
                        parentPosition = i;
                    }
                }
                sendRequest(outuser_id, user_id);
            } else {
                // A dialog opened without a "user_id" argument closes at once.
                dismiss();
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        //上一条签到
        mPreviousImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first record with a toast; for example, at index 2 a click moves to
                // 1 and loads that record.
                if (parentPosition != 0) {
                    parentPosition--;
                    Integer outuserid = mOutUserList.get(parentPosition).get("outuserid");
                    Integer userid = mOutUserList.get(parentPosition).get("userId");
                    sendRequest(outuserid, userid);
                } else {
                    parentPosition = 0;
                    MyConfig.makeToast(getString(R.string.no_more));
                }
            }
        });
        //下一条签到
        mNextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least two records and a position before the last; with 3 records at
                // index 2 the click only shows the toast.
                if (mOutUserList.size() > 1 && parentPosition != mOutUserList.size() - 1) {
                    parentPosition++;
                    Integer outuserid = mOutUserList.get(parentPosition).get("outuserid");
                    Integer userid = mOutUserList.get(parentPosition).get("userId");
                    sendRequest(outuserid, userid);
                } else {
                    MyConfig.makeToast(getString(R.string.no_more));
                }
            }
        });
        //关闭界面
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 请求网络
     *
     * @param outuserid
     * @param userid
     */
    private void sendRequest(int outuserid, int userid) {
        // The URL built here goes only into CacheSubscriber's constructor; the request itself is
        // made by getSingleDetail.
        final Uri.Builder baseUrl = new Uri.Builder();
        baseUrl.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/OutUser_Single");
        baseUrl.appendQueryParameter("User_ID", MyConfig.USER_ID);
        baseUrl.appendQueryParameter("OutUser_ID", outuserid + "");

        CacheSubscriber subscriber = new CacheSubscriber(baseUrl.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("网络出错！");
            }

            @Override
            protected void getCache(String result) {
                handleResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }

        };
        // Integer.parseInt throws NumberFormatException if MyConfig.USER_ID is not a plain integer
        // string.
        Observable<ResponseBody> getSingle = mHttpMethods.getSignService().getSingleDetail(MyConfig.SESSION_ID, Integer.parseInt(MyConfig.USER_ID), outuserid);
        mHttpMethods.doSubscribe(getSingle, subscriber);
    }

    /**
     * Fills the dialog from the "Jaltelor" object. Names are set for any EID; the times, location and
     * photos are set only when EID is "0". A JSONException stops the update part way and leaves
     * earlier views as set.
     */
    private void handleResponse(String result) {
        try {
            JSONObject jsonObjectResult = new JSONObject(result);
            JSONObject jsonObject = jsonObjectResult.getJSONObject("Jaltelor");
            mUnitNameTv.setText(jsonObject.getString("OutUnitName"));
            mUserNameTv.setText(jsonObject.getString("UserName"));
            if (jsonObject.getString("EID").equals("0")) {
                //解析签到信息
                Gson gson = new Gson();
                final List<SignBean> signBeanList = new ArrayList<>();
                JudgeIsJsonArray.judge(jsonObject, "Sign", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject) throws JSONException {
                        SignBean Bean = gson.fromJson(jsonObject.toString(), SignBean.class);
                        signBeanList.add(Bean);
                    }
                });

                // Expects at least one Sign entry; get(0) on an empty list throws
                // IndexOutOfBoundsException, which the JSONException catch does not handle.
                mLocationTv.setText(signBeanList.get(0).getAddress());

                //时间
                String firstTime = signBeanList.get(0).getDate();
                // Keeps characters 8 to 4 from the end, so a date ending in " 08:30:00" gives
                // "08:30"; a date shorter than 8 characters throws here.
                firstTime = firstTime.substring(firstTime.length() - 8, firstTime
                        .length() - 3);
                String lastTime = "";
                // If the last date is shorter than 8 characters, substring throws
                // StringIndexOutOfBoundsException, which is caught here, and lastTime keeps the
                // whole unsliced date.
                try {
                    lastTime = signBeanList.get(signBeanList.size() - 1).getDate();
                    lastTime = lastTime.substring(lastTime.length() - 8,
                            lastTime.length() - 3);
                } catch (IndexOutOfBoundsException e) {
                }
                // With one Sign entry first and last are the same and only "08:30" is shown;
                // otherwise a range like "08:30 - 17:45" is shown.
                if (firstTime.equals(lastTime)) {
                    mDateTv.setText(firstTime);
                } else {
                    mDateTv.setText(firstTime + " - " + lastTime);
                }

                //解析图片
                final Gson gson1 = new Gson();
                final List<SignInfoBean.JaltelorBean.PicBean> picBeanList = new ArrayList<>();
                JudgeIsJsonArray.judge(jsonObject, "Pic", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject) throws JSONException {
                        SignInfoBean.JaltelorBean.PicBean picBean = gson1.fromJson(jsonObject.toString(),
                                SignInfoBean.JaltelorBean.PicBean.class);
                        picBeanList.add(picBean);
                    }
                });

                // Only the first Pic entry's URL decides whether photos or the empty-state text is
                // shown; an empty Pic list throws here.
                if (picBeanList.get(0).getPicUrl() != null) {
                    mNoThingTv.setVisibility(View.GONE);
                    mPic_Ll.setVisibility(View.VISIBLE);
                    //逆序集合
                    Collections.reverse(picBeanList);
                    getPicView(picBeanList);
                } else {
                    mNoThingTv.setVisibility(View.VISIBLE);
                    mPic_Ll.setVisibility(View.GONE);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 渲染图片视图
     *
     * @param picBeanList 图片集合
     */
    private void getPicView(List<SignInfoBean.JaltelorBean.PicBean> picBeanList) {
        // A reply that arrives after the dialog closed has no screen to fill.
        if (getActivity() == null) {
            return;
        }
        // Clears earlier rows so stepping to another record replaces its photos instead of adding
        // to them.
        mPic_Ll.removeAllViews();
        //获取图片链接集合
        final List<String> picUrlList = new ArrayList<>();
        for (SignInfoBean.JaltelorBean.PicBean picBean : picBeanList) {
            // Each photo URL is the base URL, the upload folder and the server's relative path.
            picUrlList.add(MyConfig.BASE_URL + "Upload/MSGSignOut/" + picBean.getPicUrl());
        }

        for (int i = 0; i < picUrlList.size(); i++) {
            // Inflated with the row container as parent so its layout params apply, but not
            // attached until addView on the next line.
            View pic_view = LayoutInflater.from(getActivity()).inflate(R.layout.item_pic_sign_diaolog, mPic_Ll, false);
            mPic_Ll.addView(pic_view);

            final ImageView mPic = (ImageView) pic_view.findViewById(R.id.pic_sign);
            ImageLoader.getInstance().displayImage(picUrlList.get(i), mPic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    /**
                     * 计算图片宽高
                     */
                    if (getActivity() == null) {
                        // The image can finish loading after the dialog has gone, and there is no
                        // window to measure then.
                        return;
                    }
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int imgWidth = dm.widthPixels;
                    // Scales the image to screen width and keeps its aspect ratio; a 540x400
                    // bitmap on a 1080-pixel screen gets a factor of 2.0 and a height of 800.
                    float imgScaling = (float) imgWidth / loadedImage.getWidth();
                    float imgHeight = loadedImage.getHeight() * imgScaling;

                    ViewGroup.LayoutParams para = mPic.getLayoutParams();
                    para.width = imgWidth;
                    para.height = (int) imgHeight;
                    mPic.setLayoutParams(para);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // Copies the loop index into a final local so each click listener opens the viewer at
            // its own photo.
            final int finalI = i;
            mPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), CheckPictureActivity.class);
                    intent.putExtra("position", finalI);
                    intent.putExtra("kind", "url");
                    // The whole URL list goes to CheckPictureActivity, so the viewer can page
                    // through every photo; ArrayList is Serializable.
                    intent.putExtra("list", (Serializable) picUrlList);
                    ShowSignPicDialogFragment.this.startActivity(intent);
                }
            });
        }
    }
}
