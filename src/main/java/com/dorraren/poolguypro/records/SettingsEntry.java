package com.dorraren.poolguypro.records;

public class SettingsEntry {
    private String label;
    private String value;
    private String hint;
    private boolean enabled;
    private int order;
    private int sortIndex = -1;

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getOrder() {
        return order;
    }

    public String getHint() {
        return hint;
    }
}
