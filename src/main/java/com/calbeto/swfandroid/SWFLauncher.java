package com.calbeto.swfandroid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Leadbolt.AdController;
import com.flurry.android.FlurryAgent;
import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;
import com.calbeto.html.LocalHtmlActivity;
import com.calbeto.utils.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import calbeto.util.dirlist.DirItemFactory;
import calbeto.util.dirlist.DirLister;
import calbeto.util.filescanner.FileInfo;

public class SWFLauncher extends ListActivity implements AdapterView.OnItemClickListener {
    // The directory currently shown in the list
    private File mLastDir;
    private FileListAdapter mAdapter;
    private TextView mPathTV;
    private boolean mIsApp;
    // mParentTag is a String to display for a directory's parent tag
    private String mParentTag;
    // mDirPosStack manages the position in a directory after traversing into a sub-dir
    private ArrayList<Integer> mDirPosStack;
    public static final String DEF_SWF_MIME = "application/x-shockwave-flash";
    public static final String DEF_IMAGE_MIME = "image/*";
    public static final String DEF_HTML_MIME = "text/html";
    // Use a boolean to confirm back button selection
    private boolean mDidBack = false;
    // Use a dialog popup to ask the user to finish executing
    private Dialog mMainDialog;
    // Use a dialog popup to ask the user to install the Flash Player
    private Dialog mFlashDialog;
    final static String KEY_LAST_DIR = SWFLauncher.class.getSimpleName() + ".lastDirectory";
    String multiLang;
    private AdlibManager _amanager;
    public WebView banWebview;
    boolean flashInstalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multiLang = getResources().getConfiguration().locale.getLanguage();

