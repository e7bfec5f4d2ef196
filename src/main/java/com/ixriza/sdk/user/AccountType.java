/*
 * Account kinds that UserFacade.isAccountTypeBound checks against the current account's name
 * fields.
 */
package com.ixriza.sdk.user;

public enum AccountType {
    EMAIL, GOOGLE, FACEBOOK, INSTAGRAM
}
