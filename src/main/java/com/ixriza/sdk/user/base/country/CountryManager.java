package com.ixriza.sdk.user.base.country;

import android.text.TextUtils;

import com.ixriza.sdk.user.base.country.db.CountryDBManager;
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo;

import java.util.List;
import java.util.Locale;

/**
 * Country lookups for the mobile inputs: the device's country as default, lookup by region code,
 * and the index letter of a country name.
 */
public class CountryManager {

    private static final CountryManager INSTANCE = new CountryManager();

    public static CountryManager getInstance() {
        return INSTANCE;
    }

    /** The country of the device's locale, else the first hot country. */
    public CountryMobileAreaCodeInfo getDefaultCountry() {
        CountryMobileAreaCodeInfo country = getCountryByRegionCode(Locale.getDefault().getCountry());
        if (country == null) {
            List<CountryMobileAreaCodeInfo> hot = CountryDBManager.getInstance().hotCountries();
            country = hot.isEmpty() ? null : hot.get(0);
        }
        return country;
    }

    public CountryMobileAreaCodeInfo getCountryByRegionCode(String regionCode) {
        if (TextUtils.isEmpty(regionCode)) {
            return null;
        }
        return CountryDBManager.getInstance().searchCountry(regionCode);
    }

    /** The upper-case first letter of name, or "" when it does not start with a letter. */
    public String convertInitials(String name) {
        if (TextUtils.isEmpty(name) || !Character.isLetter(name.charAt(0))) {
            return "";
        }
        return name.substring(0, 1).toUpperCase(Locale.ROOT);
    }
}
