/*
 * Holds one country's names, dialling code, id and hotIddex, and fits both the indexed list
 * (through IndexEntity) and the picker (through SortModel). The fields have plain getters and
 * setters; the only logic is which name the picker sees.
 */
package com.altara.genshang.bean;

import com.altara.genshang.base.custom.SortModel;
import com.altara.genshang.widget.indexablelistview.IndexEntity;

/**
 * A country and its dialling code (a row of the country table); indexed by its Chinese name.
 */
public class CountryCode extends IndexEntity implements SortModel {

    private long id;
    private String country;
    private String countryCN;
    private String countryCode;
    private long hotIddex;

    /**
     * Returns countryCN rather than country, so anything reading SortModel.getName gets the
     * Chinese name.
     */
    @Override
    public String getName() {
        return countryCN;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCN() {
        return countryCN;
    }

    public void setCountryCN(String countryCN) {
        this.countryCN = countryCN;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public long getHotIddex() {
        return hotIddex;
    }

    public void setHotIddex(long hotIddex) {
        this.hotIddex = hotIddex;
    }
}
