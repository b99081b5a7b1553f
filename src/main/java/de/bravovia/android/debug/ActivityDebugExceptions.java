/*
 * Collects throwables in a static list shared across the process and shows them as a list, one row
 * per throwable, with its toString as the title and its message plus top stack frame underneath.
 */
package de.bravovia.android.debug;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.bravovia.android.R;

import java.util.ArrayList;

public class ActivityDebugExceptions extends Activity {

	/**
	 * Static, so entries outlive any one activity, and each new screen shows everything added so
	 * far.
	 */
	private static ArrayList<Throwable> exceptionList = new ArrayList<Throwable>();

	/**
	 * Keeps a throwable for the list; CrashReportHandler hands each uncaught one here.
	 */
	public static void add(Throwable throwable) {
		exceptionList.add(throwable);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_exceptions);
		
		ListView exceptionLV = (ListView) findViewById(R.id.listview_exceptions);
		exceptionLV.setAdapter(new ArrayAdapter<Throwable>(this, 0, exceptionList){
			
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {

				Throwable t = getItem(position);
				StackTraceElement[] stackTrace = t.getStackTrace();
				
				if (convertView == null) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.list_exceptions_row, parent, false);
				}

				TextView nameView = (TextView) convertView.findViewById(R.id.exception_name);
				TextView messageView = (TextView) convertView.findViewById(R.id.exception_message);

				nameView.setText(t.toString());
				// A throwable without a message gives null, which string concatenation turns into
				// "null" followed by the frame.
				String message = t.getMessage();
				if (stackTrace.length > 0) {
					message += "\n" + stackTrace[0].toString();
				}
				messageView.setText(message);
				// The message is drawn at 80% of the title's pixel size, so a 40 px title gives 32
				// px.
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameView.getTextSize() * 0.8f);

				return convertView;
			}
		});
	}
	
}
