package fdt.sol.pdfreader.realm;

import fdt.sol.pdfreader.model.BookmarkDetails;
import fdt.sol.pdfreader.model.RecentFileDetails;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

/*===================================================================================
 * 
 * Class RealmHelper
 * 
 ===================================================================================*/
public class RealmHelper{
    /**
     * All queries and writes go through this one instance, on the thread that created it.
     */
    private Realm mRealm;

    /*===================================================================================
    *
    * Constructor RealmHelper
    *
     * Params:
             Realm realm: Realm instance
    ===================================================================================*/
    public RealmHelper(Realm realm){
        this.mRealm = realm;
    }

    /*====================================================================================
    *
    * Function addDataToRealm
    *
     * Description: This function add data to the database
    ====================================================================================*/
    public void addDataToRealm(String uri, int pageNo){
        // Realm allows createObject and field setters only inside a write transaction.
        mRealm.beginTransaction();
        // Adds a row unconditionally; checkPageNo is the way to avoid bookmarking the same page
        // twice.
        BookmarkDetails bookmarkDetails = mRealm.createObject(BookmarkDetails.class);
        bookmarkDetails.setUri(uri);
        bookmarkDetails.setPageNo(pageNo);
        mRealm.commitTransaction();
    }

    /*====================================================================================
    *
    * Function checkPageNo
    *
     * Description: This function checks whether the page is already bookmarked
    ====================================================================================*/
    public boolean checkPageNo(String uri, int pageNo){
        boolean b;
        mRealm.beginTransaction();
        // A match needs both uri and pageNo.
        BookmarkDetails bookmarkDetails = mRealm.where(BookmarkDetails.class).equalTo("uri", uri)
                .equalTo("pageNo", pageNo).findFirst();

        b = bookmarkDetails != null;
        mRealm.commitTransaction();
        return b;
    }

    /*====================================================================================
    *
    * Function getAllPageNo
    *
     * Description: This function get all the page no from database
    ====================================================================================*/


    public ArrayList<BookmarkDetails> getAllPageNo(String uri){
        // Returns the managed Realm objects copied into a plain ArrayList; the list no longer
        // updates live, but the objects stay tied to mRealm.
        RealmResults<BookmarkDetails> results = mRealm.where(BookmarkDetails.class).equalTo("uri", uri)
                .findAll();
        ArrayList<BookmarkDetails> bookmarkDetailsArrayList = new ArrayList<>();
        mRealm.beginTransaction();
        for(int i=0; i<results.size(); i++) {
            bookmarkDetailsArrayList.add(results.get(i));
        }
        mRealm.commitTransaction();
        return bookmarkDetailsArrayList;
    }

    /*====================================================================================
    *
    * Function deletePageNo
    *
     * Description: This function delete the page no from the database
    ====================================================================================*/
    public void deletePageNo(String uri, int pageNo){
        // Every bookmark row matching the uri and page is found.
        RealmResults<BookmarkDetails> results = mRealm.where(BookmarkDetails.class).equalTo("uri", uri)
                .equalTo("pageNo", pageNo).findAll();
        mRealm.beginTransaction();
        // Only the first match is deleted; duplicate rows for the same page stay. With no match
        // nothing is removed, and the transaction is still committed.
        if(results.size() > 0) {
            results.remove(0);
        }
        mRealm.commitTransaction();
    }

    /*====================================================================================
    *
    * Function addImageDataToRealm
    *
     * Description: This function add data to the database
    ====================================================================================*/
    public void addImageDataToRealm(String uri, String imageUri, String fileName){
        mRealm.beginTransaction();
        // No duplicate check here; checkImageUri tests for an existing uri and imageUri pair.
        RecentFileDetails recentFileDetails = mRealm.createObject(RecentFileDetails.class);
        recentFileDetails.setUri(uri);
        recentFileDetails.setImageUri(imageUri);
        recentFileDetails.setFileName(fileName);
        mRealm.commitTransaction();
    }

    /*====================================================================================
    *
    * Function checkImageUri
    *
     * Description: This function check whether the data is already exist or not
    ====================================================================================*/
    public boolean checkImageUri(String uri, String imageUri){
        boolean b;
        mRealm.beginTransaction();
        // A match needs both uri and imageUri, so the same file with a different image counts as
        // new.
        RecentFileDetails recentFileDetails = mRealm.where(RecentFileDetails.class).equalTo("uri", uri)
                .equalTo("imageUri", imageUri).findFirst();

        b = recentFileDetails != null;
        mRealm.commitTransaction();
        return b;
    }

    /*====================================================================================
    *
    * Function getAllImageUri
    *
     * Description: This function get all the data from database
    ====================================================================================*/


    public ArrayList<RecentFileDetails> getAllImageUri(){
        // Takes every recent-file row, in whatever order Realm returns them.
        RealmResults<RecentFileDetails> results = mRealm.where(RecentFileDetails.class).findAll();
        ArrayList<RecentFileDetails> recentFileDetailsArrayList = new ArrayList<>();
        mRealm.beginTransaction();
        for(int i=0; i<results.size(); i++) {
            recentFileDetailsArrayList.add(results.get(i));
        }
        mRealm.commitTransaction();
        return recentFileDetailsArrayList;
    }

    /*====================================================================================
    *
    * Function deleteImageUri
    *
     * Description: This function delete the uri from the database
    ====================================================================================*/
    public void deleteImageUri(String uri){
        RealmResults<RecentFileDetails> results = mRealm.where(RecentFileDetails.class)
                .equalTo("uri", uri).findAll();
        mRealm.beginTransaction();
        // Only the first row with this uri is deleted, inside the write transaction Realm requires
        // for removal; with no row nothing is removed.
        if(results.size() > 0) {
            results.remove(0);
        }
        mRealm.commitTransaction();
    }
}
