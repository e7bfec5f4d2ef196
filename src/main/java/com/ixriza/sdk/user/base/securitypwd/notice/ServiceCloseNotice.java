/*
 * Declares an empty class with no fields or methods.
 */
package com.ixriza.sdk.user.base.securitypwd.notice;

public class ServiceCloseNotice {
}
