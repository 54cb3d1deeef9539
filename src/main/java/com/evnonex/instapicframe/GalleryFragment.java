/*
 * Lists the pictures handed to the constructor in a grid of square thumbnails and reports a tap
 * back to the activity. The list is held as given, and getCount, getItem and the click handler all
 * index into it, so a grid position equals a list index. Opening the fragment also writes the
 * folder name into the activity's title view.
 */
package com.evnonex.instapicframe;

import android.app.Fragment;
import android.content.ContentUris;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnonex.instapicframe.model.Image;

import java.util.List;

/**
 * Shows the pictures of one gallery folder in a grid and hands the tapped one to the host
 * activity, which implements OnImageSelectedListener. Arguments: "foldername", shown as the title.
 */
public class GalleryFragment extends Fragment {

    public interface OnImageSelectedListener {
        void onImageSelected(Image image);
    }

    private final List<Image> images;

    public GalleryFragment(List<Image> images) {
        this.images = images;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_grid, container, false);
        ((TextView) getActivity().findViewById(R.id.titleActionBar)).setText(getArguments().getString("foldername"));
        GridView gridView = view.findViewById(R.id.galleryGrid);
        gridView.setAdapter(new ImageAdapter());
        gridView.setOnItemClickListener((parent, itemView, position, id) ->
                ((OnImageSelectedListener) getActivity()).onImageSelected(images.get(position)));
        return view;
    }

    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int pos) {
            return images.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell is a square whose side is the picmaker_topbg_height dimension, which is
            // also used as Glide's target size.
            int size = (int) getResources().getDimension(R.dimen.picmaker_topbg_height);
            ImageView imageView = (ImageView) convertView;
            // A recycled ImageView is reused, and only a new one needs layout params.
            if (imageView == null) {
                imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            Glide.with(getActivity().getApplicationContext())
                    .load(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.get(position).getId()))
                    .override(size, size)
                    .dontAnimate()
                    .centerCrop()
                    .error(R.drawable.no_image)
                    .into(imageView);
            return imageView;
        }
    }
}
