/*
 * Holds an ordered list of AccountAddress entries that addCountry appends to. getCountryList hands
 * out the live list itself, so changes callers make to it show up here.
 */
package com.sydalix.qoocam.model.account.kandao;

import java.util.ArrayList;
import java.util.List;

public class LocationBean {

    private final List<AccountAddress> countryList = new ArrayList<>();
    public List<AccountAddress> getCountryList() {
        return countryList;
    }

    public void addCountry(AccountAddress country){
        countryList.add(country);
    }

    @Override
    public String toString() {
        return "LocationBean{" + "countryList=" + countryList + '}';
    }
}
