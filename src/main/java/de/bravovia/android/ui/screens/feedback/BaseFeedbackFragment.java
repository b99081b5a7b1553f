/*
 * Shared base for feedback screens that let the user attach cropped pictures, which are shown in a
 * horizontal pager. The inherited picker flow hands each cropped file to onImageCropped, which
 * appends it to imageFiles. The pager adapter reads that same list for its count, its pages and
 * their positions, so every change to the list is followed by notifyDataSetChanged. The list is
 * saved as absolute paths and rebuilt when the fragment is recreated. Subclasses inflate the
 * layout, supply the feedback text and decide whether the picture controls are visible.
 */
package de.bravovia.android.ui.screens.feedback;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageView;

import e.a.a.image.ImageLoader;
import e.a.a.image.ImageRequest;
import de.bravovia.android.R;
import de.bravovia.android.ui.freemode.PicturePickerFragment;
import de.bravovia.android.ui.screens.feedback.model.FeedbackType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFeedbackFragment extends PicturePickerFragment {

    private ViewPager imagePager;

    private TextView addPicturesDescription;

    private Button addImageButton;

    /**
     * Single source for the pager; holds the cropped picture files in the order they were added,
     * and getImageFiles returns this same list.
     */
    private List<File> imageFiles;

    private ImagesAdapter imagesAdapter;

    /**
     * Read from the "feedbackType" argument; stays null when no arguments were set, for example
     * when createArguments was not used.
     */
    private FeedbackType feedbackType;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.feedbackType = (FeedbackType) getArguments().getSerializable("feedbackType");
        }

        // Starts empty on a fresh create; on recreation it is rebuilt below from the saved paths.
        imageFiles = new ArrayList<>();
        if (savedInstanceState != null) {
            for (String fileName : savedInstanceState.getStringArrayList("imageFileList")) {
                File file = new File(fileName);
                // Only paths whose file still exists are kept, so a picture deleted while the
                // fragment was gone is dropped rather than shown as a broken page.
                if (file.exists()) {
                    imageFiles.add(file);
                }
            }
        }
        // Built with the child fragment manager because the image pages are fragments nested
        // inside this one.
        imagesAdapter = new ImagesAdapter(getChildFragmentManager());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Files are saved as absolute paths so they fit a string list in the Bundle; onCreate
        // reads them back under the same "imageFileList" key.
        ArrayList<String> imageFileNames = new ArrayList<>();
        for (File file : imageFiles) {
            imageFileNames.add(file.getAbsolutePath());
        }
        outState.putStringArrayList("imageFileList", imageFileNames);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up here rather than in onCreateView because subclasses inflate their
        // own layouts, which must contain these three ids.
        imagePager = (ViewPager) view.findViewById(R.id.image_pager);
        addImageButton = (Button) view.findViewById(R.id.add_image_button);
        addPicturesDescription = (TextView) view.findViewById(R.id.add_pictures_description);
        addImageButton.setOnClickListener(new ChangePictureClickListener(this));
        addImageButton.setVisibility(View.VISIBLE);
        // The adapter was built in onCreate, so pictures restored there appear as soon as it is
        // attached here.
        imagePager.setAdapter(imagesAdapter);
    }

    @Override
    protected CropImageView.CropShape getCropShape()
    {
        return CropImageView.CropShape.RECTANGLE;
    }

    /**
     * @return Returns the feedback text the user entered.
     * Implementers should validate the user's input and mark it as error, if necessary.
     */
    public abstract String getFeedbackText();

    public List<File> getImageFiles()
    {
        return imageFiles;
    }

    public FeedbackType getFeedbackType()
    {
        return feedbackType;
    }

    public static Bundle createArguments(FeedbackType feedbackType)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("feedbackType", feedbackType);

        return bundle;
    }

    @Override
    protected Point getCropOutputSize()
    {
        return null;
    }

    @Override
    protected void onImageCropped(Bitmap croppedImage, File imageFile) {
        imageFiles.add(imageFile);
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Usable only after onViewCreated has bound the views, since the fields are null before that.
     */
    protected void setControlsVisible(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        addImageButton.setVisibility(visibility);
        imagePager.setVisibility(visibility);
        addPicturesDescription.setVisibility(visibility);
        imagePager.setVisibility(visibility);
    }

    void removeImage(File imageFile) {
        // Removal matches by File.equals; after the notify, getItemPosition reports POSITION_NONE
        // for the removed file's page, so the pager drops it.
        imageFiles.remove(imageFile);
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * One pager page that shows a single picture with a delete button; it is static and takes its
     * file only from the "file" argument, so the framework can recreate it.
     */
    public static class ImageFragment extends Fragment {

        File imageFile;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            // Requires arguments: a page created without newInstance has none, and this line then
            // fails.
            this.imageFile = (File) getArguments().getSerializable("file");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.image_horizontal_list_item, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);

            // The image is loaded through ImageLoader with the activity as context, so each page
            // reads its own file.
            ImageLoader.load(new ImageRequest(getActivity(), imageFile), imageView);
            view.findViewById(R.id.btn_delete).setOnClickListener(new ImageFragmentClickListener(this));

            return view;
        }

        public File getImageFile()
        {
            return imageFile;
        }

        public static ImageFragment newInstance(File file)
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("file", file);

            ImageFragment imageFragment = new ImageFragment();
            imageFragment.setArguments(bundle);

            return imageFragment;
        }
    }

    /**
     * Non-static inner class so it reads the enclosing fragment's imageFiles directly.
     */
    private class ImagesAdapter extends FragmentPagerAdapter
    {
        public ImagesAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position)
        {
            // The file goes into the page's arguments, so a recreated page still knows which
            // picture it shows.
            return ImageFragment.newInstance(imageFiles.get(position));
        }

        @Override
        public int getCount()
        {
            return imageFiles.size();
        }

        @Override
        public long getItemId(int position)
        {
            // The id comes from the file, not the index, so a cached page stays tied to its
            // picture; after the second of three files is removed, the third file's page keeps its
            // id.
            File file = imageFiles.get(position);
            return file.hashCode();
        }

        @Override
        public int getItemPosition(Object o)
        {
            // After notifyDataSetChanged, tells the pager where an existing page now belongs: its
            // file's current index, or POSITION_NONE when the file is gone so the page is
            // destroyed.
            ImageFragment fragment = (ImageFragment) o;
            File imageFile = fragment.getImageFile();
            int index = imageFiles.indexOf(imageFile);
            if (index == -1) {
                return POSITION_NONE;
            }
            else {
                return index;
            }
        }

        @Override
        public float getPageWidth(int position)
        {
            // Each page takes 40% of the pager width, so about two and a half pictures fit on
            // screen at once.
            return 0.4f;
        }
    }
}
