/*
 * Shows the device's images grouped by their MediaStore bucket as a list of albums, and opens a
 * GalleryFragment for the album that is tapped. onCreateView starts LoadImagesFromGalary, which
 * shows a blocking progress dialog, queries the image store newest first on a background thread
 * and fills the shared folders field through getFolder. When the task finishes it dismisses the
 * dialog and, if any image was found, getListViewItems hands folders to MyGalaryAdapter, which
 * draws each row as a name, an image count and a Glide thumbnail. The click listener reads the
 * same folders list, so it depends on the task having finished first.
 */
package com.evnonex.instapicframe;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnonex.instapicframe.model.Folder;
import com.evnonex.instapicframe.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GalaryFolderListFragment extends Fragment {

    private ListView mListView;
    private Context mContext;
    private ProgressDialog dialog;
    /**
     * Every image row kept by the background query, in newest-first order; doInBackground returns
     * it as the task result.
     */
    ArrayList<Image> temp = null;
    /**
     * Albums in the order their newest image was added, built off the UI thread and later read by
     * the adapter and the click listener. A Folder is created only just before an image is added
     * to it, so each one holds at least one image and getImages().get(0) has an element to return.
     */
    private List<Folder> folders;
    /**
     * First image of each distinct non-null album name, filled by getListViewItems.
     */
    private List<Image> uris;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.galary_folder_fragment, container, false);
        mListView = view.findViewById(R.id.listViewImageFolders);
        mContext = getActivity();
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf");
        ((TextView) getActivity().findViewById(R.id.titleActionBar)).setText("Album");
        ((TextView) getActivity().findViewById(R.id.titleActionBar)).setTypeface(tf);

        LoadImagesFromGalary loadImages = new LoadImagesFromGalary();
        // The task fills folders; the list has no adapter until onPostExecute, so no row can be
        // clicked before folders is ready.
        loadImages.execute();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                GalleryFragment galleryFragment = new GalleryFragment(folders.get(position).getImages());
                Bundle bundle = new Bundle();
                bundle.putString("foldername", String.valueOf(folders.get(position).getFolderName()));
                // The first image is the album's newest, because the query sorts by DATE_ADDED
                // descending.
                bundle.putParcelable("uri", folders.get(position).getImages().get(0));
                galleryFragment.setArguments(bundle);

                // addToBackStack lets Back return to this album list.
                getActivity().getFragmentManager().beginTransaction().replace(R.id.fragHolder, galleryFragment).addToBackStack("").commit();
            }
        });
        return view;
    }

    /**
     * Matches only an all-lower or all-upper extension: "a.gif" and "a.GIF" give true, "a.Gif"
     * gives false.
     */
    public boolean dontaccept(String path) {
        return (path.endsWith(".GIF") || path.endsWith(".gif"));
    }

    private void getListViewItems(List<Image> imageUris) {

        List<String> listFolderNames = new ArrayList<>();
        uris = new ArrayList<>();
        Hashtable<String, Integer> hashImageCount = new Hashtable<>();
        for (int index = 0; index < folders.size(); index++) {
            String fname = folders.get(index).getFolderName();
            // Hashtable throws on a null key, so albums without a name are left out of the counts
            // here.
            if (fname != null) {
                if (listFolderNames.contains(fname)) {
                    // A repeated name has its count replaced by one more, e.g. 1 becomes 2.
                    int c = hashImageCount.get(fname) + 1;
                    hashImageCount.remove(fname);
                    hashImageCount.put(fname, c);
                } else {
                    listFolderNames.add(fname);
                    uris.add(folders.get(index).getImages().get(0));
                    hashImageCount.put(fname, 1);
                }
            }
        }
        // The adapter gets the full folders list, so its row count and labels come from folders
        // rather than from the distinct names gathered above.
        mListView.setAdapter(new MyGalaryAdapter(folders, uris, hashImageCount));
    }

    class MyGalaryAdapter extends BaseAdapter {

        List<Folder> listFolderName;
        List<Image> listUri;
        Hashtable<String, Integer> imageCount;

        public MyGalaryAdapter(List<Folder> listFolderName, List<Image> listUri, Hashtable<String, Integer> imageCount) {
            this.listFolderName = listFolderName;
            this.listUri = listUri;
            this.imageCount = imageCount;
        }

        @Override
        public int getCount() {
            return listFolderName.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;

            // A recycled row already carries its holder in its tag, so inflating and the
            // findViewById lookups are needed only for new rows.
            if (null == convertView) {
                holder = new MyViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.galary_list_items, null);
                holder.imgViewThumbnail = convertView.findViewById(R.id.imageViewThumbnail);
                holder.tvFolderName = convertView.findViewById(R.id.textViewFolderName);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            // The label is the album name followed by its image count, e.g. an album "Camera"
            // holding 12 images shows "Camera(12)".
            holder.tvFolderName.setText(String.valueOf(listFolderName.get(position).getFolderName() + "(" + listFolderName.get(position).getImages().size() + ")"));

            // The same dimension is used for both sides, so every thumbnail is loaded as a square.
            int targetWidth = (int) getResources().getDimension(R.dimen.picmaker_topbg_height);

            // Thumbnail of the folder's first image
            Uri uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    listFolderName.get(position).getImages().get(0).getId());

            // Loading through the application context ties the request to the app's lifecycle
            // rather than this fragment's; the no_image drawable is shown when the content URI
            // can't be loaded.
            Glide.with(mContext.getApplicationContext())
                    .load(uri)
                    .override(targetWidth, targetWidth)
                    .dontAnimate()
                    .centerCrop()
                    .error(R.drawable.no_image)
                    .into(holder.imgViewThumbnail);

            return convertView;
        }

        class MyViewHolder {
            ImageView imgViewThumbnail;
            TextView tvFolderName;
        }
    }

    class LoadImagesFromGalary extends AsyncTask<Void, Void, List<Image>> {

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("Loading Gallery Images...");
            dialog.show();
            // The dialog can't be dismissed by Back or by touching outside it, so it stays until
            // onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected List<Image> doInBackground(Void... params) {
            Cursor cursor = null;
            try {
                String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION};
                // Newest first; this order decides both the image order inside each album and the
                // order of the albums.
                cursor = mContext.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                temp = new ArrayList<Image>(cursor.getCount());
                folders = new ArrayList<Folder>();
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // Rows whose DATA path no longer exists on disk are dropped, so they appear
                    // neither in temp nor in any album.
                    if (!new File(path).exists()) {
                        continue;
                    }
                    Image multimedia = new Image(id, name, path, false);
                    temp.add(multimedia);
                    Folder folder = getFolder(folderName);
                    if (folder == null) {
                        folder = new Folder(folderName);
                        folders.add(folder);
                    }
                    folder.getImages().add(multimedia);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor whether the scan finished or threw.
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            return temp;
        }

        @Override
        protected void onPostExecute(List<Image> images) {
            super.onPostExecute(images);
            // The dialog is dismissed before the list is built, including when nothing was found.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null or empty result leaves the list without an adapter, so no rows appear and no
            // click can occur.
            if (null != images && images.size() > 0) {
                getListViewItems(images);
            }
        }
    }

    /**
     * Linear search by exact name; a null name returns null, so the caller then creates a new
     * Folder for that image.
     */
    public Folder getFolder(String name) {
        Folder folder = null;
        if (name != null) {
            for (Folder lFolder : folders) {
                if (lFolder.getFolderName() != null && lFolder.getFolderName().equals(name)) {
                    folder = lFolder;
                    break;
                }
            }
        }
        return folder;
    }

    /**
     * Takes the second-to-last "/"-separated segment of the image's string form, e.g.
     * "x/DCIM/p.jpg" gives "DCIM".
     */
    private String getFolderName(Image imageUri) {

        String[] breadCrum = imageUri.toString().split("/");
        String lFolderName = "";
        if (breadCrum.length >= (breadCrum.length - 2)) {
            lFolderName = breadCrum[breadCrum.length - 2];
        } else {
            lFolderName = null;
        }
        return lFolderName;
    }

}
