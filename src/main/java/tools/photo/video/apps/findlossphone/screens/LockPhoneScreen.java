/*
 * Loads the lock command, lock code and switch, and saves them back when the save button is
 * pressed. On opening, a dialog offers device-admin rights unless the saved admin flag is set or
 * the user chose never to see it. Admin rights are granted on the system screen, and AdminReceiver
 * records the result; this screen does not wait for it.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.LockPhoneModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.receivers.AdminReceiver;
import tools.photo.video.apps.findlossphone.utils.Utils;

/**
 * Edits the lock command, lock code and enabled flag (a LockPhoneModel). Locking needs device-admin
 * rights, which are asked for here.
 */
public class LockPhoneScreen extends AppCompatActivity {

    private SwitchCompat enableSw;
    private LockPhoneModel lockPhoneModel;
    private EditText commandEt;
    private EditText codeEt;

    private void initialize() {
        commandEt = (EditText) findViewById(R.id.commandEt);
        codeEt = (EditText) findViewById(R.id.codeEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
    }

    private void setValueFromPreferences() {
        // Read before any view is filled, so initialize must run first.
        lockPhoneModel = AppPreferences.getLockPhoneModel(this);
        commandEt.setText(lockPhoneModel.getCommand());
        codeEt.setText(lockPhoneModel.getLockCode());
        enableSw.setChecked(lockPhoneModel.getEnabled());
    }

    /**
     * Opens the system screen that makes AdminReceiver an active device admin.
     */
    private void askAdminAccess() {
        // No result is awaited here. If the user activates admin, AdminReceiver.onEnabled saves
        // the flag that onCreate checks next time.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, AdminReceiver.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.sms_admin_explanation));
        startActivity(intent);
    }

    /**
     * Allow opens the system screen. Never-show stores the opt-out. Later only closes, so the
     * dialog returns the next time the screen opens.
     */
    private void showAdminPopUp() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.sms_admin_title)
                .setMessage(R.string.sms_admin_explanation)
                .setPositiveButton(R.string.sms_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askAdminAccess();
                    }
                })
                .setNegativeButton(R.string.sms_never_show, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The outer activity is named explicitly because this runs inside an
                        // anonymous listener.
                        AppPreferences.dontShowAdminAccessPermissionPopUp(LockPhoneScreen.this);
                    }
                })
                .setNeutralButton(R.string.sms_later, null)
                .show();
    }

    public void onClick(View view) {
        // Saves and closes only when both the command and the code have text.
        if (Utils.hasText(this, commandEt) && Utils.hasText(this, codeEt)) {
            lockPhoneModel.setCommand(commandEt.getText().toString());
            // This is the code SmsReceiver passes to resetPassword when the lock command arrives,
            // and it only takes effect while admin is active.
            lockPhoneModel.setLockCode(codeEt.getText().toString());
            lockPhoneModel.setEnabled(enableSw.isChecked());
            AppPreferences.saveLockPhoneModel(this, lockPhoneModel);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_phone);
        initialize();
        setValueFromPreferences();
        // Both checks read saved preferences. Dismissing with Later changes neither, so the dialog
        // shows again on the next open.
        if (!AppPreferences.isAdminAccess(this) && AppPreferences.isShowAdminAccessPermissionPopUp(this)) {
            showAdminPopUp();
        }
    }
}
