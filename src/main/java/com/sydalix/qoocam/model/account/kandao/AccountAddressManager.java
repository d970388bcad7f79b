/*
 * Loads the country, state and city tree used for account addresses from a bundled JSON asset and
 * exposes it as a one-shot Observable. startLoad runs loadLocationBean on an IO thread and
 * delivers the result on the Android main thread. loadLocationBean reads the Chinese or English
 * asset by locale, builds one AccountAddress per country and hands each State element to
 * parseStateElement, which passes City elements on to parseCityElement. Children are attached with
 * setData, so the result is a tree of AccountAddress objects under a LocationBean, and Util.init
 * must have run because the asset is opened through Util.getContext().
 */
package com.sydalix.qoocam.model.account.kandao;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sydalix.qoocam.model.Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountAddressManager {
    /**
     * Holder idiom: the instance is created the first time getInstance touches SingletonHolder,
     * and class loading guarantees it is created only once.
     */
    private static class SingletonHolder {
        static AccountAddressManager INSTANCE = new AccountAddressManager();
    }

    public static AccountAddressManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AccountAddressManager() {
    }

    public Observable<LocationBean> startLoad() {
        // Each subscription reloads and reparses the asset. A null load result is reported through
        // onError, so a subscriber sees either one item followed by completion, or an error.
        return Observable.create((ObservableEmitter<LocationBean> emitter) -> {
            LocationBean bean = loadLocationBean();
            if (bean == null) {
                emitter.onError(new NullPointerException("bean is null"));
            } else {
                emitter.onNext(bean);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private LocationBean loadLocationBean() {
        try {
            // Returns null for a failed read, malformed JSON, or a Location value that is not an
            // object. The caught exceptions are printed rather than thrown.
            AssetManager am = Util.getContext().getAssets();
            if (am == null) {
                return null;
            }
            String filename = isZh() ? "loc_ch.json" : "loc_en.json";
            InputStreamReader reader = new InputStreamReader(am.open(filename), StandardCharsets.UTF_8);
            BufferedReader locBr = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without separators. The JSON stays valid because line breaks can
            // only be whitespace between tokens.
            while ((line = locBr.readLine()) != null) {
                sb.append(line);
            }
            locBr.close();
            reader.close();
            // The top-level document is parsed with org.json only to take the Location member as a
            // string. Gson's JsonParser then parses that string again for the tree walk.
            JSONObject jObject = new JSONObject(sb.toString());
            String locsJson = jObject.getString("Location");
            Gson gson = new Gson();
            JsonElement locRootElement = JsonParser.parseString(locsJson);
            if (locRootElement.isJsonObject()) {
                JsonObject locRootObject = locRootElement.getAsJsonObject();
                JsonElement countryElement = locRootObject.get("CountryRegion");
                final LocationBean locationBean = new LocationBean();
                if (countryElement.isJsonArray()) {
                    JsonArray countryArray = countryElement.getAsJsonArray();
                    // Non-object entries in CountryRegion are skipped. Each country object is
                    // converted with Gson for its _Name and _Code and added to the bean before its
                    // states are attached, so countries keep the order they have in the file.
                    for (JsonElement countryItem : countryArray) {
                        if (countryItem.isJsonObject()) {
                            JsonObject countryObj = countryItem.getAsJsonObject();
                            AccountAddress region = gson.fromJson(countryItem, AccountAddress.class);
                            locationBean.addCountry(region);
                            JsonElement stateElement = countryObj.get("State");
                            parseStateElement(gson, stateElement, region);
                        }
                    }
                }
                return locationBean;
            }
        } catch (IOException | JSONException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A single State object with a non-empty _Code becomes the country's only child and receives
     * the cities. If its code is empty, the cities are attached directly to the country instead,
     * so such a country ends up with cities as its data. A State array becomes the country's child
     * list in file order, and each object entry gets its own cities.
     */
    private void parseStateElement(final Gson gson, JsonElement stateElement, AccountAddress region) {
        if (stateElement == null) {
            return;
        }
        if (stateElement.isJsonObject()) {
            JsonObject stateObj = stateElement.getAsJsonObject();
            AccountAddress province = gson.fromJson(stateElement, AccountAddress.class);
            if (!TextUtils.isEmpty(province.getCode())) {
                List<AccountAddress> provinceToCountry = new ArrayList<>();
                provinceToCountry.add(province);
                region.setData(provinceToCountry);
                region = province;
            }
            JsonElement cityElement = stateObj.get("City");
            parseCityElement(gson, cityElement, region);
        } else if (stateElement.isJsonArray()) {
            List<AccountAddress> regionToCountry = new ArrayList<>();
            JsonArray stateArray = stateElement.getAsJsonArray();
            for (JsonElement stateItem : stateArray) {
                if (stateItem != null) {
                    AccountAddress province = gson.fromJson(stateItem, AccountAddress.class);
                    regionToCountry.add(province);
                    if (stateItem.isJsonObject()) {
                        JsonObject provinceObj = stateItem.getAsJsonObject();
                        JsonElement cityElement = provinceObj.get("City");
                        parseCityElement(gson, cityElement, province);
                    }
                }
            }
            region.setData(regionToCountry);
        }
    }

    /**
     * A single City object is attached only when its _Code is non-empty; otherwise the province
     * gets no city list. A City array is attached whole, with no code check on its entries. Cities
     * are leaves, so nothing below them is parsed.
     */
    private void parseCityElement(final Gson gson, JsonElement cityElement, AccountAddress province) {
        if (cityElement == null) {
            return;
        }
        if (cityElement.isJsonObject()) {
            AccountAddress city = gson.fromJson(cityElement, AccountAddress.class);
            if (!TextUtils.isEmpty(city.getCode())) {
                List<AccountAddress> cityToProvince = new ArrayList<>();
                cityToProvince.add(city);
                province.setData(cityToProvince);
            }
        } else if (cityElement.isJsonArray()) {
            List<AccountAddress> cityToProvince = new ArrayList<>();
            JsonArray cityArray = cityElement.getAsJsonArray();
            for (JsonElement cityItem : cityArray) {
                if (cityItem != null) {
                    AccountAddress city = gson.fromJson(cityItem, AccountAddress.class);
                    cityToProvince.add(city);
                }
            }
            province.setData(cityToProvince);
        }
    }

    private void parseRegionElement(final Gson gson, JsonElement regionElement, AccountAddress city) {
        if (regionElement == null) {
            return;
        }
        if (regionElement.isJsonObject()) {
            AccountAddress region = gson.fromJson(regionElement, AccountAddress.class);
            List<AccountAddress> regionToCity = new ArrayList<>();
            regionToCity.add(region);
            city.setData(regionToCity);
        } else if (regionElement.isJsonArray()) {
            List<AccountAddress> regionToCity = new ArrayList<>();
            JsonArray regionArray = regionElement.getAsJsonArray();
            for (JsonElement regionItem : regionArray) {
                if (regionItem != null) {
                    AccountAddress region = gson.fromJson(regionItem, AccountAddress.class);
                    regionToCity.add(region);
                }
            }
            city.setData(regionToCity);
        }
    }

    public String getNameByCode(final String code) {
        return "";
    }

    /**
     * True when the default language code ends with zh. This covers every Chinese locale,
     * including zh_TW, so traditional Chinese also loads loc_ch.json.
     */
    public boolean isZh() {
        return Locale.getDefault().getLanguage().endsWith("zh");
    }
}
