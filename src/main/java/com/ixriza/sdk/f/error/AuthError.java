package com.ixriza.sdk.f.error;

/**
 * Carries no state; the type alone identifies this error kind.
 */
public class AuthError {
}
