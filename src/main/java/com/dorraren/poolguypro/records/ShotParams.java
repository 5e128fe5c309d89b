package com.dorraren.poolguypro.records;

public class ShotParams {
    private int ballId;
    private double power;
    private double angle;
    private double spin;
    private double mass;
    private double elasticity;
    private double friction;
    private int rowCount;
    private int columnCount;
    private int selectedIndex = -1;
    private int cellIndex;
    private int ballCount;
    private int frameCount;
    private double aimOffset;

    public double getFriction() {
        return friction;
    }

    public void setFriction(double friction) {
        this.friction = friction;
    }

    public void setBallId(int ballId) {
        this.ballId = ballId;
    }

    public int getBallId() {
        return ballId;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public void setBallCount(int ballCount) {
        this.ballCount = ballCount;
    }

    public double getPower() {
        return power;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public double getAngle() {
        return angle;
    }

    public void setElasticity(double elasticity) {
        this.elasticity = elasticity;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public double getElasticity() {
        return elasticity;
    }

    public void setMass(double mass) {
        this.mass = mass;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getBallCount() {
        return ballCount;
    }

    public void setAimOffset(double aimOffset) {
        this.aimOffset = aimOffset;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setSpin(double spin) {
        this.spin = spin;
    }

    public void setCellIndex(int cellIndex) {
        this.cellIndex = cellIndex;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public double getMass() {
        return mass;
    }

    public double getAimOffset() {
        return aimOffset;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public double getSpin() {
        return spin;
    }

    public int getCellIndex() {
        return cellIndex;
    }
}
