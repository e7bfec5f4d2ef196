/*
 * Holds one account's identity, session, login time and linked social and mobile details, and
 * converts it to and from JSON with a default Gson. The @SerializedName keys form the stored JSON,
 * and unannotated fields keep their Java names. isGuest and isNormalUser read the type code,
 * checkTimeIsOverdue reads lastLoginTime, and toIxriZaUserInfo copies a subset into the SDK user
 * model.
 */
package com.ixriza.sdk.user.base.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.component.annotation.DataModel;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

@DataModel
public class AccountInfo implements Cloneable {
	/**
	 * Flag values behind the boolean auto-login accessors; the serialized JSON carries one of
	 * these strings rather than true or false.
	 */
	private static final String SP_KEY_AUTO_LOGIN_NO = "autologin_no";
	private static final String SP_KEY_AUTO_LOGIN_YES = "autologin_yes";

	@SerializedName("usertype")
	private String userType;
	@SerializedName("userid")
	private String userId;
	// 该Session ID用于后续操作的认证
	@SerializedName("sessionid")
	private String sessionId;
	@SerializedName("lastlogintime")
	private long lastLoginTime;
	// 标识当前帐号在下次是否可以自动登录
	@SerializedName("iscanloginnext")
	private String isCanAutoLoginNext = SP_KEY_AUTO_LOGIN_YES;

	private String email;
	private String name;
	private String image;

	@SerializedName("ggid")
	private String googleId;
	@SerializedName("ggname")
	private String googleName;
	@SerializedName("fbname")
	private String facebookName;
	@SerializedName("igname")
	private String instagramName;
	@SerializedName("wxname")
	private String wechatName;
	@SerializedName("wxopenid")
	private String wechatOpenId;
	@SerializedName("wxunionid")
	private String wechatUnionId;
	@SerializedName("qqname")
	private String qqName;
	@SerializedName("qqopenid")
	private String qqOpenId;
	// Bound mobile (plain and masked), its area code and region; and whether the account center
	// marks a pending item with a red dot.
	private String mobile;
	@SerializedName("encryptmobile")
	private String encryptMobile;
	@SerializedName("areacode")
	private String areaCode;
	@SerializedName("regioncode")
	private String regionCode;
	@SerializedName("showredhot")
	private boolean showRedHot;

	public static final String TYPE_GUEST = "01";
	public static final String TYPE_NORMAL = "02";

	/**
	 * A missing type counts as a guest; a code other than "01" or "02" makes both isGuest and
	 * isNormalUser false.
	 */
	public boolean isGuest() {
		return userType == null || userType.equals(TYPE_GUEST);
	}

	public boolean isNormalUser() {
		return userType != null && userType.equals(TYPE_NORMAL);
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/**
	 * Any stored value other than the yes flag reads as false.
	 */
	public boolean getIsCanAutoLoginNext() {
		return isCanAutoLoginNext.equals(SP_KEY_AUTO_LOGIN_YES);
	}

	public void setIsCanAutoLoginNext(boolean b) {
		if (b) {
			isCanAutoLoginNext = SP_KEY_AUTO_LOGIN_YES;
		}
		else {
			isCanAutoLoginNext = SP_KEY_AUTO_LOGIN_NO;
		}
	}

	/**
	 * @return true表示过期 否则表示未过期
	 */
	public boolean checkTimeIsOverdue() {
		// Elapsed milliseconds since lastLoginTime are turned into seconds and compared with
		// 2,592,000 (30 days). A login 31 days ago gives 2,678,400 and returns true. A zero
		// timestamp is always overdue, and a future timestamp gives a negative value and returns
		// false.
		long value = testDate(lastLoginTime) / 1000L;
		return value >= 30 * 24 * 60 * 60;
	}

	private static long testDate(long timetamp) {
		return System.currentTimeMillis() - timetamp;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Writes the same key names that parseAccount reads back.
	 */
	public String toSPJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public String getGoogleId() {
		return googleId;
	}

	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}

	public String getGoogleName() {
		return googleName;
	}

	public void setGoogleName(String googleName) {
		this.googleName = googleName;
	}

	public String getFacebookName() {
		return facebookName;
	}

	public void setFacebookName(String facebookName) {
		this.facebookName = facebookName;
	}

	public String getInstagramName() {
		return instagramName;
	}

	public void setInstagramName(String instagramName) {
		this.instagramName = instagramName;
	}

	public String getWechatName() {
		return wechatName;
	}

	public void setWechatName(String wechatName) {
		this.wechatName = wechatName;
	}

	public String getWechatOpenId() {
		return wechatOpenId;
	}

	public void setWechatOpenId(String wechatOpenId) {
		this.wechatOpenId = wechatOpenId;
	}

	public String getWechatUnionId() {
		return wechatUnionId;
	}

	public void setWechatUnionId(String wechatUnionId) {
		this.wechatUnionId = wechatUnionId;
	}

	public String getQQName() {
		return qqName;
	}

	public void setQQName(String qqName) {
		this.qqName = qqName;
	}

	public String getQQOpenId() {
		return qqOpenId;
	}

	public void setQQOpenId(String qqOpenId) {
		this.qqOpenId = qqOpenId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEncryptMobile() {
		return encryptMobile;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public boolean isShowRedHot() {
		return showRedHot;
	}

	/**
	 * Copies id, name and type, and takes the original id from DataReporter. A null or empty
	 * session id falls back to the device auth id from DeviceIdentity.
	 */
	public IxriZaUserInfo toIxriZaUserInfo() {
		IxriZaUserInfo ui = new IxriZaUserInfo();
		ui.setUserId(userId);
		ui.setUserName(name);
		ui.setUserType(userType);
		ui.setOriginalId(DataReporter.getInstance().getOriginalId());

		if (!TextUtils.isEmpty(sessionId)) {
			ui.setAuthId(sessionId);
		} else {
			ui.setAuthId(DeviceIdentity.getInstance().getAuthId());
		}
		return ui;
	}

	/**
	 * Inverse of toSPJsonString; keys absent from the JSON leave their fields at the defaults.
	 */
	public static AccountInfo parseAccount(String accountString) {
		Gson gson = new Gson();
		return gson.fromJson(accountString, new TypeToken<AccountInfo>() {
		}.getType());
	}

	@Override
	public String toString() {
		// Lists the fields through qqOpenId; the mobile, area, region and red-dot fields are left
		// out.
		return "AccountInfo{" +
				"userType='" + userType + '\'' +
				", userId='" + userId + '\'' +
				", sessionId='" + sessionId + '\'' +
				", lastLoginTime=" + lastLoginTime +
				", isCanAutoLoginNext='" + isCanAutoLoginNext + '\'' +
				", email='" + email + '\'' +
				", name='" + name + '\'' +
				", image='" + image + '\'' +
				", googleId='" + googleId + '\'' +
				", googleName='" + googleName + '\'' +
				", facebookName='" + facebookName + '\'' +
				", instagramName='" + instagramName + '\'' +
				", wechatName='" + wechatName + '\'' +
				", wechatOpenId='" + wechatOpenId + '\'' +
				", wechatUnionId='" + wechatUnionId + '\'' +
				", qqName='" + qqName + '\'' +
				", qqOpenId='" + qqOpenId + '\'' +
				'}';
	}

	@Override
	public AccountInfo clone() {
		AccountInfo o = null;
		try {
			o = (AccountInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
