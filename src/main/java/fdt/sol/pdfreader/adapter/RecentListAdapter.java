/*
 * Feeds recent-file rows to a RecyclerView. It inflates recent_item for each cell, then fills it
 * from the row at that position: the thumbnail uri goes to an ImageView and the name goes to a
 * TextView. The item count and the positions come from the list passed to the constructor, which
 * is stored by reference.
 */
package fdt.sol.pdfreader.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fdt.sol.pdfreader.R;
import fdt.sol.pdfreader.model.RecentFileDetails;

import java.util.ArrayList;

/*===================================================================================
 *
 * Class RecentListAdapter
 *
 ===================================================================================*/
public class RecentListAdapter extends RecyclerView.Adapter<RecentListAdapter.ViewHolder> {
    /**
     * Adapter over recent files; each cell shows the thumbnail and the file name.
     */
    Context context;
    /**
     * Same list object the caller passed in; changes the caller makes show only after the adapter
     * is notified.
     */
    ArrayList<RecentFileDetails> myList;

    public RecentListAdapter(Context context, ArrayList<RecentFileDetails> arrayList) {
        this.context = context;
        myList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the cell itself; parent is
        // passed only for its layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recent_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The stored image uri string is parsed back into a Uri, and the ImageView loads the
        // picture from it.
        holder.imgThumb.setImageURI(Uri.parse(myList.get(position).getImageUri()));
        holder.tvFileName.setText(myList.get(position).getFileName());
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    /**
     * Looks up the two child views once per cell, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumb;
        TextView tvFileName;

        ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            tvFileName = itemView.findViewById(R.id.tvFileName);
        }
    }
}
