/*
 * Immutable holder for the message shown in the overlay permission guide dialog, built through
 * Builder; an unset message stays null.
 */
package com.ixriza.sdk.im.base.permission;

public class PermissionConfig {
    private String message;

    public String getMessage() {
        return message;
    }

    private PermissionConfig(final Builder builder) {
        this.message = builder.message;
    }

    public static class Builder {
        String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PermissionConfig build() {
            return new PermissionConfig(this);
        }
    }
}
