/*
 * Pairs a text label with a double amount. Either constructor can be used, and both values stay
 * mutable.
 */
package com.dorraren.poolguypro.records;

public class NamedValue {
    private double amount;
    private String label;

    public NamedValue() {
        // The label starts empty rather than null, and the amount starts at 0.0.
        label = "";
    }

    public NamedValue(String label, double amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getAmount() {
        return amount;
    }

}
