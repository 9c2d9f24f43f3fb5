/*
 * Location result that Gson fills from the server's or the assets' "data" JSON by field name, so
 * the snake_case fields match the JSON keys. The coordinates are not part of that JSON in the
 * shown code; only GpsLocateThread sets them, so other sources leave them at 0.0. toString joins
 * every field with commas.
 */
package org.dallator.countrylocation;

import java.io.Serializable;

public class LocationBean implements Serializable {
    /**
     * Fixed so serialized beans stay readable across builds as long as the value is unchanged.
     */
    private static final long serialVersionUID = 12313123L;

    /**
     * Gson needs a no-argument constructor here; without it Gson would fall back to its own
     * allocation that skips constructors.
     */
    public LocationBean() {
    }

    /**
     * Leaves area_code null and both coordinates at 0.0.
     */
    public LocationBean(Integer continent_code, String continent_en, String continent, String country_code,
                        String country_en, String country, String area) {
        this.continent_code = continent_code;
        this.continent_en = continent_en;
        this.continent = continent;
        this.country_code = country_code;
        this.country_en = country_en;
        this.country = country;
        this.area = area;
    }

    /**
     * Same as the seven-argument form, plus area_code; coordinates still start at 0.0.
     */
    public LocationBean(Integer continent_code, String continent_en, String continent, String country_code,
                        String country_en, String country, String area, String area_code) {
        this.continent_code = continent_code;
        this.continent_en = continent_en;
        this.continent = continent;
        this.country_code = country_code;
        this.country_en = country_en;
        this.country = country;
        this.area = area;
        this.area_code = area_code;
    }

    /**
     * Stays 0.0 unless setLongitude is called, as GpsLocateThread does with the fix.
     */
    private double longitude;
    /**
     * Stays 0.0 unless setLatitude is called, as GpsLocateThread does with the fix.
     */
    private double latitude;

    //	洲代码	Integer
    private Integer continent_code;

    //	洲的英文名	String
    private String continent_en;

    //	洲的中文名	String
    private String continent;

    //	国家代码	String
    private String country_code;

    //	国家英文名	String
    private String country_en;

    //	国家中文名	String
    private String country;

    //	区域名称	String
    private String area;

    //区域代码
    private String area_code;

    public String getArea() {
        return area;
    }

    public String getArea_code() {
        return area_code;
    }

    public String getContinent() {
        return continent;
    }

    /**
     * Integer rather than int, so a missing continent_code in the JSON stays null.
     */
    public Integer getContinent_code() {
        return continent_code;
    }

    public String getContinent_en() {
        return continent_en;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCountry_en() {
        return country_en;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public void setContinent_code(Integer continent_code) {
        this.continent_code = continent_code;
    }

    public void setContinent_en(String continent_en) {
        this.continent_en = continent_en;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCountry_en(String country_en) {
        this.country_en = country_en;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Fields appear in a fixed order, ending with longitude then latitude; null fields print
        // as "null", so a bean with only country_code "CN" set gives
        // "null,null,null,CN,null,null,null,null,0.0,0.0".
        return continent_code + "," + continent_en + "," +
                continent + "," + country_code + "," +
                country_en + "," + country + "," + area + "," +
                area_code + "," + longitude + "," + latitude;
    }
}
