package com.ixriza.sdk.user.base.model

/**
 * One country of the mobile area-code picker.
 */
class CountryMobileAreaCodeInfo(
    var regionCode: String? = null,
    var areaCode: String? = null,
    var countryName: String? = null,
    var regex: String? = null,
    var icon: String? = null,
    var isHot: Boolean = false
)
