package com.obmetra.globle.international.radio;

/**
 * Product and ad unit names the screens hand to the billing and ad clients.
 */
public class EUGeneralHelper {
    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";
    public static final String ad_mob_banner_ad_id = "banner";
    public static final String ad_mob_interstitial_ad_id = "interstitial";
    public static final String ad_mob_native_ad_id = "native";
}
