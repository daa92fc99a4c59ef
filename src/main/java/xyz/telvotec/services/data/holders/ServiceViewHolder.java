/*
 * Holds the views of one service row so an adapter can fill them without repeated lookups. Image,
 * description and value are always looked up. Date and code are null when the row layout lacks
 * those ids, and their setters then do nothing, so one holder serves layouts with or without those
 * fields.
 */
package xyz.telvotec.services.data.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.telvotec.services.R;

public class ServiceViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView description;
    public final TextView value;
    public final TextView date;
    public final TextView code;

    public ServiceViewHolder(View itemView) {
        super(itemView);

        this.image = (ImageView) itemView.findViewById(R.id.viewpager_image);
        this.description = (TextView) itemView.findViewById(R.id.viewpager_descripcion);
        this.value = (TextView) itemView.findViewById(R.id.value_and_duration);

        if (itemView.findViewById(R.id.fecha) != null)
            this.date = (TextView) itemView.findViewById(R.id.fecha);
        else
            this.date = null;

        if (itemView.findViewById(R.id.codigo) != null)
            this.code = (TextView) itemView.findViewById(R.id.codigo);
        else
            this.code = null;
    }

    public void setDate(String value) {

        if (this.date != null)
            this.date.setText(value);
    }

    public void setCode(String value) {

        if (this.code != null)
            this.code.setText(value);
    }
}
