/*
 * Home screen of the reader: it opens PDF documents in PdfActivity and lists recently opened files
 * in a two-column grid. On creation it sets up the Realm store and the views, asks for storage
 * permissions, and forwards any incoming VIEW or SEND intent for a PDF. Documents can also come
 * from a tapped recent item or from the file picker result. Every source goes through the same
 * checkExtension test before its Uri is passed to PdfActivity as the "uri" extra. The recent list
 * is rebuilt on each onResume from the Realm records, and records whose file is gone are pruned.
 * The Realm opened in initializeVariable is shared with the helper and closed in onDestroy.
 */
package fdt.sol.pdfreader.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import fdt.sol.pdfreader.R;
import fdt.sol.pdfreader.adapter.RecentListAdapter;
import fdt.sol.pdfreader.model.RecentFileDetails;
import fdt.sol.pdfreader.realm.RealmHelper;
import fdt.sol.pdfreader.util.RecyclerItemClickListener;

import io.realm.Realm;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

/*====================================================================================
*
* Class HomeActivity
*
====================================================================================*/
public class HomeActivity extends AppCompatActivity {

    private RecentListAdapter recentListAdapter;
    /**
     * Last Uri taken from an intent, the picker or the grid; each path overwrites it just before
     * forwarding it to PdfActivity.
     */
    private Uri uri;
    private RecyclerView recyclerView;
    private TextView tvRecent;
    private Toolbar toolbar;
    private FloatingActionButton fabOpen;

    /**
     * Opened in initializeVariable and closed in onDestroy; realmHelper works on this same
     * instance, so no helper call belongs after onDestroy.
     */
    private Realm mRealm;    // Realm
    private RealmHelper realmHelper;
    /**
     * Raw records read from the store; replaced with a fresh list on each load.
     */
    private ArrayList<RecentFileDetails> recentFileDetailsArrayList;
    /**
     * Only the records whose file still exists; the grid adapter shows this list and item clicks
     * index into it, so grid positions and list positions match.
     */
    private ArrayList<RecentFileDetails> finalRecentFileDetailsArrayList;
    private static final String TAG = HomeActivity.class.getSimpleName();

    private static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE_EXTERNAL_STORAGE= Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Request code that ties the permission request to onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE = 42042;

