/*
 * A java.util.Timer ticks on a background thread and posts each tick to the UI thread. While not
 * paused, each tick shows the next picture, advances the body text from the iterator and starts a
 * zoom in the opposite direction to the last one. The isPaused flag is shared by the ticks, the
 * tap listener and the lifecycle callbacks: ticks keep firing but change nothing while it is set.
 * The options menu toggles favorites and sound, swaps the text source when the language changes,
 * and shares a snapshot of the screen. onCreateView must run before onResume, which reads
 * pauseLayout, and onDestroy cancels the timer.
 */
package com.galnovik.be;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galnovik.be.model.DBListIterator;
import com.galnovik.common.R;
import com.thepopapp.common.helper.ContentsDBHelper;
import com.thepopapp.common.helper.MusicManager;
import com.thepopapp.common.helper.PausableAnimation;
import com.thepopapp.common.helper.PhotoManager;
import com.thepopapp.common.helper.UIHelper;
import com.thepopapp.common.model.ContentDAO;
import com.thepopapp.common.model.ContentVO;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Slideshow fragment: a timer changes the picture every animationDuration ms, zooms it in or out,
 * and advances the text from contentIterator. Tapping pauses or resumes.
 */
public class GuideFragment extends MainActivity.PlaceholderFragment {


    /**
     * Source of picture drawables; its position moves forward by one on each unpaused tick.
     */
    private PhotoManager photos;
    private ImageView contentView;
    /**
     * Current zoom animation, replaced on every unpaused tick; taps pause and resume whichever one
     * is latest.
     */
    private PausableAnimation zoom;
    /**
     * Timer period and zoom length in milliseconds. It starts at 7000, the same value the seek bar
     * gives at its default of 50, and is recomputed only when a tap resumes.
     */
    private int animationDuration = 7000;

    /**
     * Single background timer; a tap-resume replaces it, and onDestroy cancels it.
     */
    private Timer timer;
    private EditText mBodyText;

    /**
     * Supplies the body text; changeLanguage replaces it, and once it has no next item the last
     * text stays on screen.
     */
    private ListIterator<ContentVO> contentIterator;
    /**
     * Item currently shown, used by favorites and share; it stays null until a tick gets an item
     * from the iterator.
     */
    private ContentVO theContentVO;
    private View rootView;
    private FrameLayout pauseLayout;
    private boolean isPaused;
    /**
     * Flipped on each unpaused tick so the zoom direction alternates.
     */
    private boolean zoomOut;

    private MenuItem favoritesMI;
    private MenuItem languageMI;
    private SeekBar simpleSeekBar;

    public GuideFragment(ListIterator<ContentVO> contentIterator) {
        this.contentIterator=contentIterator;
    }


    @Override
    public void onDestroy() {
        // Stops further ticks so no task posts to the activity after the fragment is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        getMusicManager().stop();
        // Set so that ticks arriving while the app is in the background leave the picture and text
        // unchanged.
        isPaused = true;
        super.onPause();
    }

    private MusicManager getMusicManager() {
        return MusicManager.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        Log.d(getClass().getSimpleName(), "onResume  ");
        getMusicManager().playRandom();
        // Ticks resume updating at the period already scheduled. The seek bar speed is only
        // applied by a tap-resume. A tap-pause, shown by the overlay, outlasts leaving the app.
        isPaused = pauseLayout.getVisibility() == View.VISIBLE;
        if (isPaused)
            getMusicManager().pause();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView and pauseLayout must be assigned before initAnimation, which attaches the
        // tap listener to contentView and schedules the first tick. The seek bar is read only when
        // a tap resumes, so initSpeedControl can run afterwards.
        rootView =inflater.inflate(
                R.layout.ba_guide, container, false);
        pauseLayout = rootView.findViewById(R.id.pauseLayout);

        photos = new PhotoManager(getActivity());
        contentView = rootView.findViewById(R.id.fullscreen_content);
        // Without this call onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
        initAnimation(rootView);
        initSpeedControl();
        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Log.d(getClass().getSimpleName(),"onCreateOptionsMenu menu:"+menu.size());
        inflater.inflate(R.menu.be_main, menu);
        // Item lookups happen only when inflation added items; otherwise favoritesMI stays null,
        // and refreshFavorite checks for that.
        if (menu.size()>0) {
            favoritesMI = menu.findItem(R.id.favotiteToggle);
            languageMI = menu.findItem(R.id.language1);
            languageMI.setTitle(ContentsDBHelper.getCurrentLanguage() + "");
        }

    }

