/*
 * Runs a seven-question questionnaire, one question at a time in a TextSwitcher. Each of the four
 * answer buttons adds 0, 1, 2 or 3 to totalScore and advances currentIndex. The seventh answer
 * starts Results with the total as the "SCORE" extra, so totals range from 0 to 21. undo reverses
 * only the latest answer, using lastButtonPress to know how many points to subtract and
 * undoButtonPress to block a second undo. The four state fields are saved and restored across
 * recreation, and onPause and onResume share MyApplication.lastRun for the PIN timeout.
 */
package com.lormelin.anxietytest.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import com.lormelin.anxietytest.Application.MyApplication;
import com.lormelin.anxietytest.R;

public class Test extends AppCompatActivity {
	
	/**
	 * True means undo is not available. It starts true so undo does nothing before the first
	 * answer, each answer sets it to false, and undo sets it back to true.
	 */
	Boolean undoButtonPress = true;
	int totalScore = 0;
	/**
	 * Index of the question on screen. It equals questionCount once the last answer is given.
	 */
	int currentIndex = 0;
	
	/**
	 * Which answer button (1 to 4) was tapped last, or 0 before any tap. Button n added n - 1
	 * points, and undo subtracts the same amount.
	 */
	int lastButtonPress = 0;
	int questionCount;
	
	Button answer1Button;
	Button answer2Button;
	Button answer3Button;
	Button answer4Button;
	
	private TextSwitcher questionSwitcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Question texts in display order. undo rebuilds the same array, so any change here must
		// be mirrored there.
		final String[] parts= new String[] {
				
			getString(R.string.question1),
			getString(R.string.question2),    
			getString(R.string.question3),  
			getString(R.string.question4), 
			getString(R.string.question5),  
			getString(R.string.question6), 
			getString(R.string.question7)}; 
		
		// The answer handlers compare currentIndex against it before indexing parts.
		questionCount = parts.length;
		
		// Restoring all four fields keeps the score, position and undo state across recreation,
		// for example on rotation. The keys must match those in onSaveInstanceState.
		if (savedInstanceState != null) {
			
			totalScore = savedInstanceState.getInt("totalscore");
			currentIndex = savedInstanceState.getInt("currentindex");
			lastButtonPress = savedInstanceState.getInt("lastbuttonpress");
			undoButtonPress =
					savedInstanceState.getBoolean("undobuttonpress");

		}
		
		setContentView(R.layout.activity_test_new);

        TextView headertv = findViewById(R.id.header_tv);
        headertv.setText("Test");

        ImageButton backbutton = findViewById(R.id.back_button);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

		answer1Button = findViewById(R.id.answer1);
		answer2Button = findViewById(R.id.answer2);
		answer3Button = findViewById(R.id.answer3);
		answer4Button = findViewById(R.id.answer4);
		