        // Only Korean is kept; every other device language is forced to English. That choice also
        // selects the ad and analytics keys in initAds and onStart.
        if (multiLang.equals("ko")) {
            multiLang = getResources().getConfiguration().locale.getLanguage();
            Locale locale = new Locale(multiLang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // This must run before setContentView so the layout and strings load in the chosen
            // locale.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        _amanager = new AdlibManager();
        _amanager.onCreate(this);
        setContentView(R.layout.main);
        // The splash is launched on top while this activity keeps setting itself up underneath it.
        startActivity(new Intent(this, SplashActivity.class));
        initAds();
        pushAds();
        setAdsContainer(R.id.ads);
        // Launched from the launcher rather than picked by another application
        mIsApp = Intent.ACTION_MAIN.equals(getIntent().getAction());
        // getInitialDir reads mIsApp, so mIsApp must be set first.
        mLastDir = getInitialDir();

        mPathTV = (TextView) findViewById(R.id.path);
        mPathTV.setText(mLastDir.getAbsolutePath());

        mDirPosStack = new ArrayList<Integer>();
        mParentTag = getString(R.string.parent_tag);

        mAdapter = new FileListAdapter(this, mIsApp);
        mAdapter.scan(mLastDir);
        getListView().setAdapter(mAdapter);

        getListView().setOnItemClickListener(this);

        ImageButton sbback = (ImageButton) findViewById(R.id.slBack);
        sbback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BackButton();
            }

        });


        ImageButton sbclose = (ImageButton) findViewById(R.id.slClose);
        sbclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mMainDialog = createDialog();
                // A transparent window background leaves only the inflated dialogview layout
                // visible.
                mMainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mMainDialog.show();
            }
        });
        TextView tv = (TextView) findViewById(R.id.appname);
        tv.setText(R.string.app_name);
    }

    public void pushAds() {
        AdController myController = new AdController(getApplicationContext(), "YOUR_LEADBOLT_NOTIFICATION_ID");
        myController.loadNotification(); // notification ad

        AdController myControllericon = new AdController(getApplicationContext(), "YOUR_LEADBOLT_ICON_ID");
        myControllericon.setAsynchTask(true);
        myControllericon.loadIcon(); // icon ad
    }

    /**
     * An initial dir will either be the last dir stored in a SharedPreference
     * file, a dir passed in from another application, or just the external
     * storage dir.
     */
    private File getInitialDir() {
        String filename = null;
        File f;
        // Only launcher starts restore the saved directory; the onPause save is gated the same
        // way.
        if (mIsApp) {
            // Get last directory from pref file (will be null if it did not yet exist)
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            filename = prefs.getString(KEY_LAST_DIR, null);
        } else {
            // This activity will either display all the files at the filename sent in,
            // or will simply return the one file from the Uri as a result to the caller, so check
            // if the Uri exists and is a valid file.
            Uri uri = getIntent().getData();
            if (uri != null)
                filename = uri.getPath();
        }

        // If the path exists, return it (or its parent dir if it is a file)
        if (filename != null) {
            f = new File(filename);
            if (f.exists()) {
                // A file path opens its containing directory.
                if (f.isFile()){
                    f = f.getParentFile();
                }
                return f;
            }
        }

        // If filename is null or does not exist, return the external storage dir
        return Environment.getExternalStorageDirectory();
    }

    // Implementation of the AdapterView.OnItemClickListener interface

    /**
     * React to an item click in the list adapter. Directories are browsed,
     * files are opened in a viewer or returned to the caller.
     */
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {

        // Check the file item in the list
        FileInfo item = mAdapter.getItem(position);

        // PDIR marks the parent row set by FileListAdapter.scan, and DIR marks a sub-directory.
        // Any other type with a MIME type is treated as a file. Items with neither do nothing.
        if (item.type == FileType.PDIR) {
            // Upper directory was clicked
            mAdapter.scan(item.file);
            // Set selection to the position (saved in position stack) of the last directory we came from
            if (mDirPosStack.size() > 0)
                setSelection(mDirPosStack.remove(0));
            mLastDir = item.file;
            mPathTV.setText(mLastDir.getAbsolutePath());

        } else if (item.type == FileType.DIR) {
            // A sub-directory was clicked;
            // save the current position, scan the sub-dir & show the list
            mDirPosStack.add(0, position);
            mAdapter.scan(item.file);
            mLastDir = item.file;
            mPathTV.setText(mLastDir.getAbsolutePath());

        } else if (item.mimeType != null) {
            // A supported file type
            if (item.mimeType == DEF_SWF_MIME || item.mimeType == DEF_IMAGE_MIME) {
                String pkgname = "com.adobe.flashplayer";

                try {
                    // This throws NameNotFoundException when the Flash Player package is absent.
                    // The catch block below is therefore the "not installed" path. The ai null
                    // check guards only the installed path.
                    ApplicationInfo ai = getPackageManager().getApplicationInfo(pkgname, 0);
                    if (ai != null) {
                        flashInstalled = true;
                        Uri uri = Uri.fromFile(item.file);
                        Intent intent = new Intent(SWFLauncher.this, SWFViewer.class);
                        intent.setDataAndType(uri, item.mimeType);
                        if (mIsApp) {
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                App.e("No activity found for mime-type: " + item.mimeType);
                                Toast.makeText(this, getString(R.string.act_not_found_fmt, item.mimeType), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // This returns the viewer intent, carrying the file Uri and MIME type,
                            // to the caller in place of starting it.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    flashInstalled = false;
                    mFlashDialog = flashInstallDialog();
                    mFlashDialog.show();
                }


            } else if (item.mimeType == DEF_HTML_MIME) {
                Uri uri = Uri.fromFile(item.file);
                Intent intent = new Intent(SWFLauncher.this, LocalHtmlActivity.class);
                intent.setDataAndType(uri, item.mimeType);
                if (mIsApp) {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        App.e("No activity found for mime-type: " + item.mimeType);
                        Toast.makeText(this, getString(R.string.act_not_found_fmt, item.mimeType), Toast.LENGTH_LONG).show();
                    }
                } else {
                    setResult(RESULT_OK, intent);
                    finish();
                }

            } else {
                // Not a supported swf or image file;
                // start the default activity in ACTION_VIEW
                Uri uri = Uri.fromFile(item.file);
                // The action is set only when starting the viewer. In the result case the intent
                // carries just data and type.
                Intent intent = new Intent().setDataAndType(uri, item.mimeType);
                if (mIsApp) {
                    try {
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        App.e("No activity found for mime-type: " + item.mimeType);
                        Toast.makeText(this, getString(R.string.act_not_found_fmt, item.mimeType), Toast.LENGTH_LONG).show();
                    }
                } else {
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /*** Dialog to install the Flash Player */
    private AlertDialog flashInstallDialog() {
        View innerView = getLayoutInflater().inflate(R.layout.dialogview, null);
        TextView txtTitle = (TextView) innerView.findViewById(R.id.title);
        txtTitle.setTextSize(20);
        txtTitle.setText(R.string.app_name);
        TextView message = (TextView) innerView.findViewById(R.id.message);
        message.setTextSize(15);
        message.setText(R.string.install_flash);
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setView(innerView);

        ab.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    Intent intent = new Intent(SWFLauncher.this, WebDownloader.class);
                    SWFLauncher.this.startActivity(intent);
                } catch (Exception e) {
                    Log.e("Error reading file", e.toString());
                }
            }
        });
        ab.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setDismiss(mFlashDialog);
            }
        });

        return ab.create();
    }

    /*** Dialog to finish application */
    private AlertDialog createDialog() {
        View innerView = getLayoutInflater().inflate(R.layout.dialogview, null);
        TextView txtTitle = (TextView) innerView.findViewById(R.id.title);
        txtTitle.setTextSize(20);
        txtTitle.setText(R.string.app_name);
        TextView message = (TextView) innerView.findViewById(R.id.message);
        message.setTextSize(15);
        message.setText(R.string.app_finish);
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setView(innerView);

        ab.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Moving the task to the back before killing the process keeps the activity stack
                // from being relaunched in view.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        ab.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The negative button dismisses the dialog stored in the field. If mMainDialog was
                // replaced by a newer dialog, the newer one is dismissed.
                setDismiss(mMainDialog);
            }
        });
        return ab.create();
    }

    /*** dismiss dialog */
    private void setDismiss(Dialog dialog) {
        // This does nothing for a null or hidden dialog, so it is harmless to call twice.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Handle the back button click: unless it's back at the root dir, move up a level
     */
    @Override
    public void onBackPressed() {
        // An empty stack means the user is back at the directory browsing started from, not
        // necessarily the filesystem root.
        if (mDirPosStack.size() == 0) {
            // Back to top directory--
            if (mDidBack) {
                // And back was clicked twice
                mMainDialog = createDialog();
                mMainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mMainDialog.show();

            } else {
                // mDidBack is never cleared. After the first toast, every later back press at the
                // top level opens the exit dialog, however much time has passed.
                mDidBack = true;
                Toast.makeText(this, getString(R.string.back_again), Toast.LENGTH_SHORT).show();

            }
        } else {
            // Row 0 is the parent row only when the lister added one. Otherwise nothing happens
            // and the stack keeps its entry.
            FileInfo item = mAdapter.getItem(0);

            // go to parent dir
            if (item.type == FileType.PDIR) {
                mAdapter.scan(item.file);
                // The pop happens only after a successful parent scan, so stack depth and
                // directory level stay in step.
                setSelection(mDirPosStack.remove(0));
                mLastDir = item.file;
                mPathTV.setText(mLastDir.getAbsolutePath());
            }
        }
    }


    public void BackButton() {
        // With no history, the directory is left unchanged and only a toast is shown. This button
        // never opens the exit dialog.
        if (mDirPosStack.size() > 0) {
            FileInfo item = mAdapter.getItem(0);

            // go to parent dir
            if (item.type == FileType.PDIR) {
                mAdapter.scan(item.file);
                // Need to remove the position for the current dir from the stack
                setSelection(mDirPosStack.remove(0));
                mLastDir = item.file;
                mPathTV.setText(mLastDir.getAbsolutePath());
            }
        } else {
            Toast.makeText(this, getString(R.string.nohistory), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onPause() {
        // Save the last directory before exit
        if (mIsApp) {
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            editor.putString(KEY_LAST_DIR, mLastDir.getAbsolutePath());
            // commit writes synchronously, so the path is stored before the activity can be killed
            // after pausing.
            editor.commit();
        }
        // The ad manager lifecycle calls mirror onCreate, onResume and onDestroy and must stay
        // paired with them.
        _amanager.onPause();
        super.onPause();
    }

    protected void initAds() {
        AdlibConfig.getInstance().bindPlatform("ADAM", "test.adlib.project.ads.SubAdlibAdViewAdam");
        AdlibConfig.getInstance().bindPlatform("ADMOB", "test.adlib.project.ads.SubAdlibAdViewAdmob");
        if(multiLang.equals("ko")) {

            AdlibConfig.getInstance().setAdlibKey("YOUR_ADLIB_KEY_KO", true);
        }
        else {

            AdlibConfig.getInstance().setAdlibKey("YOUR_ADLIB_KEY_EN", true);
        }
    }

    // flurry report onStart
    @Override
    public void onStart() {
        super.onStart();

        if (multiLang.equals("ko")) {
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_KEY_KO");
        } else {
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_KEY_EN");
        }


    }

    // flurry Endtime
    @Override
    public void onStop() {

        super.onStop();
        // This closes the session opened in onStart.
        FlurryAgent.onEndSession(this);
    }

    protected void onResume() {
        _amanager.onResume(this);
        super.onResume();
    }

    protected void onDestroy() {
        _amanager.onDestroy(this);
        super.onDestroy();
    }

    public void setAdsContainer(int rid) {
        _amanager.setAdsContainer(rid);
    }

    public void bindAdsContainer(AdlibAdViewContainer container) {
        _amanager.bindAdsContainer(container);
    }

    public void setVersionCheckingListner(AdlibManager.AdlibVersionCheckingListener listener) {
        _amanager.setVersionCheckingListner(listener);
    }

    public void destroyAdsContainer() {
        _amanager.destroyAdsContainer();
    }

    /**
     * Main list adapter for files and directories
     */
    private class FileListAdapter extends ArrayAdapter<FileInfo> {
        private LayoutInflater mInflater;
        /**
         * The lister builds entries through FileScanner, whose filtering depends on isApp.
         */
        private DirLister<FileInfo> mLister;

        public FileListAdapter(Context context, boolean isApp) {
            super(context, 0, new ArrayList<FileInfo>());
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            DirItemFactory<FileInfo> factory = new FileScanner(context, isApp);
            mLister = new DirLister<FileInfo>(factory);
        }

        public void scan(File dir) {
            ArrayList<FileInfo> newList = mLister.scan(dir, null);

            // A null result, such as an unreadable directory, keeps the old entries. The callers
            // still update mLastDir and the path label.
            if (newList != null) {
                // The lister puts the parent entry first. Retyping it to PDIR makes getView show
                // mParentTag and lets the back handlers detect it at index 0.
                if (mLister.parentAdded())
                    // Mark the first entry as the parent dir so it is shown with the parent tag
                    newList.get(0).type = FileType.PDIR;

                // Empty the file list before showing the new one
                setNotifyOnChange(false);
                clear();
                for (FileInfo item : newList) {
                    add(item);
                }
                // Notify the UI that the data has changed
                notifyDataSetChanged();
            }
            // The selection resets to the top even when the scan failed.
            setSelection(0);
        }

        /**
         * View holder to reduce number of calls to 'findViewById' in an expensive ListView
         */
        class ViewHolder {
            public ImageView iconIV;
            public TextView nameTV;
            public TextView detailsTV;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder box; // for holding views

            if (convertView == null) {
                box = new ViewHolder();

                v = mInflater.inflate(R.layout.list_item_row, parent, false);

                // Set the icon image
                box.iconIV = (ImageView) v.findViewById(R.id.icon);
                box.nameTV = (TextView) v.findViewById(R.id.name);
                box.detailsTV = (TextView) v.findViewById(R.id.details);

                // Set the 'holder' box for this view
                v.setTag(box);

            } else {
                v = convertView;
                box = (ViewHolder) convertView.getTag();
            }

            FileInfo item = getItem(position);

            // Set the name text (parent tag for the parent dir, file name otherwise)
            box.nameTV.setText(item.type == FileType.PDIR ?
                    mParentTag : item.file.getName());

            // The icon it retrieved from the list of drawables
            box.iconIV.setImageResource(FileType.TYPE_TO_ICON.get(item.type));

            if (item.details == null) {
                // No details: hide the view
                box.detailsTV.setVisibility(View.GONE);
            } else {
                // Show the text and make visible (it might have been hidden previously)
                box.detailsTV.setText(item.details);
                // Views are recycled, so visibility must be set on both branches.
                box.detailsTV.setVisibility(View.VISIBLE);
            }

            return v;
        }

        @Override
        public boolean isEnabled(int position) {
            // Items of type OTHER are disabled
            return getItem(position).type != FileType.OTHER;
        }
    }
}
