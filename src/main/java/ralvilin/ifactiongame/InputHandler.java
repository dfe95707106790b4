package ralvilin.ifactiongame;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ralvilin.ifactiongame.res.R;

class InputHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			// The dialog takes RV.activity as its context, so MainActivity.onCreate must have run
			// first.
			Dialog d = new Dialog(RV.activity,R.style.AppTheme);
			Object[] Obj=(Object[]) msg.obj;
			MainActivity.inputOver iOver=(MainActivity.inputOver) Obj[1];
			String stringText=(String) Obj[0];
			d.setTitle(stringText);
			Window window = d.getWindow();
			window.setContentView(R.layout.game_name);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// show() comes before findViewById so the content view is inflated when the lookups
			// run.
			d.show();
			EditText editText=window.findViewById(R.id.editText1);
			editText.setFocusable(true);              
			// The prompt text doubles as the default value and is fully selected, so typing
			// replaces it.
			editText.setText(stringText);
			editText.selectAll();
			// hide the keyboard when the editor action is triggered
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId == EditorInfo.IME_NULL) {
						((InputMethodManager)RV.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),0);
					}
					// Returning true consumes every editor action, so the default IME behaviour
					// never runs.
					return true;
				}
			});
			editText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					editText.requestFocus();
					((InputMethodManager)RV.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
				}
			});
			
			
			Button button=window.findViewById(R.id.button1);
			button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// The callback runs on the UI thread before the dialog closes; it gets an
					// empty string if the field is empty.
					iOver.endInput(editText.getText().toString());
					d.dismiss();
				}
			});
		}
	}
