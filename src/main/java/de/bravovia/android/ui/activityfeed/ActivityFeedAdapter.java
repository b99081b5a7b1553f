/*
 * Feeds a RecyclerView with an optional sensor-tutorial card at the top, followed by database
 * activities interleaved with fixed feed items. getItemCount, getItemViewType and getItemAt all
 * read the sensorTutorialVisible flag. When the tutorial is shown it takes position 0 and every
 * other index moves down by one. onCreateViewHolder picks the card class from the view type, and
 * onBindViewHolder fills activity cards from either an ActivityFeedItem or an Activity row.
 * reloadActivities refills the activity list from the database and redraws everything.
 */
package de.bravovia.android.ui.activityfeed;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import de.bravovia.android.R;
import de.bravovia.android.ui.activityfeed.model.ActivityFeedItem;
import de.bravovia.android.ui.layout.ActivityCardView;
import de.bravovia.android.ui.layout.ConnectSensorReminderView;
import de.bravovia.android.ui.layout.FeedCardView;
import de.bravovia.database.Activity;
import de.bravovia.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{




    /**
     * The list passed to the constructor is kept by reference, not copied.
     */
    private List<ActivityFeedItem> staticItems;
    /**
     * Created once in the constructor and then cleared and refilled in place by reloadActivities.
     */
    private List<Activity> activities;
    /**
     * Starts true, so a new adapter reserves position 0 for the tutorial until
     * setSensorTutorialVisible says otherwise.
     */
    private boolean sensorTutorialVisible = true;


    public ActivityFeedAdapter(List<ActivityFeedItem> staticItems){
        this.staticItems = staticItems;
        // The list must exist before reloadActivities runs, because that method clears it and adds
        // to it.
        this.activities= new ArrayList<>();
        reloadActivities();
    }

    public void reloadActivities(){
        this.activities.clear();
        this.activities.addAll(DatabaseHelper.getInstance().getActivityDao().findCurrent());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount(){
        // Example: with 3 static items, 2 activities and the tutorial shown, the count is 3 + 2 +
        // 1 = 6.
        return  staticItems.size() + activities.size() + (sensorTutorialVisible?1:0);
    }

    @Override
    public int getItemViewType(int position){
       // Only the tutorial row gets its own view type; all other rows share the base class
       // default, so one card class serves both static items and activities.
       if(sensorTutorialVisible && position == 0){
           return R.id.activity_feed_sensor_tutorial_view;
       }else{
           return super.getItemViewType(position);
       }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Object o = getItemAt(position);
        // The branch follows the holder's own view type, which onCreateViewHolder chose from the
        // same id.
        if(holder.getItemViewType() != R.id.activity_feed_sensor_tutorial_view){
            ActivityViewHolder h = (ActivityViewHolder) holder;
            if(o instanceof ActivityFeedItem){
                ActivityFeedItem item = (ActivityFeedItem) o;
                h.view.setHeadline(item.getHeadline());
                h.view.setDescription(item.getDescription());
                h.view.setPictureId(item.getPictureId());
                h.view.setAction(item.getAction());
                h.view.setBackupAction(item.getBackupAction());
            }
            else{
                // Any object that is not an ActivityFeedItem is cast to an Activity; its link
                // becomes an ACTION_VIEW intent on the card.
                Activity a = (Activity)o;
                h.view.setHeadline(a.getTitle());
                h.view.setDescription(a.getDescription());
                h.view.setPicture(a.getImage());
                Intent action = new Intent(Intent.ACTION_VIEW);
                action.setData(Uri.parse(a.getLink()));
                h.view.setAction(action);
                // Set explicitly to null because a recycled holder may still carry the backup
                // action of a static item it showed before.
                h.view.setBackupAction(null);
            }
        }else{
            SensorTutorialViewHolder h = (SensorTutorialViewHolder) holder;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        RecyclerView.ViewHolder holder;
        // Every view type except the tutorial id gets an ActivityCardView, matching what
        // onBindViewHolder casts to.
        if(viewType != R.id.activity_feed_sensor_tutorial_view) {
            ActivityCardView activityCard = new ActivityCardView(parent.getContext());
            holder = new ActivityViewHolder(activityCard);
        }else{
            ConnectSensorReminderView sensorReminderView = new ConnectSensorReminderView(parent.getContext());
            holder = new SensorTutorialViewHolder(sensorReminderView);
        }
        return holder;
    }

    public void setSensorTutorialVisible(boolean sensorTutorialVisible) {
        // Compared before the field is overwritten, so it records whether the tutorial row appears
        // or disappears.
        boolean positionChanged = (sensorTutorialVisible != this.sensorTutorialVisible);
        this.sensorTutorialVisible = sensorTutorialVisible;
        if(positionChanged){
            if(sensorTutorialVisible){
                // Inserting or removing at 0 lets the RecyclerView animate the top row while the
                // rows below keep their contents.
                notifyItemInserted(0);
            }else{
                notifyItemRemoved(0);
            }
        }else{
            // When the flag does not change, the whole list is redrawn instead.
            notifyDataSetChanged();
        }
    }

    /**
     * Maps an adapter position to the object shown there. The tutorial row gives null. Otherwise
     * activities and static items alternate, activity first, until the shorter list runs out, and
     * then the rest of the longer list follows.
     */
    public Object getItemAt(int position){
        if(sensorTutorialVisible){
            if(position == 0){
                return null;
            }else{
                position--;
            }
        }
        // After the tutorial offset is removed, each pair of positions forms one level. Example
        // with 1 activity and 3 static items: positions 0 and 1 give activity 0 and static 0.
        // Position 2 has level 1, which is past the activities, so it returns static item 2 - 1 =
        // 1, and position 3 returns static item 2.
        int level = position/2;
        if(level >= activities.size()) {
            // not enough actual activities to display
            // not in bounds with activities + static items
            //  => just show rest of static items
            int idx = position - activities.size();
            return staticItems.get(idx);
        }else if(level >= staticItems.size()){
            // not enough static items to display
            // not in bounds with activities + static items
            //  => just show rest of activities
            int idx = position - staticItems.size();
            // Example with 3 activities and 1 static item: position 2 has level 1, which is past
            // the static items, so activities index 2 - 1 = 1 is returned, and position 3 returns
            // activity 2.
            return activities.get(idx);
        }else if(position%2 == 0){
            // alternate
            return activities.get(level);
        }else{
            // An odd position within a shared level picks the static item of that level.
            return  staticItems.get(level);
        }
    }



    /**
     * Holds the activity card so onBindViewHolder can set its headline, description, picture and
     * actions.
     */
    private static class ActivityViewHolder extends RecyclerView.ViewHolder{
        ActivityCardView view;

        ActivityViewHolder(ActivityCardView view)
        {
            super(view);

            this.view = view;
        }

    }

    /**
     * Holds the tutorial card; binding reads nothing from it, so the card shows whatever its own
     * view sets up.
     */
    private static class SensorTutorialViewHolder extends RecyclerView.ViewHolder{
        FeedCardView view;

        SensorTutorialViewHolder(FeedCardView view)
        {
            super(view);

            this.view = view;
        }

    }



}
