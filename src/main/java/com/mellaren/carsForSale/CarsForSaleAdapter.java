/*
 * Binds a list of cars to list rows and reuses a recycled row's views through the CarHolder kept
 * in its tag. getView fills the texts and loads a thumbnail with Picasso. It makes a showroom
 * seller's name a link only when an OpenShowroomListener is set, and calls the LoadMoreListener
 * when the last row is bound. carTitle is shared with the details screen, so both show a car under
 * the same name.
 */
package com.mellaren.carsForSale;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mellaren.R;
import com.mellaren.domain.network.response.DataList;

import java.util.List;

/**
 * ListView adapter for cars: a row per car with its picture, make and model, year, price,
 * mileage and seller. The seller of a showroom car is a link to that showroom's cars.
 */
public class CarsForSaleAdapter extends BaseAdapter {

    /** Seller value of a personal seller; any other value is a showroom. */
    public static final int PERSONAL_SELLER = 4;

    /**
     * The caller's list itself, so the caller's changes appear after notifyDataSetChanged.
     */
    private List<DataList> cars;
    private LayoutInflater inflater;
    private Context context;
    /** Set on a showroom's own list: the seller link is hidden there. */
    private boolean showRoom = false;
    private LoadMoreListener loadMoreListener;
    private OpenShowroomListener openShowroomListener;

    public CarsForSaleAdapter(List<DataList> cars, Context context) {
        this.cars = cars;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as IDs, so an ID names a different car once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarHolder holder;
        // Only a new row looks up its views; a recycled row takes them from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_car, parent, false);
            holder = new CarHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.carImage);
            holder.title = (TextView) convertView.findViewById(R.id.carTitle);
            holder.year = (TextView) convertView.findViewById(R.id.carYear);
            holder.price = (TextView) convertView.findViewById(R.id.carPrice);
            holder.mileage = (TextView) convertView.findViewById(R.id.carMileage);
            holder.seller = (TextView) convertView.findViewById(R.id.carSeller);
            convertView.setTag(holder);
        } else {
            holder = (CarHolder) convertView.getTag();
        }

        final DataList car = cars.get(position);
        holder.title.setText(carTitle(car));
        // nonNull keeps a missing value from reading "null"; a missing year shows the label and
        // nothing after it.
        holder.year.setText(context.getString(R.string.year) + ": " + nonNull(car.getYear()));
        holder.price.setText(context.getString(R.string.price) + ": " + nonNull(car.getPrice()));
        // Mileage "0" replaces the whole label with the brand-new text.
        holder.mileage.setText("0".equals(car.getMileage()) ? context.getString(R.string.brandnew)
                : context.getString(R.string.mileage_km) + ": " + nonNull(car.getMileage()));
        String picture = thumbnail(car.getImages());
        if (picture != null) {
            Picasso.with(context).load(picture).placeholder(R.drawable.photo_placeholder).into(holder.image);
        } else {
            // A recycled row may still have a load running for its previous car. It is cancelled
            // so that picture doesn't land on this row.
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.photo_placeholder);
        }

        // Each branch sets visibility, underline and click state, because a recycled row carries
        // the last car's settings.
        if (showRoom) {
            holder.seller.setVisibility(View.GONE);
        } else {
            holder.seller.setVisibility(View.VISIBLE);
            holder.seller.setText(nonNull(car.getSellerName()));
            if (car.getSeller() != PERSONAL_SELLER && openShowroomListener != null) {
                // a showroom's name is a link to its cars
                holder.seller.setPaintFlags(holder.seller.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.seller.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openShowroomListener.open(car.getSellerID(), car.getSellerName());
                    }
                });
            } else {
                // setOnClickListener makes a view clickable even when given null, so clickable is
                // turned off after it. Otherwise a row reused from a showroom car would still
                // react like a link.
                holder.seller.setPaintFlags(holder.seller.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                holder.seller.setOnClickListener(null);
                holder.seller.setClickable(false);
            }
        }

        // Binding the last row asks for more; the listener checks whether there is more.
        if (position == cars.size() - 1 && loadMoreListener != null) {
            loadMoreListener.load();
        }
        return convertView;
    }

    /** Make, class and model, e.g. "Toyota - Camry GLX". */
    static String carTitle(DataList car) {
        // Each part is trimmed and so is the whole. For example, make " MakeA ", class "ClassB"
        // and a null model give "MakeA - ClassB".
        return (nonNull(car.getMakeName()).trim() + " - " + nonNull(car.getClassName()).trim() + " "
                + nonNull(car.getModelName()).trim()).trim();
    }

    /** The first thumbnail ("...t.jpg") of the car's pictures, else the first picture. */
    private static String thumbnail(List<String> images) {
        // Null or empty gives null, and getView then shows the placeholder.
        if (images == null || images.isEmpty()) {
            return null;
        }
        for (String url : images) {
            if (url != null && url.endsWith("t.jpg")) {
                return url;
            }
        }
        // With no thumbnail, the first picture is used; if it is null, the placeholder shows as
        // well.
        return images.get(0);
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }

    public void setShowRoom(boolean showRoom) {
        this.showRoom = showRoom;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOpenShowroomListener(OpenShowroomListener openShowroomListener) {
        this.openShowroomListener = openShowroomListener;
    }

    static class CarHolder {
        ImageView image;
        TextView title;
        TextView year;
        TextView price;
        TextView mileage;
        TextView seller;
    }

    public interface LoadMoreListener {
        void load();
    }

    public interface OpenShowroomListener {
        /**
         * id and name are the seller ID and seller name of the tapped car.
         */
        void open(int id, String name);
    }
}
