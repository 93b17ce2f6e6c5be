/*
 * A mutable pair of strings, module and value, each null until set, with a toString that quotes
 * both; nothing here checks that the module is one of the three names.
 */
package com.ralreno.billing.qdetail.busi.domain;

/**
 * 配置变更记录：module为ETC、MAP或KEY，value为变更的详单代码、MAP文件名或系统类型
 */
public class CacheAltCfg {
    private String module;
    private String value;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CacheAltCfg{" +
                "module='" + module + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