    /**
     * Request code passed along with the picker intent to startActivityForResult.
     */
    private static final int REQUEST_CODE = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Order matters: the Realm helper and lists come first, and the views are found next
        // because initializeListener attaches listeners to recyclerView and fabOpen, which must
        // already be set.
        initializeVariable();
        initializeUIVariable();
        initializeListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only at creation, means files opened or deleted while another screen
        // was showing are reflected when the user comes back.
        recentListLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRealm.close();
    }

    /*====================================================================================
    *
    * Function initializeVariable
    *
     * Description: This functions initializes all the variable
    ====================================================================================*/
    void initializeVariable(){
        mRealm = Realm.getInstance(this);
        realmHelper = new RealmHelper(mRealm);
        recentFileDetailsArrayList = new ArrayList<>();
        finalRecentFileDetailsArrayList = new ArrayList<>();
    }

    /*====================================================================================
    *
    * Function initializeUIVariable
    *
     * Description: This functions initializes all UI Variable, like all TextView,
                    EditText etc...
    ====================================================================================*/
    void initializeUIVariable(){

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        fabOpen = findViewById(R.id.fab);
        tvRecent = findViewById(R.id.tvRecent);

        setSupportActionBar(toolbar); // Setting the toolbar in the activity

        // The size does not depend on adapter contents, so RecyclerView can skip relaying itself
        // out when items change; the grid has two columns per row.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    /*====================================================================================
    *
    * Function initializeListener
    *
     * Description: This functions initializes all the listener
    ====================================================================================*/
    void initializeListener(){

        // The permission request is asynchronous, so the incoming intent below is handled without
        // waiting for the user's answer.
        permissionCheck();

        Intent intent = getIntent();
        if(intent != null) {
            String action = intent.getAction();
            // String.valueOf turns a missing MIME type into "null", so the endsWith checks below
            // never see a null.
            String type = String.valueOf(intent.getType());

            // Only VIEW and SEND intents whose MIME type ends in "pdf" are forwarded; anything
            // else, a missing type ("null") too, just shows the home screen.
            if (Intent.ACTION_VIEW.equals(action) && type.endsWith("pdf")) {
                // VIEW intents carry the document in the data Uri.
                uri = intent.getData();
                if (checkExtension(String.valueOf(uri))) {
                    Intent i = new Intent(HomeActivity.this, PdfActivity.class);
                    i.putExtra("uri", uri);
                    startActivity(i);
                }
                else {
                    Toast.makeText(HomeActivity.this, "File format not supported.",
                            Toast.LENGTH_LONG).show();
                }
            }
            else if (Intent.ACTION_SEND.equals(action) && type.endsWith("pdf")) {
                // SEND intents carry the document as the EXTRA_STREAM parcelable instead of the
                // data Uri.
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (checkExtension(String.valueOf(uri))) {
                    Intent i = new Intent(HomeActivity.this, PdfActivity.class);
                    i.putExtra("uri", uri);
                    startActivity(i);
                }
                else {
                    Toast.makeText(HomeActivity.this, "File format not supported.",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        // A tapped cell's position indexes finalRecentFileDetailsArrayList, the same list given to
        // the adapter, and the stored Uri string is parsed back into a Uri.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        uri = Uri.parse(finalRecentFileDetailsArrayList.get(position).getUri());
                        if(checkExtension(String.valueOf(uri))){
                            Intent i = new Intent(HomeActivity.this, PdfActivity.class);
                            i.putExtra("uri", uri);
                            startActivity(i);
                        }
                        else {
                            Toast.makeText(HomeActivity.this, "File format not supported.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }));

        fabOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPicker();
            }
        });
    }

    /*====================================================================================
    *
    * Function recentListLoad
    *
     * Description: This functions load the recent list
    ====================================================================================*/
    void recentListLoad(){
        // Both lists are emptied before reloading; the raw list is then replaced by the new list
        // returned from the store.
        recentFileDetailsArrayList.clear();
        finalRecentFileDetailsArrayList.clear();
        recentFileDetailsArrayList = realmHelper.getAllImageUri();
        for(int i=0; i<recentFileDetailsArrayList.size(); i++) {
            File file = new File(URI.create(recentFileDetailsArrayList.get(i).getUri()).getPath());
            if (file.exists()) {
                finalRecentFileDetailsArrayList.add(recentFileDetailsArrayList.get(i));
            }
            else {
                // A record whose file no longer exists is deleted from the store, so it is not
                // checked again on the next load.
                realmHelper.deleteImageUri(recentFileDetailsArrayList.get(i).getUri());
            }
        }
        // With at least one surviving file the grid gets a new adapter and is shown; with none the
        // grid is hidden and tvRecent is shown instead.
        if(finalRecentFileDetailsArrayList.size() > 0){
            recentListAdapter = new RecentListAdapter(this, finalRecentFileDetailsArrayList);
            recyclerView.setAdapter(recentListAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            tvRecent.setVisibility(View.GONE);
        }
        else {
            recyclerView.setVisibility(View.GONE);
            tvRecent.setVisibility(View.VISIBLE);
        }
    }

    /*=====================================================================================
    *
    * Function launchPicker
    *
    * Description:This function is used to launch the file picker to choose pdf
    =======================================================================================*/
    void launchPicker() {
        // GET_CONTENT with the PDF MIME type lets an installed picker return one document, and the
        // choice comes back through onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        try { startActivityForResult(intent, REQUEST_CODE); }
        catch (ActivityNotFoundException e) {
            // Without an app that handles the intent, startActivityForResult throws
            // ActivityNotFoundException, and a short toast is shown instead.
            Toast.makeText(this, R.string.toast_pick_file_error, Toast.LENGTH_SHORT).show();
        }
    }

    /*===========================================================================================
    * Function permissionCheck
    *
    * Description: Requests the storage permissions if they are not granted
    ===========================================================================================*/

    void permissionCheck(){
        int permissionCheckRead = ContextCompat.checkSelfPermission(this,
                READ_EXTERNAL_STORAGE);
        int permissionCheckWrite = ContextCompat.checkSelfPermission(
                this,
                WRITE_EXTERNAL_STORAGE);
        // Both permissions are requested only when neither read nor write is granted; if either
        // one is already granted, no request is made.
        if(permissionCheckRead!= PackageManager.PERMISSION_GRANTED && permissionCheckWrite!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{ READ_EXTERNAL_STORAGE,
                            WRITE_EXTERNAL_STORAGE},
                    PERMISSION_CODE);
        }
    }

    /*===========================================================================================
    * Function onRequestPermissionsResult
    *
    * Description: based on the result it performs certain task
    ===========================================================================================*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, which is read storage in the requested order, and
        // denying it closes the activity; an empty result array, as from a cancelled request, is
        // ignored.
        if (requestCode == PERMISSION_CODE && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is handled as a picked document: the returned data Uri goes
        // through the same extension check as the other sources before PdfActivity is started.
        if (resultCode == RESULT_OK) {
            uri = data.getData();
            if(checkExtension(String.valueOf(uri))){
                Intent i = new Intent(HomeActivity.this, PdfActivity.class);
                i.putExtra("uri", uri);
                startActivity(i);
            }
            else {
                Toast.makeText(HomeActivity.this, "File format not supported.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /*====================================================================================
       *
       * Function checkExtension
       *
       * Description: This function is used to check whether the
                      file is pdf or not
    ====================================================================================*/
    boolean checkExtension(String strFileName){
        // Compares the last three characters, case-insensitive, e.g. "file.PDF" (length 8) gives
        // substring(5) = "PDF", true. Math.max keeps strings under three characters from throwing:
        // "df" compares whole and returns false. A null Uri arrives as "null" and fails. A content
        // address without the name, e.g. ".../document/1234", passes when its provider gives the
        // PDF MIME type.
        return strFileName.substring(Math.max(strFileName.length() - 3, 0)).equalsIgnoreCase("pdf")
                || "application/pdf".equals(getContentResolver().getType(Uri.parse(strFileName)));
    }

}
