package com.alrirex.Model;

/**
 * One report of the user: its name, image URL (possibly empty) and id.
 */
public class ReportModel {

    private String reportName;
    private String reportImage;
    private String reportID;

    public ReportModel(String reportName, String reportImage, String reportID) {
        this.reportName = reportName;
        this.reportImage = reportImage;
        this.reportID = reportID;
    }

    public String getReportName() {
        return reportName;
    }

    public String getReportImage() {
        return reportImage;
    }

    public String getReportID() {
        return reportID;
    }
}
