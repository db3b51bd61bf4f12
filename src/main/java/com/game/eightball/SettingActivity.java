/*
 * Settings screen for the overlay line: colour from a fixed palette, width 1–15 and alpha, saved
 * to the default shared preferences. onCreate binds to EasyTouchService, and once connected
 * mService lets Save redraw the line, Hide/Show toggle the overlay and Stop end the service.
 * mService is null until the binding connects, so those three buttons do nothing before then.
 */
package com.game.eightball;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import droidudes.eightballfree.R;

import java.util.ArrayList;

public class SettingActivity extends AppCompatActivity {
    SharedPreferences prefs;
    Button save, cancel, stop, hideShow;
    Spinner colorSpinner, sizeSpinner;
    SeekBar alphaSeekbar;

    protected boolean mBound;
    public EasyTouchService mService;

    /**
     * Receives the binding result asynchronously after bindService in onCreate.
     */
    private ServiceConnection mConnection = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to EasyTouchService: cast the IBinder and get the service instance
            try {
                // The cast works only for the LocalBinder that EasyTouchService returns to
                // clients; any failure here, including a missing mainLayout, is only printed.
                EasyTouchService.LocalBinder binder = (EasyTouchService.LocalBinder) service;
                mService = binder.getService();
                mBound = true;
                mService.mainLayout.adButton.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };


    ArrayList<String> colorList;
    ArrayList<String> sizeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

                // BIND_AUTO_CREATE creates the service if it is not running. mService is filled in
                // later by onServiceConnected, not by this call.
                bindService(new Intent(this, EasyTouchService.class), mConnection, Context.BIND_AUTO_CREATE);

            colorList = new ArrayList<String>();
            // Hex strings, parsed by Color.parseColor for display and saved unchanged as
            // "lineColor".
            colorList.add("#000000");
            colorList.add("#ff0000");
            colorList.add("#00ff00");
            colorList.add("#0000ff");
            colorList.add("#ff00ff");
            colorList.add("#00ffff");
            colorList.add("#ffff00");
            colorList.add("#999999");
            colorList.add("#ffffff");

            sizeList = new ArrayList<String>();
            // Line widths 1–15; the saved value is the spinner position plus one.
            sizeList.add("1");
            sizeList.add("2");
            sizeList.add("3");
            sizeList.add("4");
            sizeList.add("5");
            sizeList.add("6");
            sizeList.add("7");
            sizeList.add("8");
            sizeList.add("9");
            sizeList.add("10");
            sizeList.add("11");
            sizeList.add("12");
            sizeList.add("13");
            sizeList.add("14");
            sizeList.add("15");

            // Default preferences, separate from the "myPref" file that MainLayout uses for ball
            // positions.
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            colorSpinner = findViewById(R.id.colorSpinner);
            sizeSpinner = findViewById(R.id.sizeSpinner);
            alphaSeekbar = findViewById(R.id.alphaSeekBar);
            // Alpha defaults to 255, fully opaque as DrawView draws it, until saved.
            alphaSeekbar.setProgress(prefs.getInt("lineAlpha", 255));
            // Drop-down rows show a swatch of their colour with the label cleared, instead of the
            // hex text.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, colorList) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);

                    TextView tv = view.findViewById(android.R.id.text1);
                    tv.setText("");
                    view.setBackgroundColor(Color.parseColor(this.getItem(position)));
                    return view;
                }
            };
            ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sizeList);
            sizeSpinner.setAdapter(sizeAdapter);
            try {
                // Reverses the +1 applied on save: a saved size of 3 selects position 2. With
                // nothing saved, the default 0 gives -1, and any exception is only printed.
                sizeSpinner.setSelection(prefs.getInt("lineSize", 0) - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            colorSpinner.setAdapter(adapter);
            try {
                // An unknown saved colour yields -1 from getSelectedColorPosition.
                colorSpinner.setSelection(getSelectedColorPosition(prefs.getString("lineColor", "#000000")));
            } catch (Exception e) {
                e.printStackTrace();
            }

            colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The selected view can be null, so it is checked before its label is blanked
                    // and its background painted with the chosen colour.
                    if (view != null) {
                        // Get the TextView
                        TextView tv = view.findViewById(android.R.id.text1);
                        // Replace the label with blank space
                        tv.setText("                ");

                        // Show the selected color as background
                        view.setBackgroundColor(Color.parseColor(colorList.get(position)));
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            save = findViewById(R.id.save);
            cancel = findViewById(R.id.cancel);
            stop = findViewById(R.id.stop);
            hideShow = findViewById(R.id.hideShow);

            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mService != null) {
                        // finish only schedules closing, so the service is still stopped and
                        // unbound by the lines after it.
                        finish();
                        mService.stopService();
                        unbindService(mConnection);
                        // Cleared so onDestroy does not unbind a second time.
                        mService = null;

                    }
                }
            });

            hideShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mService != null) {
                        mService.toggleShowHide();

                    }
                }
            });

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor prefsEditor = prefs.edit();

                    // Stored one-based: position 4 is saved as width 5.
                    prefsEditor.putInt("lineSize", sizeSpinner.getSelectedItemPosition() + 1);
                    // The hex string itself is saved, e.g. "#ff0000", which the colour lookup
                    // finds again on the next open.
                    prefsEditor.putString("lineColor", colorSpinner.getSelectedItem().toString());
                    prefsEditor.putInt("lineAlpha", alphaSeekbar.getProgress());
                    // commit writes synchronously; the lines are redrawn only if the write
                    // succeeded and the service is bound.
                    if (prefsEditor.commit()) {
                        if (mService != null) {
                            mService.mainLayout.updateLines();
                        }
                    } else {
                        Toast.makeText(SettingActivity.this, "Cannot save settings.", Toast.LENGTH_LONG).show();

                    }

                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without saving; the spinners' and seek bar's choices are discarded.
                    finish();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // The stop button has already unbound when it set mService to null.
        if (mService != null) {
            unbindService(mConnection);
        }
        super.onDestroy();
    }

    /**
     * Returns -1 when color is not in colorList.
     */
    int getSelectedColorPosition(String color) {
        int position = 0;
        try {
            // indexOf compares with equals, so case matters: "#FF0000" is not found and gives -1.
            position = colorList.indexOf(color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return position;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no items are added to the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
