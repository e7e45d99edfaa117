/*
 * Fills a RecyclerView with one row per level, showing its id, name and unlock status, and opens
 * GameplayActivity for an unlocked level. Each bind reloads the levels from DataBaseHelper, so
 * name and status follow the database, while the id and the click extras come from the list held
 * before that reload. A level is unlocked when its status text is "True", and "Level 1" always is;
 * locked rows show a lock image and only a toast on tap.
 */
package com.dorsarex.iqtest.Classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorsarex.iqtest.GameplayActivity;
import com.dorsarex.iqtest.R;

import java.util.List;

public class LevelAdapter extends  RecyclerView.Adapter<LevelAdapter.ViewHolder> {

    Context context;
    /**
     * Replaced by a fresh database read on every bind; getItemCount and getList return whichever
     * list is current.
     */
    List<LevelDataModel> list;
    public LevelAdapter(Context context, List<LevelDataModel> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.level_itemlist, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Taken before the reload below, so the click extras come from this entry.
        final LevelDataModel levelDataModel = list.get(position);
        final DataBaseHelper helper=new DataBaseHelper(context);

        holder.text_id.setText(list.get(position).getId());
        // Reloading lets a level unlocked since the adapter was built show as unlocked; entries
        // are then read at the same position.
        list = helper.getAllDataLevel();
        holder.txt_levelname.setText(list.get(position).getLevelname());
        holder.txt_tfalse.setText(list.get(position).getTrfals());
        // Level 1 is shown as unlocked whatever its stored status.
        if(holder.txt_levelname.getText().toString().equals("Level 1")){
            holder.txt_tfalse.setText("True");
        }
        // The status text view doubles as the lock state: this check and the click handler both
        // read it.
        if (holder.txt_tfalse.getText().toString().equals("True")) {

            Glide.with(context)
                    .load(list.get(position).getImage())
                    .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                       holder.progress.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its normal handling of the result;
                        // the listener only hides the spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                       holder.progress.setVisibility(View.GONE);

                        return false;
                    }
                })
                .into(holder.image_level);

        }else{
            // A recycled row may still be loading another level's image, which would cover the lock.
            Glide.with(context).clear(holder.image_level);
            holder.image_level.setImageResource(R.drawable.lock);
        }

        holder.image_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time from the text view, so it follows the latest bind.
                if(holder.txt_tfalse.getText().toString().equals("True")){
                    Intent intent=new Intent(context,GameplayActivity.class);
                    intent.putExtra("level_id",levelDataModel.getId());
                    intent.putExtra("level_name",levelDataModel.getLevelname());
                    // NEW_TASK is required when the stored context is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else{
                    Toast.makeText(context, "first you won previous level", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }





    /**
     * Holds the row's views, looked up once per inflated row so binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_level;
        public TextView txt_levelname;
        public TextView text_id;
        ProgressBar progress;
        public TextView txt_tfalse;

        public ViewHolder(View itemView) {
            super(itemView);
            image_level = (ImageView) itemView.findViewById(R.id.image_level);
            txt_levelname = (TextView) itemView.findViewById(R.id.txt_levelname);
            text_id = (TextView) itemView.findViewById(R.id.txt_id);
            progress=(ProgressBar) itemView.findViewById(R.id.progress);
            txt_tfalse = (TextView) itemView.findViewById(R.id.txt_tfalse);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<LevelDataModel> getList() {
        return list;
    }

}
