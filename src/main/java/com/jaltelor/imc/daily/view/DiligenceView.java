/*
 * A single callback that gives the implementing view a list of DiligenceBean items together with a
 * text string.
 */
package com.jaltelor.imc.daily.view;

import com.jaltelor.imc.daily.model.DiligenceBean;

import java.util.List;

/**
 * 勤奋接口类
 */
public interface DiligenceView {

    void getDiligence(List<DiligenceBean> list, String text);

}
