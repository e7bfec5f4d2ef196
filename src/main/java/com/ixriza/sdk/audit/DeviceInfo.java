/*
 * Captures a snapshot of the running device and app as a flat JSON object for audit requests.
 * getInfo fills every field from DeviceUtils, AppVersionStore and DataReporter, then copies the
 * same fifteen values into a new JSONObject under keys spelled like the field names. The fields
 * stay set on the instance afterwards and are exposed through plain getters and setters. Because
 * getInfo overwrites every field before building the JSON, values set through the setters
 * beforehand never reach the result.
 */
package com.ixriza.sdk.audit;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.navigation.AppVersionStore;
import com.ixriza.sdk.base.util.DeviceUtils;
import com.ixriza.sdk.component.annotation.Keep;

import org.json.JSONObject;

@Keep
public class DeviceInfo {

    /**
     * Every field is a String, including the screen sizes and the jailbreak flag, matching what
     * the lookup helpers return.
     */
    private String platform;
    private String deviceid;
    private String appversion;
    private String mac;
    private String screenwidth;
    private String screenheight;
    private String osversion;
    private String network;
    private String lang;
    private String devicemodel;
    private String bundleid;
    private String jailbreak;
    private String carrier;
    private String sn;
    private String timezone;

    /**
     * The context goes to the lookups that need one; ActionAuditor.audit only calls this after
     * checking that the context is non-null.
     */
    public JSONObject getInfo(Context context){
        platform = "android";
        bundleid = DeviceUtils.getPackageName(context);
        appversion = AppVersionStore.getInstance().getVersion();
        // A null or empty version becomes the literal unknown; this is the only field given a
        // fallback, the rest go into the JSON exactly as returned.
        if (TextUtils.isEmpty(appversion)){
            appversion = "unknown";
        }
        osversion = DeviceUtils.getOsVersion();
        // Read synchronously from DataReporter's stored original id, not from the value passed to
        // the audit callback.
        deviceid = DataReporter.getInstance().getOriginalId();
        jailbreak = DeviceUtils.isJailbroken();
        mac = DeviceUtils.getMacAddress(context);
        devicemodel = DeviceUtils.getDeviceModel();
        screenwidth = DeviceUtils.getScreenWidth(context);
        screenheight = DeviceUtils.getScreenHeight(context);
        network = DeviceUtils.getNetworkType(context);
        carrier = DeviceUtils.getCarrier(context);
        lang = DeviceUtils.getLanguage();
        sn = DeviceUtils.getSerialNumber();
        timezone = DeviceUtils.getTimezone();

        // With org.json, putting a null value removes the key, so any lookup that returns null
        // leaves that key out of the result instead of writing a JSON null.
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("platform", platform);
            deviceInfo.put("deviceid", deviceid);
            deviceInfo.put("appversion", appversion);
            deviceInfo.put("mac", mac);
            deviceInfo.put("screenwidth", screenwidth);
            deviceInfo.put("screenheight", screenheight);
            deviceInfo.put("osversion", osversion);
            deviceInfo.put("network", network);
            deviceInfo.put("lang", lang);
            deviceInfo.put("devicemodel", devicemodel);
            deviceInfo.put("bundleid", bundleid);
            deviceInfo.put("jailbreak", jailbreak);
            deviceInfo.put("carrier", carrier);
            deviceInfo.put("sn", sn);
            deviceInfo.put("timezone", timezone);
        }catch (Exception e){
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Accessors expose the values written by the last getInfo call; setters change only the fields
     * and do not alter any JSON already returned.
     */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getScreenwidth() {
        return screenwidth;
    }

    public void setScreenwidth(String screenwidth) {
        this.screenwidth = screenwidth;
    }

    public String getScreenheight() {
        return screenheight;
    }

    public void setScreenheight(String screenheight) {
        this.screenheight = screenheight;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public String getJailbreak() {
        return jailbreak;
    }

    public void setJailbreak(String jailbreak) {
        this.jailbreak = jailbreak;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
