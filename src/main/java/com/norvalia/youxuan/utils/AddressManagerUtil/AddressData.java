/*
 * Mutable holder for one selected address: a country, province, city and area, each stored as an
 * id and a name pair through plain getters and setters.
 */
package com.norvalia.youxuan.utils.AddressManagerUtil;

public class AddressData {
    /**
     * Every field starts as an empty string rather than null, so callers that read a level which
     * was never set get "" and can concatenate or compare without null checks.
     */
    private String countryId = "";
    private String countryName = "";
    private String provinceId = "";
    private String provinceName = "";
    private String cityId = "";
    private String cityName = "";
    private String areaId = "";
    private String areaName = "";

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        // Builds a single-line debug text from the province, city and area ids and names only; the
        // country fields are not included, so two objects that differ only by country print the
        // same.
        return "province_id:" + getProvinceId() +
                " province_name:" + getProvinceName() +
                " city_id:" + getCityId() +
                " city_name:" + getCityName() +
                " area_id:" + getAreaId() +
                " area_name:" + getAreaName();
    }
}
