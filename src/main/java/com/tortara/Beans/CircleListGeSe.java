package com.tortara.Beans;

/**
 * One telecom circle of the plan browser (CIRNM of GetMplanCircleList).
 */
public class CircleListGeSe {
    private String circleName;

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
