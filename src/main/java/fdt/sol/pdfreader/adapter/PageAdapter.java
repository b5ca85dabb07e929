/*
 * List adapter for the page bookmarks of one document, where each row shows a page number and a
 * delete button. The adapter opens its own Realm instance for a RealmHelper and keeps the caller's
 * list rather than a copy. Deleting a row removes the matching record from the store, then removes
 * the item from the list, then refreshes the view.
 */
package fdt.sol.pdfreader.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import fdt.sol.pdfreader.R;
import fdt.sol.pdfreader.model.BookmarkDetails;
import fdt.sol.pdfreader.realm.RealmHelper;

import io.realm.Realm;

import java.util.ArrayList;

/*===================================================================================
 * 
 * Class PageAdapter
 * 
 ===================================================================================*/
public class PageAdapter extends BaseAdapter {
    Activity context;
    LayoutInflater inflater;
    /**
     * Replaced by the caller's list in the constructor, so removals made here also change the list
     * the caller holds.
     */
    ArrayList<BookmarkDetails> myList = new ArrayList<>();
    private Realm mRealm;
    private RealmHelper realmHelper;

    /*===================================================================================
    *
    * Constructor PageAdapter
    *
     * Params:
             Activity context: actiivity instance
            ArrayList<BookmarkDetails> arrayList: page bookmark arraylist
    ===================================================================================*/
    public PageAdapter(Activity context, ArrayList<BookmarkDetails> arrayList) {
        this.context = context;
        myList =  arrayList;
        inflater = LayoutInflater.from(this.context);
        mRealm = Realm.getInstance(this.context);
        realmHelper = new RealmHelper(mRealm);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /*===================================================================================
    *
    * Function getView
    *
    * Params:
            int position
            View convertView
            ViewGroup parent

    * Description:
                --  This function is called by Adapter class automatically..
                --  This function is used to set adapter data to list
    ===================================================================================*/
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so no state carries over from a previous row.
        View row = context.getLayoutInflater().inflate(R.layout.page_item, parent, false);

        TextView tvPageNo = row.findViewById(R.id.tvPageNo);
        ImageButton imgBtDel = row.findViewById(R.id.imgBtDel);
        // A focusable button inside a list row stops the row from taking item clicks; turning its
        // focus off keeps the rows clickable while the button still gets its own clicks.
        imgBtDel.setFocusable(false);

        // Pages are stored zero-based and shown one-based: a stored 0 appears as "Page No: 1".
        int pageNo = myList.get(position).getPageNo() + 1;

        tvPageNo.setText("Page No: " + pageNo);

        imgBtDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was built; the store deletes only the
                // first matching record, and notifyDataSetChanged then rebuilds the rows so later
                // rows get their shifted positions.
                realmHelper.deletePageNo(myList.get(position).getUri(),
                        myList.get(position).getPageNo());
                myList.remove(position);
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
