/*
 * Extends EmailInputView with autofill hints and a drop-down of cached logins. toggleExpand(true)
 * reloads the list from UserLoginCacheManager into users and builds a ListPopupWindow under this
 * view. A picked row fills the inherited editText, goes to emailSelectedListener, and then closes
 * the popup through toggleExpand(false).
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.ixriza.sdk.user.base.UserLoginCacheManager;
import com.ixriza.sdk.user.base.model.UserListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The email box of the login dialog: offers itself to autofill as a user name, and can drop down
 * the remembered logins for picking.
 */
public class EmailInputEnableAutofillView extends EmailInputView {

    private final List<UserListInfo> users = new ArrayList<>();
    /**
     * A fraction shows part of the next row; the default of 3 shows three full rows.
     */
    private float showPopupListMaxCount = 3f;
    private ListPopupWindow popup;
    private View scrollView;

    public EmailInputEnableAutofillView(Context context) {
        this(context, null);
    }

    public EmailInputEnableAutofillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setAutofillHints and setImportantForAutofill exist only from Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editText.setAutofillHints(View.AUTOFILL_HINT_EMAIL_ADDRESS, View.AUTOFILL_HINT_USERNAME);
            editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }
    }

    /** At most this many rows show at once in the drop-down. */
    public void setShowPopupListMaxCount(float count) {
        this.showPopupListMaxCount = count;
    }

    /** Opens (true) or closes the recent-users drop-down; with no recent users nothing opens. */
    public void toggleExpand(boolean expand) {
        // The list is refilled on every call, so row positions in the click handler index the same
        // entries the popup shows.
        users.clear();
        List<UserListInfo> cached = expand ? new UserLoginCacheManager().getCachedUserList() : null;
        if (cached != null) {
            users.addAll(cached);
        }
        if (!expand || users.isEmpty()) {
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
            return;
        }
        List<String> names = new ArrayList<>();
        for (UserListInfo user : users) {
            // Rows without a name show the user id instead.
            names.add(user.getName() != null ? user.getName() : String.valueOf(user.getUserid()));
        }
        if (popup != null) {
            popup.dismiss();
        }
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        // Each row is taken as 48 dp. At density 3 that is 144 px, so with the default 3 and five
        // names the popup is 432 px tall, and with two names it is 288 px.
        int rowHeight = (int) (48 * getResources().getDisplayMetrics().density);
        popup.setHeight((int) (rowHeight * Math.min(showPopupListMaxCount, names.size())));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            // The entry is read before toggleExpand(false) runs, because that call clears users.
            UserListInfo user = users.get(position);
            editText.setText(user.getName());
            if (emailSelectedListener != null) {
                emailSelectedListener.onEmailSelected(user);
            }
            toggleExpand(false);
        });
        popup.show();
    }

    public void setAutoScrollConfig(View scrollView) {
        this.scrollView = scrollView;
    }
}
