/*
 * Loads the saved anti-theft settings into a switch and three fields, and writes them back when
 * the save button is pressed. onCreate must inflate the layout before initialize finds the views,
 * and setValueFromPreferences needs those views. An enabled alert first needs READ_PHONE_STATE,
 * because the SIM id is recorded along with the numbers and message.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.AntiTheftModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.receivers.BootReceiver;
import tools.photo.video.apps.findlossphone.utils.Utils;

/**
 * Edits the SIM-change alert (an AntiTheftModel) and stores the current SIM's id, which
 * BootReceiver compares after each boot.
 */
public class AntiTheftScreen extends AppCompatActivity {

    private SwitchCompat enableSw;
    /**
     * Read in setValueFromPreferences and changed in onClick, so the same object is saved back.
     */
    private AntiTheftModel antiTheftModel;
    private EditText phoneEt1;
    private EditText phoneEt2;
    private EditText messageEt;

    private void initialize() {
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
        phoneEt1 = (EditText) findViewById(R.id.phoneEt1);
        phoneEt2 = (EditText) findViewById(R.id.phoneEt2);
        messageEt = (EditText) findViewById(R.id.messageEt);
    }

    private void setValueFromPreferences() {
        antiTheftModel = AppPreferences.getAntitheftModel(this);
        enableSw.setChecked(antiTheftModel.getEnabled());
        phoneEt1.setText(antiTheftModel.getPhone1());
        phoneEt2.setText(antiTheftModel.getPhone2());
        // With no saved message, the field keeps the layout's own text.
        if (antiTheftModel.getCustomMsg() != null) {
            messageEt.setText(antiTheftModel.getCustomMsg());
        }
    }

    /**
     * The view argument is not read.
     */
    public void onClick(View view) {
        // An enabled alert needs the SIM id, which READ_PHONE_STATE guards: it is asked for and the
        // next press saves.
        if (enableSw.isChecked() && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // This screen handles no permission result, so after granting the user presses save
            // again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            return;
        }
        // The first number and the message are needed; the second number may stay empty.
        if (Utils.hasText(this, phoneEt1) && Utils.hasText(this, messageEt)) {
            antiTheftModel.setEnabled(enableSw.isChecked());
            antiTheftModel.setPhone1(phoneEt1.getText().toString());
            antiTheftModel.setPhone2(phoneEt2.getText().toString());
            antiTheftModel.setCustomMsg(messageEt.getText().toString());
            // Records the SIM present now. With the switch off and no permission this can be null,
            // which is harmless because BootReceiver stops at a disabled alert.
            antiTheftModel.setSimIMEI(BootReceiver.getSimId(this));
            AppPreferences.saveAntitheftModel(this, antiTheftModel);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_theft);
        initialize();
        // Must follow initialize, which sets the views this fills.
        setValueFromPreferences();
    }
}
