/*
 * Either removes an existing passcode or sets up a new one, depending on whether the "PASSWORD"
 * preferences hold a value other than -1 under "password". With a passcode stored, the right
 * button and the Enter key compare the typed number and, on a match, write -1 back and close.
 * Without one, a text watcher gates the right button by length, and the Confirm listeners take
 * over to collect a first entry and hand off to the verify listeners. onPause records a timestamp
 * on the application that onResume uses to decide whether to send the user to the login screen.
 */
package com.lormelin.anxietytest.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class TestPasscodeProtection extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_passcode_protection);

        final TextView instructionView = findViewById(R.id.passcodeinstructiontextview);
        final Button leftButton = findViewById(R.id.passcodeleftbutton);
        final Button rightButton = findViewById(R.id.passcoderightbutton);
        final EditText passcodeEditText = findViewById(R.id.passcodeedittext);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passcodeEditText, InputMethodManager.SHOW_IMPLICIT);

        // Until a failed confirmation rewires it, the left button just closes the screen without
        // changing anything.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final SharedPreferences prefs = getSharedPreferences("PASSWORD", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // -1 is the marker for "no passcode". Removal writes -1 back rather than deleting the key,
        // so this check stays consistent either way.
        if (prefs.getInt("password", -1) != -1) {
            final int password = prefs.getInt("password", -1);
            instructionView.setText(getResources().getString(R.string.pincancel1));
            rightButton.setText(getResources().getString(R.string.confirm));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or unparseable field keeps -1. In this branch the stored password
                    // is never -1, so such input always falls to the error branch.
                    int editTextInt = -1;
                    try {
                        editTextInt = Integer.parseInt(passcodeEditText.getText().toString());
                    }
                    catch (Exception e) {}
                    if (editTextInt == password) {
                        editor.putInt("password", -1);
                        // commit writes synchronously, so the cleared value is stored before the
                        // activity finishes and any later screen reads it.
                        editor.commit();
                        finish();
                    }
                    else {
                        instructionView.setText(getResources().getString(R.string.pinerror2));
                        passcodeEditText.setText("");
                    }
                }
            });

            // No length check applies on this path: any text is parsed and compared, and a wrong
            // entry clears the field for another try.
            passcodeEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            int editTextInt = -1;
                            try {
                                editTextInt = Integer.parseInt(passcodeEditText.getText().toString());
                            }
                            catch (Exception e) {}
                            if (editTextInt == password) {
                                editor.putInt("password", -1);
                                editor.commit();
                                finish();
                            }
                            else {
                                instructionView.setText(getResources().getString(R.string.pinerror2));
                                passcodeEditText.setText("");
                            }
                            // Consuming the Enter key-down stops the field from handling Enter
                            // itself after the check.
                            return true;
                        }
                    }
                    // Other keys, and the key-up of Enter, are left to the field.
                    return false;
                }
            });
        }
        else {
            instructionView.setText(getResources().getString(R.string.pininstructions1));
            rightButton.setText(getResources().getString(R.string.continueinstruction));
            // The button stays disabled and gray until the watcher first sees a length between 4
            // and 9.
            rightButton.setEnabled(false);
            rightButton.setTextColor(getResources().getColor(R.color.gray));
            final TextWatcher textWatcher = new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override public void afterTextChanged(Editable editable) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Example: 3 characters disable the button with the too-short prompt, 10
                    // disable it with the too-long error, and 4 to 9 enable it in white.
                    int length = charSequence.length();
                    if (length < 4) {
                        rightButton.setEnabled(false);
                        rightButton.setTextColor(getResources().getColor(R.color.gray));
                        instructionView.setText(getResources().getString(R.string.pininstructions2));
                    }
                    else if (length > 9) {
                        rightButton.setEnabled(false);
                        rightButton.setTextColor(getResources().getColor(R.color.gray));
                        instructionView.setText(getResources().getString(R.string.pinerror3));
                    }
                    else {
                        rightButton.setEnabled(true);
                        rightButton.setTextColor(getResources().getColor(R.color.white));
                        instructionView.setText(getResources().getString(R.string.pininstructions3));
                    }
                }
            };
            // The watcher stays attached only until a Confirm listener removes it on the first
            // submission.
            passcodeEditText.addTextChangedListener(textWatcher);

            // Both listeners get the same views, watcher and editor. Whichever fires first, button
            // or Enter, installs its own pair of verify listeners, replacing both.
            rightButton.setOnClickListener(new ConfirmPasscodeClickListener(TestPasscodeProtection.this, rightButton, instructionView, passcodeEditText, textWatcher, editor, leftButton));
            passcodeEditText.setOnKeyListener(new ConfirmPasscodeKeyListener(TestPasscodeProtection.this, passcodeEditText, rightButton, instructionView, textWatcher, editor, leftButton));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_test_passcode_protection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No items are handled here; everything goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The pause time is stored on the shared application object, so onResume in this or
        // another screen can measure time spent away.
        super.onPause();
        ((MyApplication)this.getApplication()).lastRun = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        // Example: paused at time t and resumed at t plus 61000 ms gives a gap above 60000, so the
        // login screen opens if a passcode is stored. A gap of exactly 60000 does not.
        super.onResume();
        MyApplication app = (MyApplication)getApplication();
        //if the activity resumes and more than 1 minute has elapsed and the login passcode has been enabled, go to login activity
        if ((System.currentTimeMillis() - app.lastRun > (60 * 1000L)) && getSharedPreferences("PASSWORD", MODE_PRIVATE).getInt("password", -1) != -1) {
            // The login screen is pushed on top, and this activity stays in the back stack beneath
            // it.
            Intent intent = new Intent(this, LoginActivityTest.class);
            startActivity(intent);
        }
    }
}
