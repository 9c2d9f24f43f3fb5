package com.draderia.autoeditor.pixpay;

import android.text.TextUtils;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.config.ConfigStores;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SaleConfigHelper {
    static SaleEventModel currentSale;
    static boolean saleActive;

    public static List<SaleEventModel> loadSaleEvents() {
        String json = ConfigStores.getMmkvStore().getString("snapix_sale_config", "");

        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }

        try {
            Gson gson = new Gson();
            Type listType = new com.google.gson.reflect.TypeToken<List<SaleEventModel>>(){}.getType();
            return gson.fromJson(json, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public static String getSaleSkuId() {
        int percent = SaleConfigHelper.getCurrentSale().salePercent;
        switch (percent) {
            case 70:
                return "sub_1_year_orginal_sale_70";
            case 50:
                return "sub_1_year_orginal_sale_50";
            case 30:
                return "sub_1_year_orginal_sale_30";
            case 20:
                return "sub_1_year_orginal_sale_20";
            default:
                return "sub_1_year_orginal";
        }
    }

    /**
     * Lưu JSON cấu hình Sale
     */
    public static void saveSaleConfig(String json) {
        Logger.logInfo("setSaleConfig " + json);
        ConfigStores.getMmkvStore().putString("snapix_sale_config", json);
    }

    public static boolean isSaleActive() {
        List<SaleEventModel> events = loadSaleEvents();
        long now = System.currentTimeMillis();

        currentSale = null;
        saleActive = false;

        for (SaleEventModel event : events) {
            if (event.salePercent != 0
                    && now >= event.getStartTime()
                    && now <= event.getEndTime()) {

                currentSale = event;
                saleActive = true;
                Logger.logInfo("has sale");
                return saleActive;
            }
        }

        Logger.logInfo("not sale");
        return saleActive;
    }

    public static SaleEventModel getCurrentSale() {
        if (currentSale == null) {
            currentSale = new SaleEventModel();
        }
        return currentSale;
    }

    public static boolean isOneTimeDisabled() {
        return ConfigStores.getPrefsStore().getBoolean("disable_onetime", false);
    }

    public static long parseStartTime(String s, long def) {
        try {
            if (TextUtils.isEmpty(s)) return def;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
            Date date = sdf.parse(s + " 00:00:00 AM");
            assert date != null;
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return def;
    }

    public static long parseEndTime(String s, long def) {
        try {
            if (TextUtils.isEmpty(s)) return def;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
            Date date = sdf.parse(s + " 11:59:00 PM");
            assert date != null;
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return def;
    }

}
