/*
 * Mutable holder of an id, a service day and a stop number, each read and written through plain
 * accessors.
 */
package com.dorraren.poolguypro.records;

public class GridPosition {
    private int id;
    private int serviceDay;
    private int stopNumber;

    /**
     * All three start at -1, so -1 marks a field that has not been set yet.
     */
    public GridPosition() {
        id = -1;
        serviceDay = -1;
        stopNumber = -1;
    }

    public int getServiceDay() {
        return serviceDay;
    }

    public void setServiceDay(int serviceDay) {
        this.serviceDay = serviceDay;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }
}
