/*
 * Serializable holder for a two-level place list: a flat list of top-level entries plus a map from
 * an integer key to each key's own child list. Both fields stay null until their setters are
 * called.
 */
package com.velnora.teacher.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class CityInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<CityModel> provinceItems = null;
    private Map<Integer, ArrayList<CityModel>> cityItems = null;

    public ArrayList<CityModel> getProvinceItems() {
        return provinceItems;
    }

    public void setProvinceItems(ArrayList<CityModel> provinceItems) {
        this.provinceItems = provinceItems;
    }

    public Map<Integer, ArrayList<CityModel>> getCityItems() {
        return cityItems;
    }

    public void setCityItems(Map<Integer, ArrayList<CityModel>> cityItems) {
        this.cityItems = cityItems;
    }


}
