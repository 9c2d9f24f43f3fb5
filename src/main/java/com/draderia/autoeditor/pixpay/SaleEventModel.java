package com.draderia.autoeditor.pixpay;

import com.google.gson.annotations.SerializedName;

public class SaleEventModel {
    @SerializedName("bannerHome")
    public String bannerHome = "";
    @SerializedName("bannerPopup")
    public String bannerPopup = "";
    @SerializedName("bannerSale")
    public String bannerSale = "";
    @SerializedName("desc")
    public String desc = "";
    @SerializedName("end_date_string")
    public String endDateString;
    @SerializedName("endDate")
    private long endDate;
    @SerializedName("salePercent")
    public int salePercent = 0;
    @SerializedName("start_date_string")
    public String startDateString;
    @SerializedName("startDate")
    private long startDate;
    @SerializedName("title")
    public String title = "";

    public long getStartTime() {
        return SaleConfigHelper.parseStartTime(startDateString, startDate);
    }

    public long getEndTime() {
        return SaleConfigHelper.parseEndTime(endDateString, endDate);
    }
}
