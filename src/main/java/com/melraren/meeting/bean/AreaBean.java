/*
 * Keeps the chosen province, city and county as name-and-id pairs. All six values are set once in
 * the constructor and only read afterwards, since no setters exist.
 */
package com.melraren.meeting.bean;

/** The province, city and county picked in the area screens. */
public class AreaBean {
    private String provinceName;
    private String provinceId;
    private String cityName;
    private String cityId;
    private String countyName;
    private String countyId;

    /**
     * Arguments go name then id for each level, province first. All six are Strings, so swapping a
     * pair still compiles but stores the id as the name.
     */
    public AreaBean(String provinceName, String provinceId, String cityName, String cityId, String countyName, String countyId) {
        this.provinceName = provinceName;
        this.provinceId = provinceId;
        this.cityName = cityName;
        this.cityId = cityId;
        this.countyName = countyName;
        this.countyId = countyId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getCountyId() {
        return countyId;
    }
}
