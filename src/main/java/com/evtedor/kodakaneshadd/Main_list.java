/*
 * Lists the track names, read line by line from the bundled "names.txt", in a grid. Tapping an
 * entry opens Main with that entry's index, so line order in the file must match the numbered mp3
 * and image assets. A banner ad loads on creation. When the starting intent carries "showSplash"
 * set to true, the shared interstitial shows on every resume.
 */
package com.evtedor.kodakaneshadd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Main_list extends Activity {
	@SuppressWarnings("unused")
	private MediaPlayer mediaPlayer;
	String[] names;
	GridView listView;
	Adaptor adaptor;
	InputStream in;
	BufferedReader reader;
	List<String> nameLines = new ArrayList<String>();
	String line = "1";
	Typeface type_face;
	static View lastview = null;
    private AdView mAdView;
    /**
     * Stays false unless the starting intent carries "showSplash" as true, as when Main.list
     * passes false.
     */
    private boolean showSplash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.list);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("showSplash")){
            showSplash = bundle.getBoolean("showSplash", false);
        }
		listView = this.findViewById(R.id.list);
		readNames();
		// Array order follows file order, so grid position i is line i of names.txt.
		names = nameLines.toArray(new String[0]);

		adaptor = new Adaptor(this.getApplicationContext(), names);
		listView.setAdapter(adaptor);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Intent intent = new Intent(Main_list.this, Main.class);
				// Example: tapping the first entry sends position 0, and Main plays "mp3/a0.mp3".
				intent.putExtra("position", position);

				startActivity(intent);
			}
		});
        mAdView = findViewById(R.id.adView);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "PG");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
	}

	/**
	 * The superclass gets no items, so getCount is overridden to report the names array length.
	 */
	public class Adaptor extends ArrayAdapter<String> {
		public Adaptor(Context context, String[] names) {
			super(context, R.layout.track);
			this.context = context;
			this.names = names;
			// Sets the activity's type_face field, which every row's TextView reuses.
			type_face = Typeface.createFromAsset(context.getAssets(),
					"font/B Morvarid_YasDL.com.ttf");

		}

		public int getCount() {
			return names.length;

		}

		private final Context context;
		private final String[] names;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated for each position.
			View rowView = inflater.inflate(R.layout.track, parent, false);
			ImageView btn = rowView.findViewById(R.id.btn);
			TextView name = rowView.findViewById(R.id.track_name);
			name.setText(names[position]);
			name.setTypeface(type_face);

			// Icons repeat in cycles of five. Positions 0 and 4 use btn1, and 1, 2 and 3 use btn2
			// to btn4. Example: position 7 gives 7 % 5 = 2, so btn3.
			if (position % 5 == 0)
				btn.setImageResource(R.drawable.btn1);
			else if (position % 5 == 1)
				btn.setImageResource(R.drawable.btn2);
			else if (position % 5 == 2)
				btn.setImageResource(R.drawable.btn3);
			else if (position % 5 == 3)
				btn.setImageResource(R.drawable.btn4);
			else if (position % 5 == 4)
				btn.setImageResource(R.drawable.btn1);

			return rowView;
		}

	}

	private void readNames() {

		// Clearing first keeps repeated calls from adding the names twice. On an IOException the
		// list keeps whatever lines were read, which may be none, and the grid is then empty.
		nameLines.clear();
		// Any value other than null lets the loop start. readLine returning null at end of file
		// ends it.
		line = "1";

		try {
			in = getAssets().open("names.txt");
			reader = new BufferedReader(new InputStreamReader(in));

			while (line != null) {
				line = reader.readLine();
				if (line == null)
					break;
				nameLines.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void back(View view) {
		this.onBackPressed();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen shows the ad
        // again.
        if (showSplash){
            AdmobSplash.getInstance(this).showSplash(this);
        }
    }
}
