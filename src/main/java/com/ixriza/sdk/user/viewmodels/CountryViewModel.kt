/*
 * Reads country and area-code entries from the CountryDBManager singleton and publishes them to
 * observers. groupCountries builds one flat sectioned list in which String items are section
 * headers and CountryMobileAreaCodeInfo items are rows. The search methods publish plain results
 * without headers. Every result goes out through postValue, so these methods can run off the main
 * thread; open and close simply forward to the database manager.
 */
package com.ixriza.sdk.user.viewmodels

import androidx.lifecycle.ViewModel
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.country.db.CountryDBManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.util.NoStickyLiveData
import java.util.ArrayList
import java.util.SortedMap

class CountryViewModel : ViewModel() {

    private val countryDbManager by lazy { CountryDBManager.getInstance() }
    /**
     * Typed List<Any> because it carries both the mixed header-and-row list from groupCountries
     * and the plain row list from searchCountries.
     */
    internal val countriesLiveData by lazy { NoStickyLiveData<List<Any>>() }
    internal val searchSingleCountryLiveData by lazy { NoStickyLiveData<CountryMobileAreaCodeInfo?>() }

    /**
     * Suppose hot countries are [H1] and convertInitials gives "B" for Brazil, "C" for Chad and
     * China, and null for X: the list becomes [hotCountryText, H1, "B", Brazil, "C", Chad, China,
     * "", X].
     */
    fun groupCountries(hotCountryText: String, initials: String) {
        val countries: List<CountryMobileAreaCodeInfo> = countryDbManager.allCountries()
        val hotCountries = countryDbManager.hotCountries()
        val pages: MutableList<Any> = ArrayList()
        if (hotCountries.isNotEmpty()) {
            pages.add(hotCountryText)
            pages.addAll(hotCountries)
        }
        // A sorted map keeps the sections in natural String order of their initials.
        val pageMap: SortedMap<String, MutableList<CountryMobileAreaCodeInfo>> = sortedMapOf()
        for (countryAreaCodeInfo in countries) {
            // A null initial folds into the "" key, which collects entries with no usable initial.
            val initial: String = CountryManager.getInstance().convertInitials(countryAreaCodeInfo.countryName) ?: ""
            var pageList = pageMap[initial]
            if (pageList == null) {
                pageList = ArrayList()
                pageMap[initial] = pageList
            }
            pageList.add(countryAreaCodeInfo)
        }
        // Removed before iterating because "" sorts first; this moves that bucket to the end of
        // the list instead.
        val otherPageList = pageMap.remove("")
        for ((key, value) in pageMap) {
            pages.add(key)
            pages.addAll(value)
        }
        if (!otherPageList.isNullOrEmpty()) {
            pages.add("")
            pages.addAll(otherPageList)
        }
        countriesLiveData.postValue(pages)
    }

    fun searchCountries(keyword: String) {
        val countries: List<CountryMobileAreaCodeInfo> = countryDbManager.searchCountries(keyword)
        countriesLiveData.postValue(countries)
    }

    fun searchCountry(countryCode: String) {
        // The result is nullable and is posted as-is.
        val countries: CountryMobileAreaCodeInfo? = countryDbManager.searchCountry(countryCode)
        searchSingleCountryLiveData.postValue(countries)
    }

    fun closeCountryDatabase() {
        countryDbManager.closeDatabase()
    }

    fun openCountryDatabase() {
        countryDbManager.openDatabase()
    }
}
