/*
 * A custom field of an order: the field's definition plus its edit and visibility settings and the
 * values given. CustomFieldHelper reads the text, required flag, options and values to draw it;
 * type, edit rights, hidden levels and user visibility have setters but no getters here.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class ProductOrderCustomAttr {
    private String key;
    private String text;
    private int type;
    /**
     * CustomFieldHelper joins these with slashes as the input's hint, and sets no hint when the
     * list is null or empty.
     */
    private List<String> options;
    /**
     * On the order confirmation (mode 0) a required field's label gets a leading asterisk.
     */
    private boolean required;
    private boolean allowAdminEdit;
    private boolean allowUserEdit;
    private List<Integer> notVisibleMemberLevels;
    private int userVisible;
    /**
     * Shown joined by a full-width comma; a null list shows as an empty field, which a placed
     * order hides.
     */
    private List<String> value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setAllowAdminEdit(boolean allowAdminEdit) {
        this.allowAdminEdit = allowAdminEdit;
    }

    public void setAllowUserEdit(boolean allowUserEdit) {
        this.allowUserEdit = allowUserEdit;
    }

    public void setNotVisibleMemberLevels(List<Integer> notVisibleMemberLevels) {
        this.notVisibleMemberLevels = notVisibleMemberLevels;
    }

    public void setUserVisible(int userVisible) {
        this.userVisible = userVisible;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }
}
