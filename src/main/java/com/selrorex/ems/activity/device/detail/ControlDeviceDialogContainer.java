package com.selrorex.ems.activity.device.detail;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrorex.ems.R;

/**
 * Views of the detail screens' control dialog (dialog_device_control). Confirm mode asks with
 * the title and offers submit and cancel; message mode shows the title and a message, with only
 * the cancel button, which the caller relabels.
 */
public class ControlDeviceDialogContainer {
    private final TextView txtMessageTitle;
    private final TextView txtMessage;
    private final Button btnSubmit;
    private final Button btnCancel;

    public ControlDeviceDialogContainer(Dialog dialog) {
        txtMessageTitle = dialog.findViewById(R.id.txtMessageTitle);
        txtMessage = dialog.findViewById(R.id.txtMessage);
        btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnCancel = dialog.findViewById(R.id.btnCancel);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        btnSubmit.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
    }

    /** true: confirm mode; false: message mode. */
    public void setType(boolean confirm) {
        btnSubmit.setVisibility(confirm ? View.VISIBLE : View.GONE);
        txtMessage.setVisibility(confirm ? View.GONE : View.VISIBLE);
        if (confirm) txtMessage.setText("");
    }

    public TextView getTxtMessageTitle() { return txtMessageTitle; }
    public TextView getTxtMessage() { return txtMessage; }
    public Button getBtnCancel() { return btnCancel; }
}
