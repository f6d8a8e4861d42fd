/*
 * Collects the inner and outer mailbox count updates parsed from one server message into two
 * lists. EmailNumUpdatePresenterImpl.handleNumUpdateMessage appends entries to the lists returned
 * by these getters.
 */
package com.jaltelor.imc.message.network.bean;

import com.jaltelor.imc.message.model.InnerEmailNumUpdateBean;
import com.jaltelor.imc.message.model.OuterMailNumUpdateBean;

import java.util.ArrayList;
import java.util.List;

public class EmailNumUpdateBean {
    private List<InnerEmailNumUpdateBean> mInnerList;
    private List<OuterMailNumUpdateBean> mOuterList;

    /**
     * Both lists start empty rather than null, so the getters return an addable list until a
     * setter replaces it.
     */
    public EmailNumUpdateBean(){
        mInnerList = new ArrayList<>();
        mOuterList = new ArrayList<>();
    }

    public List<InnerEmailNumUpdateBean> getInnerList() {
        return mInnerList;
    }

    public void setInnerList(List<InnerEmailNumUpdateBean> innerList) {
        mInnerList = innerList;
    }

    public List<OuterMailNumUpdateBean> getOuterList() {
        return mOuterList;
    }

    public void setOuterList(List<OuterMailNumUpdateBean> outerList) {
        mOuterList = outerList;
    }
}
