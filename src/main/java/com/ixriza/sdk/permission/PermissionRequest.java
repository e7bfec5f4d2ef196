package com.ixriza.sdk.permission;

/**
 * What to ask for and the texts of the dialog shown when it is refused: title (why it is needed),
 * negativeText (what refusing means), positiveText (opens the app's settings), cancelText, message,
 * tip.
 */
public class PermissionRequest {

    String[] permissions = new String[0];
    String title;
    String message;
    String tip;
    String positiveText;
    String negativeText;
    String cancelText;

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {
        private final PermissionRequest request = new PermissionRequest();

        public Builder setPermissions(String... permissions) {
            request.permissions = permissions == null ? new String[0] : permissions;
            return this;
        }

        public Builder setTitle(String title) {
            request.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            request.message = message;
            return this;
        }

        public Builder setTip(String tip) {
            request.tip = tip;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            request.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            request.negativeText = negativeText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            request.cancelText = cancelText;
            return this;
        }

        public PermissionRequest build() {
            return request;
        }
    }
}
