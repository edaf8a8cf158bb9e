package com.lormelin.anxietytest.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lormelin.anxietytest.Application.MyApplication;
import com.lormelin.anxietytest.R;

/**
 * Passcode screen. Other activities open it when they resume after more than a minute away and a
 * passcode is stored.
 */
public class LoginActivityTest extends AppCompatActivity {

    // disable back button
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_activity_test);
        final EditText passcodeEditText = findViewById(R.id.passcodeentertext);

        final TextView passwordTextView = findViewById(R.id.enterpasswordtextview);
        Button enterButton = findViewById(R.id.enterpasscodebutton);

        //set show keyboard
        InputMethodManager imgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(passcodeEditText,InputMethodManager.SHOW_IMPLICIT);

        //open up shared preferences
        SharedPreferences PrefPassword = getSharedPreferences("PASSWORD",MODE_PRIVATE);
        // Read once here, so a passcode changed while this screen stays up is not seen until it is
        // created again.
        final int savePasscode = PrefPassword.getInt("password",-1);

        //set button click listener
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value stays -1 when parsing fails: an empty field, letters, or a number
                // beyond int range. -1 is also the default when no passcode is stored, so those
                // two cases compare equal.
                int enterpassword = -1;
                try {
                    //read entered password
                    enterpassword = Integer.parseInt(passcodeEditText.getText().toString());
                } catch(Exception e){

                }
                //if correct pass to main menu
                if(savePasscode == enterpassword ) {
                    Intent intent = new Intent(LoginActivityTest.this, MainActivity.class);
                    // MainActivity is started on top, and this screen is finished.
                    startActivity(intent);
                    finish();
                //if not notify
                }else {
                    passwordTextView.setText(getResources().getString(R.string.tryagain));
                    // Clearing the field lets the next attempt start from empty.
                    passcodeEditText.setText("");
                }
            }
        });


        //set on key listener online keyboard password enter
        passcodeEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press checks the passcode once, not
                // again on key up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        int enterpassword = -1;
                        try {
                            //read entered password
                            enterpassword = Integer.parseInt(passcodeEditText.getText().toString());
                        } catch(Exception e){

                        }
                        //if correct pass to main menu
                        if(savePasscode == enterpassword ) {
                            Intent intent = new Intent(LoginActivityTest.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            //if not notify
                        }else {
                            passwordTextView.setText(getResources().getString(R.string.tryagain));
                            passcodeEditText.setText("");
                        }
                        // Returning true consumes Enter so the EditText does not act on it too.
                        // Other keys pass through with false.
                        return true;
                    }
                }
                return false;
            }
        });

    }

    // menu inflate
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.results, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        return super.onOptionsItemSelected(item);
    }

    //check if app is going out of focus
    @Override
    public void onPause(){
        super.onPause();
        // lastRun lives on the application object, so the timeout spans every activity that
        // updates it.
        MyApplication myApp = (MyApplication) this.getApplication();
        //if so set timestamp
        myApp.lastRun = System.currentTimeMillis();
    }

    //check if app is coming in focus
    @Override
    public void onResume() {
        super.onResume();
        MyApplication myApp = (MyApplication) this.getApplication();
        long currentTimestamp = System.currentTimeMillis();
        //check how long since it lost focus
        long delta = currentTimestamp - myApp.lastRun; // in ms
        SharedPreferences PrefPassword = getSharedPreferences("PASSWORD", MODE_PRIVATE);
        int savePasscode = PrefPassword.getInt("password", -1);
        //if more than threshold redirect to login screen
        if(delta > 60000L &&
                savePasscode != -1){
            // Replaces this screen with a fresh copy under the same 60 s and stored-passcode rule
            // used by the other activities.
            Intent intent = new Intent(LoginActivityTest.this, LoginActivityTest.class);
            startActivity(intent);
            finish();
        }
    }
}
