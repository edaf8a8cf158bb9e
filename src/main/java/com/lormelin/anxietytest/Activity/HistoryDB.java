/*
 * Shows the saved test results as a list of date, score and severity rows from HistoryDatabase,
 * and lets the user delete one row through a context menu or all rows through a confirmed clear
 * button. onCreate opens the database and fills the list through loadHistory, which also records
 * each row's id in rowIds for the clear action to use. Every deletion is followed by a reload from
 * a fresh cursor. onPause and onResume share a timestamp on the application object with the other
 * activities, sending the user to the passcode screen after more than a minute away.
 */
package com.lormelin.anxietytest.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lormelin.anxietytest.Application.MyApplication;
import com.lormelin.anxietytest.R;

import core.data.local.db.HistoryDatabase;

import java.util.ArrayList;
import java.util.List;

public class HistoryDB extends AppCompatActivity {

    private HistoryDatabase database;

    private Button clearButton;

    /**
     * Ids read from column 0 of each row at the last full reload; the clear dialog deletes these,
     * and the list stays empty until onCreate loads.
     */
    private List<String> rowIds = new ArrayList<>();

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 2:
                // The menu info carries the tapped row's adapter id, which a cursor adapter takes
                // from the cursor's _id column, so it names the database row directly.
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
                Log.d("test_id", String.valueOf(info.id));
                database.deleteRow(info.id);
                // Reloads with choice 0 so rowIds drops the deleted id along with the list.
                loadHistory(0);
                return true;
        }

        return super.onContextItemSelected(menuItem);
    }

    // reloads the list; choice 0 also refreshes the stored row ids
    private void loadHistory(int choice) {
        Cursor cursor = database.getAllRows();
        // Hands the cursor to the activity, which deactivates and closes it with its own lifecycle
        // rather than this method doing so.
        startManagingCursor(cursor);

        if (choice == 0) {
            rowIds = new ArrayList<>();

            // An empty table skips the loop, leaving rowIds empty so the clear dialog deletes
            // nothing.
            if (cursor.moveToFirst()) {
                do {
                    Log.d("Test", cursor.getString(0));
                    rowIds.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }

        }

        String[] from = new String[] { "date", "score", "severity" };
        int[] to = new int[] { R.id.dbdatetextview, R.id.dbscoretextview, R.id.dbseveritytextview };
        // Binds the three named columns, in order, to the three row views, so from and to must
        // keep the same length and order.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.scorehistory_row, cursor, from, to);

        ListView pregledlistview = findViewById(R.id.historylistview);
        pregledlistview.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_db);

        TextView headerText = findViewById(R.id.header_tv);
        clearButton = findViewById(R.id.clear_history_button);

        headerText.setText(getString(R.string.title_activity_history_db));

        ImageButton back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        database = new HistoryDatabase(this);
        database.open();
        loadHistory(0);

        final ListView historyListView = findViewById(R.id.historylistview);
        registerForContextMenu(historyListView);

        historyListView.setEmptyView(findViewById(R.id.emptyhistorylistview));

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A plain tap opens the same context menu as a long press, so one tap is enough to
                // reach delete.
                view.showContextMenu();
            }
        });


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryDB.this);
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.areyousure));
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (rowIds.size() != 0) {
                            Log.d("test_size", String.valueOf(rowIds.size()));
                            // Each reload inside the loop uses choice 1, which keeps rowIds
                            // unchanged while it is being walked; with ids a, b and c, a choice 0
                            // reload after deleting a would give [b, c], and index 1 would then
                            // pick c and leave b.
                            for (int i = 0; i < rowIds.size(); i++) {
                                Log.d("testing_remove", rowIds.get(i));
                                database.deleteRow(Long.parseLong(rowIds.get(i)));
                                loadHistory(1);
                            }
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);

        // Item id 2 is the value onContextItemSelected switches on, so the two must match.
        contextMenu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_delete);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history_db, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }

    //check if app is going out of focus
    @Override
    public void onPause(){
        // Stamps the pause time on the shared application object; the next activity's onResume
        // compares against it, so moving between this app's screens keeps the gap short.
        super.onPause();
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
        // A missing passcode reads as -1, which turns the lock off. Otherwise paused at 0 and
        // resumed at 90000 gives a delta of 90000, which redirects, while 45000 would not.
        int savePasscode = PrefPassword.getInt("password", -1);
        //if more than threshold redirect to login screen
        if(delta > 60000L &&
                savePasscode != -1){
            // This activity is not finished; a correct passcode on the login screen starts
            // MainActivity on top rather than returning here.
            Intent intent = new Intent(HistoryDB.this, LoginActivityTest.class);
            startActivity(intent);
        }
    }
}
