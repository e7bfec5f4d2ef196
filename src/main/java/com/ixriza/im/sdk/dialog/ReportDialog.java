/*
 * Dialog that lets the user pick a report reason from radio buttons and hands the matching numeric
 * code to a ReportListener. Codes are mapped from radio ids in onCreate; the report button acts
 * only when a reason is checked, and every selection change and every report sent to the listener
 * are tracked.
 */
package com.ixriza.im.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.widget.BaseDialog;
import com.ixriza.sdk.im.base.tracker.ActionTracker;

import java.util.HashMap;
import java.util.Map;

public class ReportDialog extends BaseDialog {
    private RadioGroup reasonGroup;
    private TextView reportButton;

    /**
     * Optional; when unset, a report click with a checked reason still closes the dialog but
     * reports and tracks nothing.
     */
    private ReportListener listener;
    /**
     * Radio id to reason code, 1 through 6, built in onCreate.
     */
    private Map<Integer, Integer> reasonCodes;

    public ReportDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_im_message_report_reason;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reasonCodes = new HashMap<>();
        reasonCodes.put(R.id.verbal_abuse_rb, 1);
        reasonCodes.put(R.id.against_family_rb, 2);
        reasonCodes.put(R.id.violate_religious_rb, 3);
        reasonCodes.put(R.id.leak_privacy_rb, 4);
        reasonCodes.put(R.id.against_state_leaders_rb, 5);
        reasonCodes.put(R.id.other_rb, 6);

        reasonGroup = (RadioGroup) findViewById(R.id.reason_group_rg);
        reportButton = (TextView) findViewById(R.id.chat_report_tv);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedId = reasonGroup.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when nothing is checked, so the click is
                // ignored and the dialog stays open.
                if (checkedId > 0) {
                    if (listener != null) {
                        ActionTracker.getInstance(getContext()).track();
                        listener.onReasonSelected(reasonCodes.get(checkedId));
                    }
                    dismiss();
                }
            }
        });
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ActionTracker.getInstance(getContext()).track();
                // Any checked reason enables the report button.
                reportButton.setEnabled(true);
            }
        });
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    public interface ReportListener {
        void onReasonSelected(int reason);
    }

}
