/*
 * Plays one bundled track, chosen by the "position" intent extra, and shows its picture on a
 * single-page ViewPager, with a seek bar and a banner ad. The MediaPlayer is static and shared
 * between instances. Each onCreate releases the previous player and prepares a new one, and
 * next/pre start a fresh Main with the neighbouring index. The UpdateSongTime runnable keeps the
 * seek bar in step with the player once play() posts it. Track changes and resumes feed the
 * AdmobSplash counter, which decides when the interstitial appears.
 */
package com.evtedor.kodakaneshadd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressWarnings("UnusedAssignment")
public class Main extends FragmentActivity {
    /**
     * Comes from the "position" extra. next and pre pass this value plus or minus one to the next
     * Main.
     */
    static int trackIndex;
    public static int oneTimeOnly = 0;
    static ArrayList<Object> array_title = new ArrayList<Object>();
    static boolean resetShown = false;
    /**
     * Track length in milliseconds, taken from getDuration and used as the seek bar maximum.
     */
    private static double finalTime = 0;
    /**
     * Returns null if the asset cannot be opened, because the IOException is swallowed.
     * BitmapFactory also returns null when the data is not an image.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        Bitmap bitmap = null;
        try {
            InputStream istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    int current = 0;
    AssetFileDescriptor afd;
    String audio;
    Typeface face;
    DemoCollectionPagerAdapter mDemoCollectionPagerAdapter;
    ViewPager mViewPager;
    private ImageView playButton;
    /**
     * Static so that the next Main can release the player this one created.
     */
    private static MediaPlayer mediaPlayer;
    private double startTime = 0;
    private Handler myHandler = new Handler();
    /**
     * Static because the static nested DemoObjectFragment reads it to build its image path.
     */
    static String image;
    static Context context;
    private SeekBar seekbar;
    SharedPreferences sharedPref;
    SharedPreferences sharedPref_alarm_URL;
    File shareFile;
    private static boolean paused = false;
    SharedPreferences.Editor editor, editor_alarm_URL;
    /**
     * Set by stop() and cleared by the next UpdateSongTime tick, which then resets the button and
     * the page.
     */
    private boolean justStopped = false;
    int downCounter;
    public int lock;
    private static String info_img_name = " ";
    private AdView mAdView;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        context = getApplicationContext();
        super.onCreate(savedInstanceState);
        // The starting intent must carry extras. getExtras() returns null when there are none, and
        // this line then throws.
        trackIndex = getIntent().getExtras().getInt("position");

        // Example: position 3 gives "a3", so this screen loads "mp3/a3.mp3" and "img/a3.JPG".
        audio = "a" + trackIndex;
        image = "a" + trackIndex;
        // Must run before setContentView. Android rejects window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        ImageView btnplay = findViewById(R.id.play);
        btnplay.startAnimation(myAnim);

        face = Typeface.createFromAsset(getAssets(), "font/BZar.ttf");

        seekbar = findViewById(R.id.seekBar1);
        playButton = findViewById(R.id.imageButton1);
        try {
            afd = getAssets().openFd("mp3/" + audio + ".mp3");
            // Frees the player left behind by the previous Main before the static field is
            // replaced.
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            // The offset and length select just this track's bytes within the asset file
            // descriptor.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // prepare() is synchronous, so getDuration below already returns the real length.
            mediaPlayer.prepare();
            afd.close();
        } catch (IOException e) {
            // No such track, as past the last song or before the first: the screen closes.
            e.printStackTrace();
            finish();
            return;
        }
        playButton.setImageResource(R.drawable.play);

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        seekbar.setClickable(true);

        finalTime = mediaPlayer.getDuration();
        startTime = mediaPlayer.getCurrentPosition();

        resetShown = false;

