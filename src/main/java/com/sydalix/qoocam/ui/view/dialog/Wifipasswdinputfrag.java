/*
 * Asks for a Wi-Fi password in a dialog fragment titled with the network SSID and hands the
 * entered text to a Handler supplied by the caller. newInstance stores the SSID in the arguments,
 * onCreateDialog removes the window title and blocks outside-touch dismissal, and onCreateView
 * builds the form. The connect button is enabled only while the text has at least 8 characters,
 * and pressing it dismisses the dialog and posts a message carrying the password.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalix.qoocam.R;

public class Wifipasswdinputfrag extends DialogFragment {

    private EditText mEtPasswd;
    private Button mBtnConnect;
    private Handler mHandler;

    /**
     * The framework recreates fragments through this empty public constructor.
     */
    public Wifipasswdinputfrag() {
    }

    /**
     * The SSID travels in the arguments, which the framework keeps when it recreates the fragment.
     */
    public static Wifipasswdinputfrag newInstance(String strSSID) {
        Wifipasswdinputfrag imfp = new Wifipasswdinputfrag();
        Bundle args = new Bundle();
        args.putString("SSID", strSSID);
        imfp.setArguments(args);
        return imfp;
    }

    /**
     * The handler is a plain field, not an argument, so a recreated instance has none until this
     * is called again.
     */
    public void setHandler( Handler handler){
        mHandler = handler;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wifi_passwd_link, container, false);

        Bundle args = getArguments();
        TextView tvTitle = (TextView) view.findViewById(R.id.tvDialogTitle);
        mEtPasswd = (EditText) view.findViewById(R.id.etPasswd);
        Button btnUndo = (Button) view.findViewById(R.id.ibUndo);
        mBtnConnect = (Button) view.findViewById(R.id.ibConnect);

        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Connecting is only allowed once the password has at least 8 characters
        mEtPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example 7 characters disable the button and 8 enable it; the check runs on
                // every edit, including deletions.
                if(s.length() < 8){
                    mBtnConnect.setEnabled(false);
                }else{
                    mBtnConnect.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBtnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens first, so with no handler set, connect just closes the dialog.
                dismiss();

                if(mHandler == null){
                    return;
                }

                // The message is obtained from the same handler it is sent to, with what and arg1
                // both 2 and the password string as obj.
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.arg1 = 2;
                msg.obj = mEtPasswd.getText().toString();
                mHandler.sendMessage(msg);
            }
        });
        // Relies on creation through newInstance, since getArguments returns null when no
        // arguments were set.
        tvTitle.setText(args.getString("SSID"));
        return view;
    }
}
