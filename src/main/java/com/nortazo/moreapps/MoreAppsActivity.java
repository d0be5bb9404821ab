package com.nortazo.moreapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortazo.moreapps.content.CommandFile;
import com.nortazo.moreapps.content.Content;
import com.nortazo.moreapps.content.Entry;

import java.util.LinkedList;
import java.util.Locale;

/**
 * Main activity for the MoreApps software. This activity can be used simply by
 * adding it to an existing project.
 * 
 * Upon starting, this activity displays the content that is already stored for
 * the system language. The content can be updated from the options menu, which
 * downloads the applicable entries and refreshes the list.
 */
public class MoreAppsActivity extends Activity implements AdapterView.OnItemClickListener {

    // Used for logging
    private static final String L_TAG = "MoreApps";

    /**
     * The ID defined for the devices that are using this library.
     */
    private static final String DEVICE_TYPE = "android";

    // ************************************************************************
    // The system language this activity is loaded on
    private String mLang;
    // ************************************************************************
    // The downloader and parser for the content
    private Content mDownloader;
    // ************************************************************************
    // The adapter used to display the content
    private MoreAppsAdapter mAdapter;
    // ************************************************************************
    // The list of content
    private ListView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Removes the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must come after requestWindowFeature; requesting a window feature once content is set
        // throws.
        setContentView(R.layout.moreapps);

        mList = (ListView) findViewById(R.id.moreapps_list);
        mList.setOnItemClickListener(this);

        // Finds the system language that this application will be built on
        // and displayed with
        {
            // getLanguage gives the language code only, e.g. "en" for an English-US locale, so
            // content is chosen by language, not region.
            final String lang = Locale.getDefault().getLanguage();
            Log.d(L_TAG, "Language: " + lang);
            mLang = lang;
        }

        // Create-initialize the content downloader and parser
        final Content downloader;
        {
            downloader = new Content(getApplicationContext());
            mDownloader = downloader;
        }

        // Check and gather the content of the application
        LinkedList<Entry> entries;
        {
            Log.d(L_TAG, "Request content");
            entries = downloader.getContent(DEVICE_TYPE, mLang);
            Log.d(L_TAG, "Content size: "
                    + (entries != null ? entries.size() : "null"));
        }

        // Provides the adapter for the display of the content
        final MoreAppsAdapter adapter = new MoreAppsAdapter(
                getApplicationContext());
        {
            mAdapter = adapter;
            if (entries != null) {
                for (final Entry e : entries) {
                    Log.d(L_TAG, "URL: " + e.url);
                    Log.d(L_TAG, "Title: " + e.title);
                    Log.d(L_TAG, "Desc: " + e.desc);
                    Log.d(L_TAG, "Icon: " + e.imagePath);
                }
                // The array is sized to the list, so it is filled exactly; 3 entries give a
                // length-3 array.
                adapter.setContent(entries.toArray(new Entry[entries.size()]));
            }
        }

        mList.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        try {
            // Any failure here, such as no activity able to open the URL, is printed and the click
            // is ignored.
            final Entry entry = (Entry) parent.getItemAtPosition(position);

            final Intent browseIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(entry.url));
            startActivity(browseIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ************************************************************************

    // Indicates the process that begins to update the MoreApps content
    private boolean mUpdating;

    /**
     * mUpdating is read and set here and cleared in updateComplete, and both run on the UI thread
     * (menu callback and runOnUiThread), so only one worker thread runs at a time.
     */
    private void update() {

        // If this activity is already updating, than nothing happens
        if (!mUpdating) {
            mUpdating = true;
        } else {
            return;
        }

        // Initialising and downloading run on a worker thread so the UI thread is not blocked
        // while content is fetched.
        final Thread thread = new Thread() {

            @Override
            public void run() {
                // Setup boolean to know to commit data
                boolean updatedCommand = false;

                // Initiate the command page
                CommandFile cmdFile = null;
                try {

                    final Content downloader = mDownloader;
                    cmdFile = downloader.getCommandFile();

                    // Check if the file will be invalid by this point
                    if (cmdFile == null) {
                        // Initializes the data from the bundled raw resource
                        downloader.initData(R.raw.data);
                    }

                    // Update the content files
                    updatedCommand = (mDownloader.download() != null);
                } finally {
                    // Runs in finally so the UI thread always hears back, even when init or
                    // download throws; without it mUpdating would stay true and further updates
                    // would be ignored. The result is false after an exception.
                    publishUpdateComplete(updatedCommand);
                }
            }
        };

        // Begins the update thread
        thread.start();
    }

    protected final void publishUpdateComplete(final boolean result) {
        // updateComplete touches the adapter, which must only be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateComplete(result);
            }
        });
    }

    protected void updateComplete(final boolean result) {

        // Rebuilds the content of this activity using the newly download data
        mUpdating = false;
        // Content is reloaded whatever the result, so after a failed download the list still shows
        // what is stored.
        LinkedList<Entry> entries;
        {
            entries = mDownloader.getContent(DEVICE_TYPE, mLang);
        }

        if (entries != null) {
            mAdapter.setContent(entries.toArray(new Entry[entries.size()]));
        } else {
            // An empty array instead of null keeps getCount and getView from dereferencing null.
            mAdapter.setContent(new Entry[] {});
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.moreapps_menu_update) {
            update();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    class MoreAppsAdapter extends BaseAdapter {

        // ************************************************************************
        // Inflater used to create a view
        private LayoutInflater mInflater;

        // **************************************************************
        // The content being used in this adapter
        private Entry[] mContent;

        // ************************************************************************
        // Creates the adapter that displays the entries of this application
        public MoreAppsAdapter(final Context context) {
            mInflater = LayoutInflater.from(context);
            // Starts empty so the list shows no rows until setContent is called.
            mContent = new Entry[0];
        }

        // ************************************************************************
        // Sets the content of this application so future calls to the adapter
        // become those entries
        public void setContent(final Entry[] content) {
            // Content must not be null, since getCount reads its length. Call on the UI thread, as
            // notifyDataSetChanged redraws the list.
            mContent = content;
            notifyDataSetChanged();
        }

        // Returns the number of items being used in the list
        @Override
        public int getCount() {
            return mContent.length;
        }

        @Override
        public Object getItem(final int position) {
            return mContent[position];
        }

        @Override
        public long getItemId(final int position) {
            // Ids are positions, so they change when content is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            // Inflates the layout if needed
            final ViewHolder vh;
            // Recycled rows keep their ViewHolder in the tag, so the child views are looked up
            // only once per row.
            if (view == null) {

                view = mInflater.inflate(R.layout.moreapps_entry, null);
                vh = new ViewHolder();
                vh.image = (ImageView) view.findViewById(R.id.moreapps_entry_image);
                vh.title = (TextView) view.findViewById(R.id.moreapps_entry_title);
                vh.desc = (TextView) view.findViewById(R.id.moreapps_entry_desc);

                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // Sets up the new/old data on the view
            final Entry entry = mContent[position];
            // decodeFile returns null for a missing or undecodable file, which leaves the row
            // without an image.
            vh.image.setImageBitmap(BitmapFactory.decodeFile(entry.imagePath));
            vh.title.setText(entry.title);
            vh.desc.setText(entry.desc);

            return view;
        }

        private class ViewHolder {
            public ImageView image;
            public TextView title;
            public TextView desc;
        }

    }

}
