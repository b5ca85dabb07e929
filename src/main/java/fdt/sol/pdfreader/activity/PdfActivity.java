/*
 * Shows a PDF, passed as the "uri" extra, one page at a time, with previous and next buttons,
 * bookmarks and a recent-files record. onCreate calls initializeVariable, initializeUIVariable and
 * initializeListener in that order. The first reads the uri and opens Realm, the second binds the
 * views and titles the toolbar, and the third loads the document, draws page 0 and records the
 * file before wiring the buttons. pageNo holds the zero-based page on screen: showPage is its only
 * writer, and the bookmark actions read it. The Realm instance and the document are released in
 * onDestroy.
 */
package fdt.sol.pdfreader.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import fdt.sol.pdfreader.R;
import fdt.sol.pdfreader.adapter.PageAdapter;
import fdt.sol.pdfreader.model.BookmarkDetails;
import fdt.sol.pdfreader.realm.RealmHelper;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/*====================================================================================
*
* Class PdfActivity
*
====================================================================================*/
public class PdfActivity extends AppCompatActivity {

    /**
     * Address from the intent: opened as the document's input stream and the source of the file
     * name.
     */
    private Uri uri;
    /**
     * String key under which bookmarks and the recent entry are stored, and the input to the
     * thumbnail file name.
     */
    private String strUri;
    private String fileName;
    /**
     * Zero-based index of the page on screen; it is 0 until a render succeeds, the subtitle shows
     * it plus one, and bookmarks store it as is.
     */
    private int pageNo;
    private Toolbar toolbar;
    private ImageView imgPage;
    private Button btPrev;
    private Button btNext;

