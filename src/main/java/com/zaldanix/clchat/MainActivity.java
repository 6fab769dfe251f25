package com.zaldanix.clchat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.zaldanix.clchat.chatgpt.ChatGPT;
import com.zaldanix.clchat.databinding.ActivityMainBinding;
import com.zaldanix.clchat.helpers.Log;
import com.google.android.material.snackbar.Snackbar;

/**
 * Single activity hosting the navigation graph. Its progress methods can be called from any
 * thread.
 */
public class MainActivity extends AppCompatActivity
{
    private static final String TAG = "MainActivity";

    private AppBarConfiguration appBarConfiguration;

    private ActivityMainBinding binding;
    /**
     * Written only on the UI thread inside the posted runnables. A read from another thread right
     * after showProgress may still see the old value.
     */
    private boolean             m_bIsProgressVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // The graph's start destination is top-level, so no Up arrow is shown there.
        appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph()).build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        binding.fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAnchorView(R.id.fab)
                        .setAction("Action", null).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings)
            onSettings();

        // Always falls through to super, even after handling settings, so the framework still
        // processes the selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // Falls back to the default Up behaviour when the nav controller has nothing to go back
        // to.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }

    /**
     * Let the user set the chat server's URL and API key and turn logging on or off. OK saves all
     * three, Cancel leaves them as they were.
     */
    private void onSettings()
    {
        Log.d(TAG, "onSettings()");

        EditText editTextKey = new EditText(this);
        editTextKey.setHint("API key");
        editTextKey.setText(App.getLocalSetting(this, ChatGPT.SETTING_API_KEY, ""));

        EditText editTextURL = new EditText(this);
        editTextURL.setHint("Server URL");
        editTextURL.setText(App.getLocalSetting(this, ChatGPT.SETTING_URL, ChatGPT.DEFAULT_URL));

        SwitchCompat switchLogging = new SwitchCompat(this);
        switchLogging.setText("Logging");
        switchLogging.setChecked(App.Prefs.General.getLogging());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int iPadding = getResources().getDimensionPixelSize(R.dimen.fab_margin);
        layout.setPadding(iPadding, iPadding, iPadding, 0);
        layout.addView(editTextKey);
        layout.addView(editTextURL);
        layout.addView(switchLogging);

        new AlertDialog.Builder(this)
                .setTitle(R.string.action_settings)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                {
                    App.setLocalSetting(this, ChatGPT.SETTING_API_KEY, editTextKey.getText().toString());
                    App.setLocalSetting(this, ChatGPT.SETTING_URL, editTextURL.getText().toString());
                    App.Prefs.General.setLogging(switchLogging.isChecked());
                    App.Prefs.save();
                    Log.setEnabled(switchLogging.isChecked());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Allow caller to show an indeterminate progress UI.  This will continue
     * showing until hideProgress() is called.
     */
    public void showProgress()
    {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so any
        // thread may call this.
        runOnUiThread(()->
        {
            Log.d(TAG, "showProgress()");
            if(binding.progress.isIndeterminate() == false)
                binding.progress.setIndeterminate(true);
            if (binding.progress.getVisibility() != View.VISIBLE)
                binding.progress.setVisibility(View.VISIBLE);
            m_bIsProgressVisible = true;
        });
    }

    /**
     * Allow caller to show a determinate progress UI.  This will continue
     * showing until hideProgress() is called.
     *
     * @param nProgress         current progress (zero based)
     * @param nMax		        maximum value for the progress
     * @param strMessage        status message
     */
    public void showProgress(int nProgress, int nMax, String strMessage)
    {
        runOnUiThread(()->
        {
            if (strMessage != null && strMessage.length() > 0)
                Log.d(TAG, "showProgress(" + nProgress + ", " + nMax + ", " + strMessage + ")");
            else
                Log.d(TAG, "showProgress(" + nProgress + ", " + nMax + ")");

            if(binding.progress.getMax() != nMax)
                binding.progress.setMax(nMax);
            // nProgress is zero-based but shown one-based. Item 0 of 10 shows 1/10, and item 9
            // fills the bar at 10/10. Setters are skipped when the value already matches.
            if(binding.progress.getProgress() != (nProgress+1))
                binding.progress.setProgress(nProgress+1);

            // Always set the progress to non indeterminate if it was given from the caller
            if(binding.progress.isIndeterminate())
                binding.progress.setIndeterminate(false);
            if (binding.progress.getVisibility() != View.VISIBLE)
                binding.progress.setVisibility(View.VISIBLE);

            m_bIsProgressVisible = true;
        });
    }

    /**
     * Allow caller to hide the progress UI that was previously started
     * with showProgress()
     */
    public void hideProgress()
    {
        runOnUiThread(()->
        {
            Log.d(TAG, "hideProgress()");
            // Resetting indeterminate leaves the bar in a known state for the next showProgress
            // call.
            binding.progress.setIndeterminate(false);
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so surrounding views
            // do not shift.
            binding.progress.setVisibility(View.INVISIBLE);
            m_bIsProgressVisible = false;
        });
    }

    public boolean isProgressVisibile()
    {
        return m_bIsProgressVisible;
    }

    @Override
    protected void onPause()
    {
        // Preferences are saved every time the activity pauses. This requires App.initialize to
        // have created App.Prefs.
        super.onPause();

        // Write any live objects to disk as required
        App.Prefs.save();
    }

}