        sharedPref = getPreferences(Context.MODE_PRIVATE);
        sharedPref_alarm_URL = getSharedPreferences("alarm_URL", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editor_alarm_URL = sharedPref_alarm_URL.edit();
        // -1 means the key has never been written, so "resume" is seeded with 0 only on the first
        // launch.
        if (sharedPref.getLong("resume", -1) == -1) {
            editor.putLong("resume", 0);
            editor.commit();

        }

        // 41 is the default that marks a first run. The block then stores 40, plus a day, month
        // and year each one less than today's Time fields. Time.month counts from 0, so January
        // stores -1.
        downCounter = sharedPref.getInt("counter", 41);
        if (downCounter == 41) {
            Time today = new Time(Time.getCurrentTimezone());
            today.setToNow();
            editor.putInt("last_day", today.monthDay - 1);
            editor.putInt("last_month", today.month - 1);
            editor.putInt("last_year", today.year - 1);
            editor.putInt("counter", 40);
            editor.commit();

        }
        // Read again so downCounter holds the stored 40 after the first-run seeding.
        downCounter = sharedPref.getInt("counter", 41);
        // Each new screen starts its track from 0 rather than from any earlier position.
        startTime = 0;
        mediaPlayer.seekTo((int) startTime);
        seekbar.setMax((int) finalTime);
        seekbar.setProgress((int) startTime);

        if (!paused)
            seekbar.setMax((int) finalTime);

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // One button toggles between play and pause, depending on the player's current
                // state.
                if (!mediaPlayer.isPlaying()) {
                    play(findViewById(R.id.imageButton1));

                } else {
                    pause(findViewById(R.id.imageButton1));

                }

            }
        });

        mDemoCollectionPagerAdapter = new DemoCollectionPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);

        mViewPager.setAdapter(mDemoCollectionPagerAdapter);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar arg0) {
                startTime = mediaPlayer.getCurrentPosition();
                if (!mediaPlayer.isPlaying())
                    seekbar.setMax((int) finalTime);
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            // Seeks only for user drags. UpdateSongTime's setProgress calls also land here, with
            // fromUser false, and must not seek.
            public void onProgressChanged(SeekBar arg0, int progress,
                                          boolean fromUser) {
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);

                }
            }
        });

        // This banner request sets its content rating from the same string resource that
        // AdmobSplash uses.
        mAdView = findViewById(R.id.adView);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", getString(R.string.content_rating));
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Reposts itself every 100 ms once play() first posts it, until the screen is destroyed.
     * startTime is read from the player here, so the bar follows the playing song. When at 0 and not
     * playing, it resets the button and the page. A stop() request is handled every time,
     * otherwise only once until play() clears "resetShown".
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            startTime = mediaPlayer.getCurrentPosition();
            seekbar.setProgress((int) startTime);
            // The repost is queued before the reset check, so the loop keeps running whether or
            // not a reset happens.
            myHandler.postDelayed(this, 100);

            if (startTime == 0 && !mediaPlayer.isPlaying()) {
                if (justStopped) {
                    justStopped = false;
                    playButton.setImageResource(R.drawable.play);
                    mViewPager.setCurrentItem(0);
                } else if (!resetShown) {
                    playButton.setImageResource(R.drawable.play);

                    mViewPager.setCurrentItem(0);
                    resetShown = true;
                }
            }
        }
    };

    /**
     * Duration and position are read again so the bar matches the player, even after a pause or a
     * seek.
     */
    public void play(View view) {
        finalTime = mediaPlayer.getDuration();
        startTime = mediaPlayer.getCurrentPosition();

        mediaPlayer.start();
        seekbar.setMax((int) finalTime);
        seekbar.setProgress((int) startTime);
        // Starts the UpdateSongTime loop, or queues another run if it is already going.
        myHandler.postDelayed(UpdateSongTime, 100);
        playButton.setImageResource(R.drawable.pause);
        // Lets UpdateSongTime reset the button and page once more the next time playback sits at
        // 0.
        resetShown = false;
    }

    public void pause(View view) {
        mediaPlayer.pause();
        playButton.setImageResource(R.drawable.play);

    }

    /**
     * Seeks to 0 after pausing, so the next play() starts from the beginning.
     */
    public void stop(View view) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
        playButton.setImageResource(R.drawable.play);
        seekbar.setProgress(0);
        startTime = 0;
        // justStopped makes the next tick reset the button and page. resetShown keeps the other
        // branch from doing it again.
        justStopped = true;
        resetShown = true;
    }

    @Override
    protected void onDestroy() {
        // Without this the runnable would keep reposting and touching this destroyed screen's
        // views.
        myHandler.removeCallbacks(UpdateSongTime);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player is static and outlives the activity, so it is paused here to stop sound after
        // leaving.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // If the track kept playing while away, play() restarts the bar updates and shows the
        // pause icon again.
        if (mediaPlayer.isPlaying()) {
            play(findViewById(R.id.imageButton1));
            startTime = mediaPlayer.getCurrentPosition();
        }
        super.onResume();
        // Shows the interstitial here when the track-change count is a nonzero multiple of three.
        AdmobSplash.getInstance(this).checkSplashAdCount();
    }

    /**
     * getCount is 1, so only position 0 is ever requested, and that page gets argument 1.
     */
    public static class DemoCollectionPagerAdapter extends
            FragmentStatePagerAdapter {

        public DemoCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new DemoObjectFragment();
            Bundle args = new Bundle();
            args.putInt(DemoObjectFragment.ARG_OBJECT, i + 1);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return " ";
        }
    }

    public static class DemoObjectFragment extends Fragment {
        public static final String ARG_OBJECT = "object";

        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.swip_object, container,
                    false);

            // Locks the host activity to landscape whenever the page view is created.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ImageView picture = rootView.findViewById(R.id.image1);
            // Uses the application context from Glboal and the static image name. A missing
            // picture gives a null bitmap, which leaves the ImageView empty.
            Bitmap bm = getBitmapFromAsset(Glboal.context, "img/" + image + ".JPG");
            picture.setImageBitmap(bm);

            return rootView;

        }

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void apps(View view) {

    }

    public void info(View view) {

        Intent intent = new Intent(this, Infopublic.class);
        startActivity(intent);

    }

    /**
     * Passes false so Main_list does not show the interstitial when it resumes.
     */
    public void list(View view) {

        Intent intent = new Intent(this, Main_list.class);
        intent.putExtra("showSplash", false);
        startActivity(intent);

    }

    /**
     * Counts a track change before leaving. The player is stopped here, and the next Main's onCreate
     * releases it when it replaces the static field.
     */
    public void next(View view) {
        AdmobSplash.getInstance(this).increaseSplashShowCount();
        // finish() removes this screen from the back stack, so Back from the new track skips it.
        finish();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        Intent intent = new Intent(this, Main.class);
        // Example: from track 3 this starts Main with position 4.
        intent.putExtra("position", trackIndex+1);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Mirrors next with index minus one and also counts toward the interstitial.
     */
    public void pre(View view) {
        AdmobSplash.getInstance(this).increaseSplashShowCount();
        finish();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        Intent intent = new Intent(this, Main.class);
        intent.putExtra("position", trackIndex - 1);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    public void back(View view) {

        onBackPressed();
    }

    InputStream inputStream;
    OutputStream outputStream;

    /**
     * Copies the current mp3 asset to a folder named after the app on external storage, then
     * offers that copy through a share chooser. If the asset cannot be opened, it returns with no
     * message.
     */
    public void share(View view) {
        try {
            AssetManager am = getAssets();
            inputStream = am.open("mp3/" + audio + ".mp3");
        } catch (Exception e) {
            return;
        }
        try {
            // mkdir creates only this one folder level.
            final File appDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));

            if (!appDir.exists()) {
                appDir.mkdir();
            }

            shareFile = new File(appDir + "/" + audio + ".mp3");
            // createNewFile returns false if the file already exists. FileOutputStream then
            // overwrites it.
            shareFile.createNewFile();
            outputStream = new FileOutputStream(shareFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the 1024-byte copy loop.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            // The copy failed, so there is no file to offer.
            e.printStackTrace();
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));

        startActivity(Intent.createChooser(shareIntent,
                "اشتراک آهنگ توسط :"));
    }

    /**
     * Shows the interstitial straight away, without checking the track-change counter.
     */
    public void adShow(View v) {
        AdmobSplash.getInstance(this).showSplash(this);
    }

}