    /**
     * The open PDF, or null if loading never succeeded; closed in onDestroy.
     */
    private PDDocument document;
    private PDFRenderer pdfRenderer;
    private Realm mRealm;    // Realm
    private RealmHelper realmHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        initializeVariable();
        initializeUIVariable();
        initializeListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A failure to close the document is swallowed because nothing reads it after this point.
        mRealm.close();
        try { if (document != null) document.close(); }
        catch (IOException ignored) { }
    }

    /*====================================================================================
    *
    * Function initializeVariable
    *
     * Description: This functions initializes all the variable
    ====================================================================================*/
    void initializeVariable(){
        // Runs before PDDocument.load in initializeListener, because onCreate calls this method
        // first.
        PDFBoxResourceLoader.init(getApplicationContext());
        uri = getIntent().getParcelableExtra("uri");
        // Stored as HomeActivity reads it back: String.valueOf(uri).
        strUri = String.valueOf(uri);
        fileName = uri.getLastPathSegment();
        // Held for the activity's lifetime and closed in onDestroy.
        mRealm = Realm.getInstance(this);
        realmHelper = new RealmHelper(mRealm);
    }

    /*====================================================================================
    *
    * Function initializeUIVariable
    *
     * Description: This functions initializes all UI Variable
    ====================================================================================*/
    void initializeUIVariable(){
        toolbar = findViewById(R.id.toolbar);
        imgPage = findViewById(R.id.imgPage);
        btPrev = findViewById(R.id.btPrev);
        btNext = findViewById(R.id.btNext);

        toolbar.setTitle(fileName);
        setSupportActionBar(toolbar);
    }

    /*====================================================================================
    *
    * Function initializeListener
    *
     * Description: This functions opens the file and initializes all the listener
    ====================================================================================*/
    void initializeListener(){
        // Loading, the first render and the recent record share one try block. Any IO or runtime
        // failure, such as a file that is not a PDF, shows the open-error toast and finishes the
        // activity, and the return skips the button wiring because there is no document.
        try {
            document = PDDocument.load(getContentResolver().openInputStream(uri));
            pdfRenderer = new PDFRenderer(document);
            // Must run before addRecentFile, which takes its thumbnail from the image view's
            // current drawable.
            showPage(0);
            addRecentFile();
        }
        catch (IOException | RuntimeException e) {
            Toast.makeText(this, R.string.toast_open_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        btPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons ask for pageNo minus or plus one and leave range checks to showPage:
                // on a 3-page document with pageNo 2, Next asks for 3, fails 3 >= 3 and changes
                // nothing.
                showPage(pageNo - 1);
            }
        });

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(pageNo + 1);
            }
        });
    }

    /*====================================================================================
    *
    * Function showPage
    *
     * Description: Draws the page (zero-based) if the document has it
    ====================================================================================*/
    void showPage(int page){
        // Valid indexes run from 0 to the page count minus one; anything else leaves the screen,
        // pageNo and subtitle as they were.
        if (page < 0 || page >= document.getNumberOfPages()) {
            return;
        }
        try {
            // If rendering throws, the toast is shown and the previous image, pageNo and subtitle
            // stay.
            imgPage.setImageBitmap(pdfRenderer.renderImage(page));
        }
        catch (IOException e) {
            Toast.makeText(this, R.string.toast_open_error, Toast.LENGTH_LONG).show();
            return;
        }
        // Updated only after a successful render, so a bookmark always names the page actually
        // displayed.
        pageNo = page;
        // One-based for display: page 0 shows "Page No: 1".
        toolbar.setSubtitle("Page No: " + (page + 1));
    }

    /*====================================================================================
    *
    * Function addRecentFile
    *
     * Description: Records the file in the recent list once, with page 1 saved as its
                    PNG thumbnail
    ====================================================================================*/
    void addRecentFile() throws IOException {
        // The same uri string always maps to the same file name; toHexString treats the hash as
        // unsigned, so a hash of -1 gives "ffffffff.png".
        File file = new File(getFilesDir(), Integer.toHexString(strUri.hashCode()) + ".png");
        String imageUri = Uri.fromFile(file).toString();
        // When the uri and thumbnail pair is already stored, nothing is written, so opening a file
        // again keeps one entry.
        if (!realmHelper.checkImageUri(strUri, imageUri)) {
            // The stream is closed before the row is added, so the row only ever points at a
            // finished file. An IOException from the write propagates to initializeListener, which
            // closes the reader.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Called right after showPage(0), so the page shown is page 1: it is not drawn again.
                ((BitmapDrawable) imgPage.getDrawable()).getBitmap()
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Stores the document key, the thumbnail's file uri and the display name together.
            realmHelper.addImageDataToRealm(strUri, imageUri, fileName);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The check is keyed by file and page, so the same page number can still be bookmarked in
        // another file.
        if (item.getItemId() == R.id.action_bookmark) {
            // A page is bookmarked once.
            if (realmHelper.checkPageNo(strUri, pageNo)) {
                Toast.makeText(this, R.string.toast_bookmark_exists, Toast.LENGTH_SHORT).show();
            }
            else {
                realmHelper.addDataToRealm(strUri, pageNo);
                Toast.makeText(this, R.string.toast_bookmark_added, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (item.getItemId() == R.id.action_bookmarks) {
            showBookmarks();
            return true;
        }
        // Items other than the two bookmark actions fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /*====================================================================================
    *
    * Function showBookmarks
    *
     * Description: Lists this file's bookmarks; a tap shows that page
    ====================================================================================*/
    void showBookmarks(){
        // Read once when the dialog opens; the tap handler indexes this same list by position.
        final ArrayList<BookmarkDetails> bookmarkDetailsArrayList = realmHelper.getAllPageNo(strUri);
        ListView listView = new ListView(this);
        listView.setAdapter(new PageAdapter(this, bookmarkDetailsArrayList));
        // show() returns the dialog, so the item listener can dismiss it after jumping.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.bookmarks)
                .setView(listView)
                .show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored page numbers are zero-based and go straight to showPage, whose bounds
                // check ignores any page outside the document.
                showPage(bookmarkDetailsArrayList.get(position).getPageNo());
                dialog.dismiss();
            }
        });
    }
}
