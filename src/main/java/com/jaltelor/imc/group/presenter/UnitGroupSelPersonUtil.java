/*
 * Adds multi-selection to the organization tree. Each row gets a select image, and tapping it
 * flips the node's isSelect. getUnitPerson collects the result: it walks the tree for the topmost
 * selected nodes, adds selected people straight to mPersonList, and sends one User_GetList request
 * per selected group, appending that group's members as the replies arrive. Once every group has
 * answered, the listener receives getList(), which holds one map per person plus any mSendList
 * entries left over. mSendList holds preselected users whose rows are drawn as selected, and
 * mSelList holds users whose rows are drawn unselected.
 */
package com.jaltelor.imc.group.presenter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DensityUtil;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 在UnitGroupContentUtil的基础上实现了多选功能，需要外界传入UnitGroupBean，UnitGroupBean要进行isSelect状态的初始化
 */
public class UnitGroupSelPersonUtil extends UnitGroupContentUtil {
    /**
     * Preselected users as maps with an Integer User_ID. Entries are removed as their rows are
     * drawn or deselected, and whatever remains is appended by getList. The list stays null with
     * the two-argument constructor.
     */
    private List<Map<String, Object>> mSendList;
    private HttpMethods mHttpMethods;
    /**
     * People gathered by getUnitPerson: those selected directly plus the members fetched for
     * selected groups.
     */
    private List<UnitGroupBean> mPersonList;
    /**
     * Selected groups whose members still have to be fetched by getGroupPerson.
     */
    private List<UnitGroupBean> mGroupList;
    /**
     * Topmost selected nodes found by getListParent; it can hold both people and groups.
     */
    private List<UnitGroupBean> mGroupAndPersonList;
    /**
     * Users whose rows are forced to unselected; here User_ID is compared as a String.
     */
    private List<Map<String, Object>> mSelList;
    private OnAllPersonGetListener mListener;
    /**
     * This counts groups whose members have answered in getGroupPerson. The listener fires once it
     * equals the number of selected groups.
     */
    private  int mGroupLayer=0;


    /**
     * The caller's lists are kept by reference, and mSendList is changed in place, so the caller
     * sees entries disappear from it.
     */
    public UnitGroupSelPersonUtil(LinearLayout linearLayout, UnitGroupBean object, List<Map<String, Object>> sendList, List<Map<String, Object>> selList) {
        super(linearLayout, object);
        mSendList = sendList;
        mSelList = selList;
        init();
    }

    public UnitGroupSelPersonUtil(LinearLayout linearLayout, UnitGroupBean object) {
        super(linearLayout, object);
        init();
    }

    private void init() {
        mHttpMethods = HttpMethods.getInstance();
        mPersonList = new ArrayList<>();
        mGroupList = new ArrayList<>();
        mGroupAndPersonList = new ArrayList<>();
    }

