/*
 * Loads the location-reply settings into a text field and a switch, and saves them back when the
 * save button is pressed. The model read in setValueFromPreferences is the one onClick changes and
 * saves, so onCreate must run initialize before it.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.GetPhoneLocationModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.utils.Utils;

/**
 * Edits the location-reply command and its enabled flag (a GetPhoneLocationModel).
 */
public class GetPhoneLocationScreen extends AppCompatActivity {

    private SwitchCompat enableSw;
    private GetPhoneLocationModel getPhoneLocationModel;
    private EditText commandEt;

    private void initialize() {
        commandEt = (EditText) findViewById(R.id.commandEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
    }

    /**
     * Nothing saved yet gives a fresh model; the views keep their layout defaults.
     */
    private void setValueFromPreferences() {
        getPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(this);
        if (getPhoneLocationModel != null) {
            commandEt.setText(getPhoneLocationModel.getCommand());
            // A null flag counts as off, which avoids unboxing null.
            enableSw.setChecked(getPhoneLocationModel.getEnabled() != null && getPhoneLocationModel.getEnabled());
        } else
            getPhoneLocationModel = new GetPhoneLocationModel();
    }

    /**
     * The view argument is not read. An empty command leaves the screen open and saves nothing.
     */
    public void onClick(View view) {
        if (Utils.hasText(this, commandEt)) {
            // Stored exactly as typed. SmsReceiver trims it and ignores case when it compares, so
            // "Where " matches an SMS "where".
            getPhoneLocationModel.setCommand(commandEt.getText().toString());
            getPhoneLocationModel.setEnabled(enableSw.isChecked());
            AppPreferences.saveGetPhoneLocationModel(this, getPhoneLocationModel);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone_location);
        initialize();
        setValueFromPreferences();
    }
}
