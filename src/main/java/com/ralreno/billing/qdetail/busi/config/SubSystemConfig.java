/*
 * Per-request container that pairs a control key record and the request data with one subsystem's
 * select fields, filter strings and groovy expressions. The two lists start empty and the groovy
 * map starts null. Every setter stores the given reference without copying, so changes made
 * through a getter are seen by every holder of this object.
 */
package com.ralreno.billing.qdetail.busi.config;

import com.ralreno.billing.qdetail.busi.domain.DetailRequestData;
import com.ralreno.billing.qdetail.busi.domain.KeyControlRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 子系统映射配置
 */
public class SubSystemConfig {

    /**
     * 控制关键字
     */
    private KeyControlRecord keyControl;
    /**
     * 详单请求数据对象
     */
    private DetailRequestData detailRequestData;
    /**
     * 查询字段列表
     */

    private List<Integer> subSystemFieldSelectList = new ArrayList<Integer>();

    /**
     * 过滤器配置列表
     */
    private List<String> subSystemFilters = new ArrayList<String>();
    /**
     * groovy函数
     */
    private ConcurrentHashMap<Integer, String> subSystemGroovySelect;

    /**
     * Field numbers to select; an empty list until a caller sets one.
     */
    public List<Integer> getSubSystemFieldSelectList() {
        return subSystemFieldSelectList;
    }

    public void setSubSystemFieldSelectList(List<Integer> subSystemFieldSelectList) {
        this.subSystemFieldSelectList = subSystemFieldSelectList;
    }

    public void setKeyControl(KeyControlRecord keyControl) {
        this.keyControl = keyControl;
    }

    public KeyControlRecord getKeyControl() {
        return keyControl;
    }

    public DetailRequestData getDetailRequestData() {
        return detailRequestData;
    }

    public void setDetailRequestData(DetailRequestData detailRequestData) {
        this.detailRequestData = detailRequestData;
    }

    /**
     * Holds a list of filter strings, unlike SubSystemParserConfig, which stores a single
     * where_info string.
     */
    public void setSubSystemFilters(List<String> subSystemFilters) {
        this.subSystemFilters = subSystemFilters;
    }

    public List<String> getSubSystemFilters() {
        return subSystemFilters;
    }

    /**
     * Null until set, so callers must check before looking up a field's expression.
     */
    public ConcurrentHashMap<Integer, String> getSubSystemGroovySelect() {
        return subSystemGroovySelect;
    }

    public void setSubSystemGroovySelect(ConcurrentHashMap<Integer, String> subSystemGroovySelect) {
        this.subSystemGroovySelect = subSystemGroovySelect;
    }
}
