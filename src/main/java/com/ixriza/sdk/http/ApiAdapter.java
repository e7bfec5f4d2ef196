/*
 * An activity with no members of its own; inheriting RxAppCompatActivity makes it a
 * LifecycleProvider usable with subscribeWithLifecycle.
 */
package com.ixriza.sdk.http;

public class ApiAdapter extends com.trello.rxlifecycle3.components.support.RxAppCompatActivity {
}
