package com.daltedex.module_pixelpaint.datacenter.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A group ("city") of puzzle pictures in the catalogue; cities are played in order, each naming the
 * one after it.
 */
public class CityModel {
    @SerializedName("city_name")
    public String cityName;
    /**
     * Looked up with getCityByName, so it must equal the next city's city_name exactly.
     */
    @SerializedName("after_city_name")
    public String afterCityName;
    @SerializedName("images")
    public List<ImageModel> images;
}
