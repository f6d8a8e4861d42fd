/*
 * Bundles what one sign record holds: user, reason and unit ids, the chosen date, a morning flag,
 * address text and location strings, pictures, memos, a unit and a list of sign records. It
 * implements Serializable, so Java serialization can write the whole record, but only if every
 * object reachable from its fields is serializable too; the nested PicBean and MemoBean and
 * AddUnitBean meet that. All members are plain accessors with no checks, so lists and arrays stay
 * null until they are set.
 */
package com.jaltelor.imc.sign.sign.model;

import java.io.Serializable;
import java.util.List;

public class OfflineSign implements Serializable {

    private int outUserId;
    private int reasonId;
    private String chooseDate;
    private int outUnitId;
    private List<PicBean> picBeanList; //图片
    private List<MemoBean> memoBeanList;
    private String address;
    /**
     * Kept as an array of strings rather than numbers; getLoc and setLoc hand over the same array
     * object, so a change made through one reference shows in the other.
     */
    private String[] loc;
    private AddUnitBean addUnitBean; //外部单位
    private List<AddSignRecordBean> signList;
    /**
     * An int rather than a boolean, so any value can be stored; nothing here limits it to 0 or 1.
     */
    private int isMorning;//是否是早上
    /**
     * A single picture kept apart from picBeanList; the two are set independently, and nothing
     * here keeps them in step.
     */
    private PicBean picBean;
    private boolean isSelect; //是否选中

    public int getIsMorning() {
        return isMorning;
    }

    public void setIsMorning(int isMorning) {
        this.isMorning = isMorning;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String[] getLoc() {
        return loc;
    }

    public void setLoc(String[] loc) {
        this.loc = loc;
    }

    public int getOutUnitId() {
        return outUnitId;
    }

    public void setOutUnitId(int outUnitId) {
        this.outUnitId = outUnitId;
    }

    public String getChooseDate() {
        return chooseDate;
    }

    public void setChooseDate(String chooseDate) {
        this.chooseDate = chooseDate;
    }

    public int getReasonId() {
        return reasonId;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public int getOutUserId() {
        return outUserId;
    }

    public void setOutUserId(int outUserId) {
        this.outUserId = outUserId;
    }

    public PicBean getPicBean() {
        return picBean;
    }

    public void setPicBean(PicBean picBean) {
        this.picBean = picBean;
    }

    public AddUnitBean getAddUnitBean() {
        return addUnitBean;
    }

    public void setAddUnitBean(AddUnitBean addUnitBean) {
        this.addUnitBean = addUnitBean;
    }

    public List<AddSignRecordBean> getSignList() {
        return signList;
    }

    public void setSignList(List<AddSignRecordBean> signList) {
        this.signList = signList;
    }

    public List<PicBean> getPicBeanList() {
        return picBeanList;
    }

    public void setPicBeanList(List<PicBean> picBeanList) {
        this.picBeanList = picBeanList;
    }

    public List<MemoBean> getMemoBeanList() {
        return memoBeanList;
    }

    public void setMemoBeanList(List<MemoBean> memoBeanList) {
        this.memoBeanList = memoBeanList;
    }

    /**
     * Describes one picture by date, time, name, address, url or Base64 content, and owner id; it
     * is Serializable so it can be written as part of OfflineSign.
     */
    public static class PicBean implements Serializable {
        String date;
        String time;
        String picName;
        String address;
        /**
         * Set through the constructor or setBTS; the array reference is stored as given and is not
         * copied.
         */
        String[] BTS;
        String picUrl;
        /**
         * Only setPicBase64 assigns this field, so it is null for a PicBean built by the
         * constructor until it is set.
         */
        String picBase64;
        int outUserId;

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        /**
         * Declared after its accessors; Java serialization matches fields by name, so their
         * position in the class does not matter.
         */
        String thumbnailPath;

        public boolean isFirst() {
            return isFirst;
        }

        public void setFirst(boolean first) {
            isFirst = first;
        }

        boolean isFirst;

        /**
         * Sets only url, date, BTS and isFirst; time, picName, address, picBase64 and
         * thumbnailPath start null, and outUserId starts at 0.
         */
        public PicBean(String picUrl, String date, String[] BTS, boolean isFirst) {
            this.picUrl = picUrl;
            this.date = date;
            this.BTS = BTS;
            this.isFirst = isFirst;
        }

        public String[] getBTS() {
            return BTS;
        }

        public void setBTS(String[] BTS) {
            this.BTS = BTS;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getPicName() {
            return picName;
        }

        public void setPicName(String picName) {
            this.picName = picName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPicBase64() {
            return picBase64;
        }

        public void setPicBase64(String picBase64) {
            this.picBase64 = picBase64;
        }

        public int getOutUserId() {
            return outUserId;
        }

        public void setOutUserId(int outUserId) {
            this.outUserId = outUserId;
        }
    }

    /**
     * A memo's text with its user id; unlike SignInfoBean's MemoBean, it carries no date and has
     * no no-argument constructor.
     */
    public static class MemoBean implements Serializable {
        String content;
        int outUserId;

        public MemoBean(String content, int outUserId) {
            this.content = content;
            this.outUserId = outUserId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getOutUserId() {
            return outUserId;
        }

        public void setOutUserId(int outUserId) {
            this.outUserId = outUserId;
        }
    }
}
