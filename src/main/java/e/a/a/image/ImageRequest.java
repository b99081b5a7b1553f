package e.a.a.image;

import android.content.Context;

import java.io.File;

/**
 * One image to decode: a File or a drawable resource id, with the size wanted. Equal requests
 * share cache entries, unless the cache is disabled for the request.
 */
public class ImageRequest
{
    private final Context context;
    private final Object source;
    private final int width;
    private final int height;
    private final boolean scale;
    private boolean cacheEnabled = true;

    private ImageRequest(Context context, Object source, int width, int height, boolean scale)
    {
        this.context = context;
        this.source = source;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public ImageRequest(Context context, File file, int width, int height)
    {
        this(context, file, width, height, true);
    }

    public ImageRequest(Context context, int resId, int width, int height)
    {
        this(context, Integer.valueOf(resId), width, height, true);
    }

    public ImageRequest(Context context, File file)
    {
        this(context, file, 0, 0);
    }

    /**
     * An explicit width and height, when both are given, win over the view's size and are not
     * scaled down after an OutOfMemoryError.
     */
    public ImageRequest(Context context, File file, int viewWidth, int viewHeight, int width, int height)
    {
        this(context, file, (width != 0 && height != 0) ? width : viewWidth,
                (width != 0 && height != 0) ? height : viewHeight, width == 0 || height == 0);
    }

    public Context getContext()
    {
        return context;
    }

    public Object getSource()
    {
        return source;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public boolean shouldScale()
    {
        return scale;
    }

    /**
     * A disabled request equals only itself, so it never finds a cached bitmap.
     */
    public void setCacheEnabled(boolean cacheEnabled)
    {
        this.cacheEnabled = cacheEnabled;
    }

    public ImageRequest withSize(int width, int height)
    {
        ImageRequest request = new ImageRequest(context, source, width, height, scale);
        request.cacheEnabled = cacheEnabled;
        return request;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ImageRequest) || !cacheEnabled || !((ImageRequest) o).cacheEnabled)
        {
            return false;
        }
        ImageRequest other = (ImageRequest) o;
        return width == other.width && height == other.height
                && (source == null ? other.source == null : source.equals(other.source));
    }

    @Override
    public int hashCode()
    {
        return ((source == null ? 0 : source.hashCode()) * 31 + width) * 31 + height;
    }
}
