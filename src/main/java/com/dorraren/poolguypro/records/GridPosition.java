package com.dorraren.poolguypro.records;

public class GridPosition {
    private int rowIndex;
    private int columnIndex;
    private int slotIndex;

    public GridPosition() {
        rowIndex = -1;
        columnIndex = -1;
        slotIndex = -1;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }
}