    protected void initAnimation(View rootView) {
        mBodyText = rootView.findViewById(R.id.body);

        // Tapping the text or the picture toggles pause/resume of the slideshow
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer period is fixed when the timer is scheduled, so the new seek bar speed
                // needs a fresh Timer. The old one is cancelled and purged, and the new one fires
                // at delay 0, which shows the next picture at once.
                if (isPaused) {
                    getMusicManager().start();
                    animationDuration=calculateDuration(simpleSeekBar.getProgress());
                    timer.cancel();
                    timer.purge();
                    timer = new Timer();
                    timer.schedule(getAnimationTask(), 0, animationDuration);
                    zoom.resume();
                    pauseLayout.setVisibility(View.GONE);
                } else {
                    getMusicManager().pause();
                    zoom.pause();
                    pauseLayout.setVisibility(View.VISIBLE);
                }
                // Flipped after either branch so the next tap takes the other path.
                isPaused = !isPaused;
            }
        };
        mBodyText.setOnClickListener(clickListener);
        contentView.setOnClickListener(clickListener);

        timer = new Timer();
        // The first tick fires immediately, then one follows every 7000 ms until a tap-resume
        // reschedules.
        timer.schedule(getAnimationTask(), 0, animationDuration);
    }

    /**
     * Each task runs on the Timer thread, and views may only be changed on the UI thread, so the
     * work is posted through runOnUiThread.
     */
    private TimerTask getAnimationTask() {
        return new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the posted work runs on the UI thread, so a pause that
                        // lands between posting and running still blocks the update.
                        if (!isPaused) {
                            // The current picture is shown first and then the position advances,
                            // so the next tick shows the following one.
                            contentView.setImageDrawable(photos.getPictureDrawable());
                            photos.moveNextOrPrevious(1);
                            updateBody();
                            // The two branches pass the same four values in reverse order, so
                            // successive ticks zoom in opposite directions.
                            if (zoomOut)
                                zoom = new PausableAnimation(1.0f, 1.5f, 1.0f, 1.5f);
                            else
                                zoom = new PausableAnimation(1.5f, 1.0f, 1.5f, 1.0f);
                            zoomOut=!zoomOut;
                            // The zoom lasts as long as the timer period, so each picture zooms
                            // until the next one replaces it.
                            zoom.setDuration(animationDuration);
                            contentView.startAnimation(zoom);
                        }
                    }
                });
            }
        };
    }

    /**
     * Advances only when the iterator has another item. The star icon is then synced for the new
     * item without changing its favorite state.
     */
    private void updateBody() {
        Log.d(getClass().getSimpleName(), "updateBody  ");
        if (contentIterator.hasNext()) {
            theContentVO = contentIterator.next();
            mBodyText.setText(theContentVO.content);
            refreshFavorite(false);
        }
    }

    /**
     * Reads the item's stored favorite state. With changing true it flips that state in storage
     * and locally, and in both cases it sets the star to match. For example, if the item is a
     * favorite and changing is true, it is removed and the star turns off.
     */
    private void refreshFavorite(boolean changing) {
        boolean isFavorite = ContentDAO.getInstance(getActivity()).isFavorite(theContentVO);
        if (changing) {
            if (isFavorite) {
                ContentDAO.getInstance(getActivity()).removeFavorite(theContentVO);
            }
            else {
                ContentDAO.getInstance(getActivity()).addFavorite(theContentVO);
            }
            isFavorite = !isFavorite;
        }
        // Null until the options menu has been created.
        if (favoritesMI!=null) {
            if (isFavorite) {
                favoritesMI.setIcon(android.R.drawable.star_big_on);
            } else {
                favoritesMI.setIcon(android.R.drawable.star_big_off);
            }
        }
    }

    /**
     * Any item other than favorites, sound or language falls to share. Every path then also calls
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem option) {
        if (option.getItemId() == R.id.favotiteToggle) {
            refreshFavorite(true);
        } else if (option.getItemId() == R.id.soundToggle) {
            // The icon is chosen after the toggle, so it shows the new mode.
            getMusicManager().toggleSilentMode();
                if (!getMusicManager().isSilentMode())
                    option.setIcon(android.R.drawable.ic_lock_silent_mode_off);
                else
                    option.setIcon(android.R.drawable.ic_lock_silent_mode);
        }
        else if (option.getItemId() == R.id.language1) {

            changeLanguage();
        } else {
            share();
        }
        return super.onOptionsItemSelected(option);
    }

    /**
     * The language list becomes the dialog items, and the tapped index is passed to
     * changeDatabase. The timer and pictures are left as they are, and the next tick takes the
     * first item of the new iterator.
     */
    private void changeLanguage() {
        List<String> list = ContentsDBHelper.getLanguages(getApplicationContext());
        CharSequence[] charSequenceItems = list.toArray(new CharSequence[list.size()]);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Language)
                .setItems(charSequenceItems, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContentsDBHelper.changeDatabase(which, getApplicationContext());
                        // Built after changeDatabase so the new iterator reads from the database
                        // just selected.
                        contentIterator = new DBListIterator(getActivity());
                        languageMI.setTitle(ContentsDBHelper.getCurrentLanguage());
                    }
                })
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }


    private Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }


    private String getPackageName() {
        return getActivity().getPackageName();
    }

    protected PackageManager getPackageManager() {
        return getActivity().getPackageManager();
    }


    /**
     * Writes the bitmap as a quality-100 JPEG to share.jpg at the external storage root,
     * overwriting any earlier file. The path is returned even when writing failed.
     */
    private String saveShareBitmap(Bitmap bitmap) {

        String shareFilePath = Environment.getExternalStorageDirectory()+"/share.jpg";
        try {
            FileOutputStream out = new FileOutputStream(shareFilePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return shareFilePath;

    }

    private void share() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        // Uses the item on screen, so theContentVO must have been set by a tick first.
        String contentMessage = theContentVO.content+"\n\n http://www.sampleapps.example/be/";
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to "(unknown)" when the package lookup failed.
        String appName = applicationInfo != null ? (String) getPackageManager().getApplicationLabel(applicationInfo) : "(unknown)";

        sharingIntent.putExtra(Intent.EXTRA_TEXT,contentMessage);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.shared_by)+" "+appName+" - BeGuide Apps");
        // The attachment is a snapshot of the whole fragment view, saved to a file and passed as a
        // file URI.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + saveShareBitmap(UIHelper.viewToBitmap(rootView))));
        startActivity(Intent.createChooser(sharingIntent, getApplicationContext().getString(R.string.share_using)));
    }

    private void initSpeedControl() {
        // initiate the progress bar
        simpleSeekBar = rootView.findViewById(R.id.seekBar);
        simpleSeekBar.setMax(100); // 100 maximum value for the progress value
        simpleSeekBar.setProgress(50); // 50 default progress value for the progress value

    }

    /**
     * Maps seek bar progress 0 to 100 onto a period in milliseconds, where higher progress means
     * faster. Progress 100 gives 1000, 50 gives (100-50)*120+1000 = 7000, and 0 gives 13000.
     */
    private int calculateDuration(int position) {
        return (100 - position) * 120+1000;
    }

}
