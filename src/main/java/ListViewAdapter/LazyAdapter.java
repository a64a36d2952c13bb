/*
 * Shows each bill map as one list row: getCount and getItem read the list given to the
 * constructor, and getView writes a map's values in KEYS order into a single text view, one value
 * per line.
 */
package ListViewAdapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sina_ghabzak.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The rows of the bill log: one stored bill a row, from the map that DisplayLogs builds for it. */
public class LazyAdapter extends BaseAdapter {
	/**
	 * Sets the order of lines in a row; a key a map lacks prints as "null", since appending a null
	 * String writes that word.
	 */
	private static final String[] KEYS = {"billID", "payID", "amount", "billType", "ReadedVia", "Date"};
	private final Activity activity;
	private final ArrayList<HashMap<String, String>> data;

	public LazyAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the row the list recycles when there is one; the cast needs bill_row's root to be
		// a TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.bill_row, parent, false));
		StringBuilder text = new StringBuilder();
		for (String key : KEYS)
			text.append(text.length() > 0 ? "\n" : "").append(data.get(position).get(key));
		row.setText(text);
		return row;
	}
}