		questionSwitcher = findViewById(R.id.textswitcher);
		// Builds the TextViews the switcher alternates between, each with the bundled font at size
		// 20.
		questionSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
	        public View makeView() {
	            TextView myText = new TextView(Test.this);

                myText.setTypeface(Typeface.createFromAsset(getAssets(),
                        "font/jostmedium.ttf"));
	            myText.setTextSize(20);
	            return myText;
	        }
	    });
		
		Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
		
		questionSwitcher.setInAnimation(in);
		
		questionSwitcher.setOutAnimation(out);
		// After a restore this shows the question that was current rather than the first one, and
		// after the last answer the last question.
		questionSwitcher.setText(parts[Math.min(currentIndex, questionCount - 1)]);
		
		// Answer 1 advances without adding points. Seven taps of it give a total of 0.
		answer1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (currentIndex == questionCount) return;
				currentIndex++;
				
				// On the seventh answer currentIndex reaches 7 and no question is shown. Taps then
				// do nothing until undo steps back.
				if (currentIndex == questionCount) {
					Intent resultsintent = new Intent(Test.this, Results.class);
					resultsintent.putExtra("SCORE", totalScore);
					startActivity(resultsintent);
				}
				else {
					
					questionSwitcher.setText(parts[currentIndex]);

					
				}
				lastButtonPress = 1;
				undoButtonPress = false;
			}
		});	
		// Answer 2 adds 1 point.
		answer2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (currentIndex == questionCount) return;
				currentIndex++;
				totalScore++;
				
				if (currentIndex == questionCount) {
					Intent resultsintent = new Intent(Test.this, Results.class);
					resultsintent.putExtra("SCORE", totalScore);
					startActivity(resultsintent);
				}

				else {
					
					questionSwitcher.setText(parts[currentIndex]);
					
					
				}
				lastButtonPress = 2;
				undoButtonPress = false;

			}
		});	
		// Answer 3 adds 2 points.
		answer3Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                if (currentIndex == questionCount) return;
                currentIndex++;

				totalScore += 2;
				
				if (currentIndex == questionCount) {
					Intent resultsintent = new Intent(Test.this, Results.class);
					resultsintent.putExtra("SCORE", totalScore);
					startActivity(resultsintent);
				}

				else {
					
					questionSwitcher.setText(parts[currentIndex]);
					

				}
				lastButtonPress = 3;
				undoButtonPress = false;

			}
		});	
		// Answer 4 adds 3 points, so seven taps of it give the maximum total of 21.
		answer4Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (currentIndex == questionCount) return;
				currentIndex++;

				totalScore += 3;
				
				if (currentIndex == questionCount) {
					Intent resultsintent = new Intent(Test.this, Results.class);
					resultsintent.putExtra("SCORE", totalScore);
					startActivity(resultsintent);
				}

				else {
					
					questionSwitcher.setText(parts[currentIndex]);

					
				}
				lastButtonPress = 4;
				undoButtonPress = false;

			}
		});	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test, menu);
		return true;
	}

	  @Override
	  public void onPause() {
	      super.onPause();
	      ((MyApplication) getApplication()).lastRun = System.currentTimeMillis();
	  }

	  @Override
	  public void onResume() {
	      super.onResume();
	      MyApplication application = (MyApplication) getApplication();
	      long currenttime = System.currentTimeMillis();
	      long lasttime = application.lastRun;
	      long timepassed = (currenttime - lasttime);
	      Boolean hasPIN = false;
	     String PASSWORDKEY = "PASSWORD";
	     
	      SharedPreferences preferences = getSharedPreferences(PASSWORDKEY, MODE_PRIVATE);
	      
	      int password = preferences.getInt("password", -1);
	      
	      if (password != -1) {
	    	  hasPIN = true;
	      }
	      
	      // ask for the PIN again after more than a minute away
	      if ((timepassed) > 60000 && hasPIN) {
	      	      
	      	Intent loginintent = new Intent(Test.this, LoginActivityTest.class);
	      	startActivity(loginintent); 
	    	  
	      }

	  }
	  
	  @Override
	  public void onSaveInstanceState(Bundle savedInstanceState) {
	    // Save UI state changes to the savedInstanceState.
	    // This bundle will be passed to onCreate if the process is
	    // killed and restarted.
	    super.onSaveInstanceState(savedInstanceState);
		  
			savedInstanceState.putInt("totalscore", totalScore);
			savedInstanceState.putInt("currentindex", currentIndex);
			savedInstanceState.putInt("lastbuttonpress", lastButtonPress);
			savedInstanceState.putBoolean("undobuttonpress", undoButtonPress);

	  }
	  
	  /**
	   * Reverses the most recent answer once. For example, after answer 3 moves from question 3 to
	   * question 4 with the score at 5, undo returns currentIndex to 2 and the score to 3. After
	   * the final answer, undo moves from 7 back to 6 and shows the last question again. The View
	   * parameter lets it serve as a click handler.
	   */
	  public void undo(View v) {


			final String[] parts= new String[] {
					
					getString(R.string.question1),
					getString(R.string.question2),    
					getString(R.string.question3),  
					getString(R.string.question4), 
					getString(R.string.question5),  
					getString(R.string.question6), 
					getString(R.string.question7)};
				
					
					// Slides in the opposite direction while stepping back. The forward animations
					// are restored at the end so later answers slide the usual way.
					Animation in2 = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
					Animation out2 = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

					
					questionSwitcher.setInAnimation(in2);
					questionSwitcher.setOutAnimation(out2);
					
			if (!undoButtonPress) {
				
				undoButtonPress = true;
				
			// Index 0 means no answer is recorded, so there is nothing to reverse.
			if (currentIndex != 0) {

			  
			  // No recorded button: the current question is shown again and the score and index
			  // are left as they are.
			  if (lastButtonPress == 0){
				  questionSwitcher.setText(parts[currentIndex]);
			  }
			  
			  else if (lastButtonPress == 1){
				  
				  currentIndex--;
				  questionSwitcher.setText(parts[currentIndex]);
			  }
			  
			  else if (lastButtonPress == 2){
					  
					  currentIndex--;
					  questionSwitcher.setText(parts[currentIndex]);

					  totalScore--;
					  
					 
			  }
			  
			  else if (lastButtonPress == 3){
				  currentIndex--;
				  questionSwitcher.setText(parts[currentIndex]);

				  totalScore -= 2;

			  }
			  
			  else if (lastButtonPress == 4){
				  currentIndex--;
				  questionSwitcher.setText(parts[currentIndex]);

				  totalScore -= 3;

			  }
			  
			}
			
			}
			
			Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
			
			questionSwitcher.setInAnimation(in);
			
			questionSwitcher.setOutAnimation(out);
			
			  
	  }

}
