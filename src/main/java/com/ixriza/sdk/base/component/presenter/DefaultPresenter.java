/*
 * Empty ComponentConfig that BaseActivity uses when a subclass supplies none.
 */
package com.ixriza.sdk.base.component.presenter;

public class DefaultPresenter implements ComponentConfig {
}
