/*
 * Loads the news activity list from the server and syncs it into the activity DAO through the
 * inherited syncObjects. onObjectLoaded collects each Activity it is handed. onFinished passes the
 * collected list to ImageLoader for image download and then tells the dispatcher the news is
 * loaded.
 */
package app.connection;

import app.api.error.ErrorCode;
import app.image.loader.ImageLoader;
import app.net.codec.JsonObject;
import e.a.b.api.AccountRequests;
import de.bravovia.database.Activity;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.ActivityDao;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NewsTask extends QueryRequestTask<Activity>
{
    private static final AtomicInteger taskCounter = new AtomicInteger();

    /**
     * Filled by onObjectLoaded and set to null in onFinished.
     */
    private List<Activity> activities = new LinkedList<Activity>();
    private final ActivityDao activityDao = DatabaseHelper.getInstance().getActivityDao();

    @Override
    AtomicInteger getCounter()
    {
        return taskCounter;
    }

    @Override
    ErrorCode performWork() throws Exception
    {
        JsonObject request = AccountRequests.getNewsList();
        JsonObject response = sendRequest(request);

        ErrorCode errorCode = getErrorCode(response);
        if(errorCode.isSuccess())
        {
            JsonObject result = getResult(response);
            syncObjects(activityDao, result);
        }

        return errorCode;
    }

    @Override
    void onFinished(ErrorCode errorCode)
    {
        // Runs whatever the error code; after a failed request the list may be empty.
        ImageLoader.getInstance().downloadNewsImages(activities);
        // Dropped once ImageLoader has received it.
        activities = null;
        getDispatcher().onNewsLoaded();
    }

    @Override
    void onObjectLoaded(Activity obj)
    {
        activities.add(obj);
    }

    @Override
    String getTaskName()
    {
        return "ConnectionGetNews";
    }
}
