/*
 * Shows a text box filled with the caller's "default" extra and, when the button is pressed,
 * returns the edited text under "text" with result code s_iActivityResultId, then closes.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.note7g.merge.R;

import java.util.Locale;

public class EnterActivity extends Activity { 
	/**
	 * Passed to setResult as the result code, so callers must compare resultCode against this
	 * value.
	 */
	public static int s_iActivityResultId=89762;
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_enter); 
		Intent intent = getIntent();  
		// getExtras is null when the activity is started with no extras, so callers must supply at
		// least one.
		Bundle bundle = intent.getExtras(); 
		String msg = bundle.getString("default"); 
		if(msg == null)msg = "";
		SDKWrapper.n7jlog("EnterActivity:default:msg:"+msg);
		final EditText edit=findViewById(R.id.textView); 
		edit.setText(msg);
		// Puts the cursor after the prefilled text.
		edit.setSelection(msg.length());
		Button button = findViewById(R.id.button);
    	// Only a "zh" language changes the label; other languages keep the layout's text.
    	if(getLanguage().equals("zh"))
    		button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String msg = edit.getText().toString();
				SDKWrapper.n7jlog("EnterActivity:msg:"+msg);
				Intent intent = new Intent();
				intent.putExtra("text",msg);
				setResult(s_iActivityResultId, intent);
				finish();
            }
        });
	} 

	/**
	 * On API 24 and up reads the first locale of the configuration's list; earlier versions have
	 * only the single locale field.
	 */
	private String getLanguage()
	{
		Locale locale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = getResources().getConfiguration().getLocales().get(0);
		} else{
			locale = getResources().getConfiguration().locale;
		}
		return locale.getLanguage();
	}
}
