/*
 * Inflates one row per operator and picks its logo source again on every bind. The list and the
 * source array are kept as the caller passed them, so list changes show only after the caller
 * notifies the adapter.
 */
package com.tortara.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortara.Beans.ServiceListGeSe;
import com.tortara.R;
import com.tortara.base.BaseActivity;
import com.tortara.home.OnItemClickListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Grid of the operators of one service type. Each cell shows the operator's name and logo: a
 * bundled drawable ("pr"/"d"/"po" + operator id for mobile/DTH/other types), else the cached
 * <base>/<app_name>/<serviceId>.jpg, else the placeholder while the logo is downloaded. A tap
 * reports the position to the listener.
 */
public class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.ViewHolder> {

    private final Context context;
    private final List<ServiceListGeSe> serviceList;
    private final int layoutResource;
    private final OnItemClickListener listener;
    /**
     * Only element 0 is read: 1 gives the drawable prefix "pr", 2 gives "d", and any other value
     * gives "po".
     */
    private final int[] source;

    public OperatorAdapter(Context context, List<ServiceListGeSe> serviceList, int layoutResource, OnItemClickListener listener, int[] source) {
        this.context = context;
        this.serviceList = serviceList;
        this.layoutResource = layoutResource;
        this.listener = listener;
        this.source = source;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtTitle;

        ViewHolder(View row) {
            super(row);
            imgIcon = row.findViewById(R.id.item_image);
            txtTitle = row.findViewById(R.id.item_text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(layoutResource, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ServiceListGeSe service = serviceList.get(position);
        holder.txtTitle.setText(service.getSERVICENAME());

        // For example, source[0] of 2 and operator id 7 give the drawable name "d7".
        String file = source[0] == 1 ? "pr" + service.getOPERATORID() : source[0] == 2 ? "d" + service.getOPERATORID() : "po" + service.getOPERATORID();
        // getIdentifier returns 0 when no drawable has that name, which sends the bind on to the
        // cached file or the download.
        int id = context.getResources().getIdentifier(file, "drawable", context.getPackageName());
        // Storage is chosen as BaseActivity.checkExternalStorage does, so this path matches the
        // file that requestForImageDownload writes when its operatorId is "0".
        File extBaseDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        File image = new File(extBaseDir.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name) + "/" + service.getSERVICEID() + ".jpg");
        // A bundled drawable wins over a cached file, so a cached logo is used only for operators
        // with no bundled image.
        if (id != 0) {
            Picasso.get().load(id).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(holder.imgIcon);
        } else if (image.exists()) {
            Picasso.get().load(image).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(holder.imgIcon);
        } else {
            // The placeholder shows now. The downloaded file is not loaded into this row until the
            // row is bound again.
            Picasso.get().load(R.drawable.image_not_available).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(holder.imgIcon);
            // The download is asked for only when the context is a BaseActivity; otherwise the
            // placeholder stays and no download is requested.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).requestForImageDownload(context, service.getSERVICEID(), "0", "960");
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at tap time rather than the bound
                // position, so moved rows report where they are now; a removed row gives
                // RecyclerView.NO_POSITION.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }
}
