/*
 * Lets the user choose a daily reminder time for each of three saved places (home, gym, office)
 * and switch each reminder on or off. Tapping a time label goes through one of three click
 * handlers into handelAfterAd, which records the place in PlaceName and opens that place's time
 * picker. The picker's listener then schedules the alarm, stores the hour and minute in
 * AppPreferences, and refreshes the labels. PlaceName is state shared between the tap and the
 * later callback, so a picker opened any other way would not reach the right place.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.utils.NotificationAlarmSetter;

public class PlaceNotifications extends AppCompatActivity {

    private View view;

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; they only need to be distinct
     * from each other.
     */
    static final int HOME_TIME_DIALOG_ID = 999;
    static final int GYM_TIME_DIALOG_ID = 998;
    static final int OFFICE_TIME_DIALOG_ID = 997;
    /**
     * Set by handelAfterAd before a picker opens; setNotificationForPlace matches only the exact
     * strings "Home", "Office" and "Gym", so the initial empty value schedules nothing.
     */
    private String PlaceName = "";
    int hour;
    TextView timeTvHome, timeTvGym, timeTvWork;
    SwitchCompat btnHome, btnGym, btnWork;

    int minute = 0;
    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int selectedHour,
                                      int selectedMinute) {
                    // The chosen time is stored in the fields and then scheduled for the place in
                    // PlaceName; setSpecialLayVisibility re-reads the saved times, so the label
                    // shows the new value.
                    hour = selectedHour;
                    minute = selectedMinute;
                    setNotificationForPlace(hour, minute);
                    setSpecialLayVisibility();
                }
            };


    /**
     * Picks the place from the id of the view saved by the click handler, and ids outside the
     * three time labels do nothing. Activity.showDialog calls onCreateDialog only the first time
     * an id is shown and reuses that dialog afterwards.
     */
    private void handelAfterAd() {
        switch (view.getId()) {
            case R.id.timeTvHome:
                PlaceName = "Home";
                showDialog(HOME_TIME_DIALOG_ID);
                break;
            case R.id.timeTvGym:
                PlaceName = "Gym";
                showDialog(GYM_TIME_DIALOG_ID);
                break;
            case R.id.timeTvWork:
                PlaceName = "Office";
                showDialog(OFFICE_TIME_DIALOG_ID);
                break;
            default:
                break;
        }

    }

    private void initViews() {
        timeTvHome = (TextView) findViewById(R.id.timeTvHome);
        timeTvGym = (TextView) findViewById(R.id.timeTvGym);
        timeTvWork = (TextView) findViewById(R.id.timeTvWork);

        btnHome = (SwitchCompat) findViewById(R.id.reminderSwitchBtnHome);
        btnGym = (SwitchCompat) findViewById(R.id.reminderSwitchBtnGym);
        btnWork = (SwitchCompat) findViewById(R.id.reminderSwitchBtnWork);

        // Saved states are restored before the listeners are attached, so setChecked here does not
        // fire them and schedule a reminder on every launch.
        setSpecialLayVisibility();
        btnHome.setChecked(AppPreferences.getHomeNotiStatus(this));
        btnGym.setChecked(AppPreferences.getGymNotiStatus(this));
        btnWork.setChecked(AppPreferences.getWorkNotiStatus(this));
        // Turning a switch on saves the flag and schedules a reminder from that place's stored
        // hour and minute, tagged "HOME". Turning it off only stores false.
        btnHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AppPreferences.setHomeNotiStatus(getApplicationContext(), true);
                    NotificationAlarmSetter.setPlaceNotification(getApplicationContext(), AppPreferences.getHomeHour(getApplicationContext()), AppPreferences.getHomeMin(getApplicationContext()), "HOME");
                } else {
                    AppPreferences.setHomeNotiStatus(getApplicationContext(), false);
                }
            }
        });
        btnGym.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AppPreferences.setGymNotiStatus(getApplicationContext(), true);
                    NotificationAlarmSetter.setPlaceNotification(getApplicationContext(), AppPreferences.getGymHour(getApplicationContext()), AppPreferences.getGymMin(getApplicationContext()), "GYM");
                } else {
                    AppPreferences.setGymNotiStatus(getApplicationContext(), false);
                }
            }
        });
        btnWork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AppPreferences.setWorkNotiStatus(getApplicationContext(), true);
                    NotificationAlarmSetter.setPlaceNotification(getApplicationContext(), AppPreferences.getOfficeHour(getApplicationContext()), AppPreferences.getOfficeMin(getApplicationContext()), "WORK");
                } else {
                    AppPreferences.setWorkNotiStatus(getApplicationContext(), false);
                }
            }
        });

    }



    /**
     * Schedules first and then saves the time. The tag passed on is not always PlaceName in upper
     * case: "Office" is sent as "WORK".
     */
    private void setNotificationForPlace(int hour, int minute) {
        if (PlaceName.equals("Home")) {
            NotificationAlarmSetter.setPlaceNotification(this, hour, minute, "HOME");
            AppPreferences.setHomeHour(this, hour);
            AppPreferences.setHomeMin(this, minute);
        } else if (PlaceName.equals("Office")) {
            NotificationAlarmSetter.setPlaceNotification(this, hour, minute, "WORK");
            AppPreferences.setOfficeHour(this, hour);
            AppPreferences.setOfficeMin(this, minute);

        } else if (PlaceName.equals("Gym")) {
            NotificationAlarmSetter.setPlaceNotification(this, hour, minute, "GYM");
            AppPreferences.setGymHour(this, hour);
            AppPreferences.setGymMin(this, minute);

        }
    }

    /**
     * Puts the given hour and minute on today's Calendar with seconds zeroed and formats it with
     * the device's time format. For example, 14 and 5 show as "2:05 PM" under a 12-hour setting
     * and as "14:05" under a 24-hour setting.
     */
    private void showSetTime(int hour, int minute, TextView tv) {
        Calendar calender = Calendar.getInstance();
        calender.set(Calendar.HOUR_OF_DAY, hour);
        calender.set(Calendar.MINUTE, minute);
        calender.set(Calendar.SECOND, 0);
        DateFormat df = android.text.format.DateFormat.getTimeFormat(this);
        String date = df.format(calender.getTime());
        tv.setText(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_notifications);
        initViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case HOME_TIME_DIALOG_ID:
                // The picker starts at the place's saved time and uses the AM/PM layout, because
                // is24HourView is false.
                return new TimePickerDialog(PlaceNotifications.this, timePickerListener, AppPreferences.getHomeHour(this), AppPreferences.getHomeMin(this), false);
            case OFFICE_TIME_DIALOG_ID:
                return new TimePickerDialog(PlaceNotifications.this, timePickerListener, AppPreferences.getOfficeHour(this), AppPreferences.getOfficeMin(this), false);
            case GYM_TIME_DIALOG_ID:
                return new TimePickerDialog(PlaceNotifications.this, timePickerListener, AppPreferences.getGymHour(this), AppPreferences.getGymMin(this), false);
        }
        // Unknown ids get no dialog.
        return null;
    }


    /**
     * Each place's row is shown only when a place is stored for it (non-null), and noRecord is
     * hidden as soon as any one exists. With no stored places, nothing here changes, so the
     * layout's defaults remain.
     */
    public void setSpecialLayVisibility() {
        if (AppPreferences.getHomePlace(this) != null) {
            findViewById(R.id.homeLay).setVisibility(View.VISIBLE);
            findViewById(R.id.noRecord).setVisibility(View.GONE);
            showSetTime(AppPreferences.getHomeHour(this), AppPreferences.getHomeMin(this), timeTvHome);
        }
        if (AppPreferences.getOfficePlace(this) != null) {
            findViewById(R.id.noRecord).setVisibility(View.GONE);
            findViewById(R.id.OfficeLay).setVisibility(View.VISIBLE);
            showSetTime(AppPreferences.getOfficeHour(this), AppPreferences.getOfficeMin(this), timeTvWork);
        }
        if (AppPreferences.getGymPlace(this) != null) {
            findViewById(R.id.noRecord).setVisibility(View.GONE);
            findViewById(R.id.GymLay).setVisibility(View.VISIBLE);
            showSetTime(AppPreferences.getGymHour(this), AppPreferences.getGymMin(this), timeTvGym);
        }
    }



    /**
     * All three handlers only store the clicked view and delegate, so handelAfterAd chooses the
     * place from the view's id, not from which handler ran.
     */
    public void timeTvGym(View view) {
        this.view = view;
        handelAfterAd();
    }

    public void timeTvHome(View view) {
        this.view = view;
        handelAfterAd();
    }

    public void timeTvOffice(View view) {
        this.view = view;
        handelAfterAd();
    }
}
