/*
 * Serializable pair of a language key and the translated filter-name value for that language. It
 * is filled and read through plain setters and getters with no validation.
 */
package com.draderia.autoeditor.filter.model.entity;

import java.io.Serializable;

/**
 * 滤镜名字的翻译
 **/
public class FilterLangEntity implements Serializable {
    private static final long serialVersionUID = 6896085136509856938L;

    private String langKey; // 语言key
    private String langValue;// 语言value

    public String getLangKey() {
        return langKey;
    }

    public String getLangValue() {
        return langValue;
    }

    public void setLangKey(String langKey) {
        this.langKey = langKey;
    }

    public void setLangValue(String langValue) {
        this.langValue = langValue;
    }
}