    /**
     * 单位组织的建筑
     *
     * @param object
     * @param linearLayout
     */
    @Override
    protected void groupView(final UnitGroupBean object, LinearLayout linearLayout) {
        // Unlike the parent's version, the layout is inflated against linearLayout without
        // attaching it, and the row also gets an add image.
        View v = mInflater.inflate(R.layout.item_group_select,linearLayout,false);
        final LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_content);
        TextView groupName = (TextView) v.findViewById(R.id.tv_name);
        groupName.setText(object.getName());
        final RelativeLayout parentLl = (RelativeLayout) v.findViewById(R.id.rl_parent);
        int padding = mDensityUtil.dip2px(8);
        parentLl.setPadding((object.getLayer()+1) * padding, padding, padding, padding);
        ImageView arrowIv = (ImageView) v.findViewById(R.id.iv_arrow);
        // Tapping the row still expands it through the inherited GroupOnClickListener; only the
        // add image toggles selection.
        v.setOnClickListener(new GroupOnClickListener(ll, object,arrowIv));
        linearLayout.addView(v);
        ImageView addiv = (ImageView) v.findViewById(R.id.iv_add_bac);
        // The image is registered on both the parent's and this node's SelIvList; the parent link
        // is set by the presenter's handleResponse.
        object.getParentObject().getSelIvList().add(addiv);
        object.getSelIvList().add(addiv);
        object.setAddIv(addiv);
        addiv.setOnClickListener(new OnAddClickListener(object));
    }

    /**
     * 根据已选人员的mSendList和网络请求获取的人员列表list进行对比去除掉重复的
     */
    public synchronized void initList(UnitGroupBean unitGroupBean) {
        // Removes from mSendList each user whose User_ID equals the ID of one of the node's direct
        // children. For example, mSendList [{User_ID:5}, {User_ID:9}] with children 5 and -3
        // leaves [{User_ID:9}]. The break means each map is removed at most once.
        Iterator<Map<String, Object>> iterator = mSendList.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> map = iterator.next();
            // The cast requires User_ID to be an Integer.
            int ID = (int) map.get("User_ID");
            for (int i = 0; i < unitGroupBean.getList().size(); i++) {
                int ID_1 = unitGroupBean.getList().get(i).getID();
                if (ID_1 == ID) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    //单位组织的人员的建筑
    @Override
    protected void personView(final UnitGroupBean object, LinearLayout linearLayout) {
        UnitGroupBean parentObject = object.getParentObject();
        if (mSendList != null) {
            // Matches are removed from a copy, because removing from mSendList inside its own
            // for-each loop would throw ConcurrentModificationException. The copy then replaces
            // mSendList's contents.
            List<Map<String, Object>> sendList = new ArrayList<>();
            sendList.addAll(mSendList);
            for (Map<String, Object> map : mSendList) {
                try {
                    int ID=object.getID();
                    if ((int) map.get("User_ID")==ID){
                        // For example, with mSendList [{User_ID:5}, {User_ID:9}], drawing person 5
                        // marks the row selected and leaves mSendList as [{User_ID:9}].
                        object.setSelect(true);
                        sendList.remove(map);
                    }
                } catch (ClassCastException e) {
                }
            }
            mSendList.clear();
            mSendList.addAll(sendList);
        }
        if (mSelList != null) {
            for (Map<String, Object> map : mSelList) {
                String userId = "" + object.getID();
                // The ID is compared as text, so person 5 matches a map whose User_ID is "5".
                if (((String) map.get("User_ID")).equals(userId)) {
                    object.setSelect(false);
                }
            }
        }

        // This check runs after the mSelList one, so a selected parent overrides it and forces the
        // child to selected.
        if (parentObject.isSelect()) {
            object.setSelect(true);
        }
        List<ImageView> selList = parentObject.getSelIvList();
        int parentLayer=parentObject.getLayer();
        int layer = parentLayer + 1;
        View v = mInflater.inflate(R.layout.item_group_select_child,linearLayout,false);
        TextView personName = (TextView) v.findViewById(R.id.tv_name);
        personName.setText(object.getName());
        final int padding = new DensityUtil(mAppContext).dip2px(8f);

        final RelativeLayout ll = (RelativeLayout) v.findViewById(R.id.rl_content);
        ImageView image = (ImageView) v.findViewById(R.id.iv_add_bac);
        if (object.isSelect()){
            image.setImageResource(R.drawable.pic_group_select_on);
        }
        // A person marked as not selectable only shows a toast and never toggles selection.
        if (!object.isCanSelect()){
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyConfig.makeToast("成员已存在！");
                }
            });
        }else{
            v.setOnClickListener(new OnAddClickListener(object));
        }
            // The image is added to the parent's list as well as the node's own.
            selList.add(image);
            object.getSelIvList().add(image);
            object.setAddIv(image);
        // Indentation comes from the parent's layer: with a parent on layer 1, p is 3, so the left
        // padding is 3*8dp = 24dp.
        int p = layer + 1;
        ll.setPadding(p * padding, padding, padding, padding);
        linearLayout.addView(v);
    }
    /**
     * Depth-first walk over loaded children only. A selected node is taken as a whole and its
     * subtree is not searched; an unselected node is descended into. For example, root [A
     * unselected -> (p1 selected, group B selected), C selected] yields [p1, B, C].
     */
    private void getListParent(UnitGroupBean unitGroupBean) {
        List<UnitGroupBean> list=unitGroupBean.getList();
        for (int i = 0; i <list.size(); i++) {
            UnitGroupBean unitGroupBean1=list.get(i);
            if (unitGroupBean1.isSelect()){
                mGroupAndPersonList.add(unitGroupBean1);
            }else{
                getListParent(unitGroupBean1);
            }
        }


    }
    /**
     * Splits selected nodes by sign: a positive ID is a person, anything else a group to be
     * fetched.
     */
    private void getPerson(List<UnitGroupBean> list) {
        for (int i = 0; i <list.size(); i++) {
            UnitGroupBean unitGroupBean1=list.get(i);
            if (unitGroupBean1.isSelect()){
                if (unitGroupBean1.getID()>0){
                    mPersonList.add(unitGroupBean1);
                }else{
                    mGroupList.add(unitGroupBean1);
                }
            }
        }
    }

    private void getGroupPerson() {
        mGroupLayer=0;
        for (int i = 0; i <mGroupList.size(); i++) {
            // Group IDs are negated back to server IDs, so the node with ID -12 requests Org_ID
            // 12.
            final int orgId = -mGroupList.get(i).getID();
            //创建请求
            Uri.Builder builder = new Uri.Builder();
            builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/User_GetList");
            builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
            builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
            builder.appendQueryParameter("Org_ID", "" + orgId);
            //请求
            CacheSubscriber subscriber = new CacheSubscriber<String>(builder.toString()) {
                // Each subscriber remembers the members it added, whether it has counted toward
                // mGroupLayer, and whether a cached reply arrived.
                private final List<UnitGroupBean> mAdded = new ArrayList<>();
                private boolean mCounted, mCached;

                @Override
                protected void getCache(String s) {
                    LogUtils.e("多选人------单位群组--------获取单位群组下的人员:" + s);
                    mCached = true;
                    onGroupResponse(s);
                }

                @Override
                protected void onResponse(String s) {
                    onGroupResponse(s);
                    onGroupDone();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Only a failure after a cached reply counts the group as answered.
                    if (mCached) {
                        onGroupDone();
                    }
                }

                private void onGroupResponse(String s) {
                    // A later answer for the same group replaces the members of the earlier one.
                    mPersonList.removeAll(mAdded);
                    mAdded.clear();
                    // Members appended by this reply lie from start to the end of the list. For
                    // example, with size 4 and 3 new members, indices 4 to 6 are copied into
                    // mAdded so a later reply can remove exactly them.
                    int start = mPersonList.size();
                    handleResponse(s);
                    mAdded.addAll(mPersonList.subList(start, mPersonList.size()));
                }

                // A group has answered once the network replies, or fails after its cached members
                // came, so the listener fires once, with the fresh members where they came.
                private void onGroupDone() {
                    if (!mCounted) {
                        mCounted = true;
                        mGroupLayer++;
                        // With three selected groups, the listener fires when the third distinct
                        // group completes.
                        if (mGroupLayer == mGroupList.size() && mListener != null) {
                            mListener.onAllPersonGet(getList());
                        }
                    }
                }
            };
            Observable<ResponseBody> observable = mHttpMethods.getMoreService().getGroupUser(MyConfig.USER_ID,
                   MyConfig.UNIT_ID, MyConfig.SESSION_ID, orgId, true);
            mHttpMethods.doSubscribe(observable, subscriber);

        }

    }

    /**
     * A one-argument overload, separate from the presenter method. It appends one bare person per
     * JSON entry, with no layer or parent, and never clears mPersonList.
     */
    private void handleResponse(String society) {
        new JsonHandler(society, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject jsonObject) throws JSONException {
                UnitGroupBean unitGroupBean = new UnitGroupBean();
                unitGroupBean.setID(jsonObject.getInt("User_ID"));
                unitGroupBean.setName(jsonObject.getString("UserName"));
                mPersonList.add(unitGroupBean);
            }
        }).handler();
    }

    /**
     * Entry point for collecting the selection. With no selected groups, the listener fires right
     * away in this call; otherwise it fires from the last group's reply callback.
     */
    public void getUnitPerson(){
        mPersonList.clear();
        mGroupList.clear();
        mGroupAndPersonList.clear();
        getListParent(mUnitGroupBean);
        getPerson(mGroupAndPersonList);
        // Both branches reach the listener only if one has been set; otherwise nothing is
        // reported.
        if (mGroupList.size()>0){//群组中的人员的查询
            getGroupPerson();
        }else{
            if (mListener!=null){
                mListener.onAllPersonGet(getList());
            }
        }

    }
    public List<Map<String,Object>> getList(){
        // New maps are built with an Integer User_ID, UserName and from set to "unitGroup".
        // Leftover mSendList maps are then appended as they are. No duplicates are removed, so a
        // user in two selected groups appears twice.
        List<Map<String,Object>> list = new ArrayList<>();
        for (int i = 0; i <mPersonList.size(); i++) {
            UnitGroupBean unitGroupBean=mPersonList.get(i);
            Map<String,Object> map= new HashMap<>();
            map.put("User_ID",unitGroupBean.getID());
            map.put("UserName",unitGroupBean.getName());
            map.put("from","unitGroup");
            list.add(map);
        }

        if (mSendList!=null&&mSendList.size()>0){
            list.addAll(mSendList);
        }

        return list;
    }

    public void setOnAllPersonGetListener(OnAllPersonGetListener listener) {
        mListener = listener;
    }

    public interface OnAllPersonGetListener {
        void onAllPersonGet(List<Map<String, Object>> mSendList);
    }

    /**
     * 选中人员的具体运算
     */
    class OnAddClickListener implements View.OnClickListener {
        /**
         * Toggles selection for a person or a group.
         */
        private UnitGroupBean object;

        public OnAddClickListener(UnitGroupBean object) {
            this.object = object;
        }

        @Override
        public void onClick(View v) {
            int id = object.getID();
            if (!object.isSelect()) {
                object.setSelect(true);
            } else {
                object.setSelect(false);
                // Deselecting a child of a selected parent calls the parent's
                // setStateSingle(false).
                if (object.getParentObject().isSelect()){
                    object.getParentObject().setStateSingle(false);
                }
                if (mSendList != null) {
                    for (int i = 0; i < mSendList.size(); i++) {
                        // Deselecting also removes a matching preselected user from mSendList; the
                        // cast requires an Integer User_ID.
                        int iID = (int) mSendList.get(i).get("User_ID");
                        if (id == iID) {
                            mSendList.remove(i);
                        }
                    }
                }
            }
        }

    }
}
