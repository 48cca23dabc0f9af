/*
 * Supplies row views for the video items shown by SelectVideoActivity, each with a thumbnail and a
 * file name. The constructor copies the items and computes one square row size. getView inflates
 * or reuses a row, loads the thumbnail through Universal Image Loader, and hands taps back to the
 * activity's openConverter with the row position. The context must be that activity, since both
 * the size and the click handler cast to it.
 */
package daltano.mp3converter.videotomp3converter.audioconverter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;

import daltano.mp3converter.videotomp3converter.audioconverter.R;
import daltano.mp3converter.videotomp3converter.audioconverter.SelectVideoActivity;
import daltano.mp3converter.videotomp3converter.audioconverter.model.VideoItem;

public class VideoListAdapter extends BaseAdapter {

    private final Context context;
    ImageLoader imageLoader;
    /**
     * This list is filled from the constructor argument, so later adds or removals on the caller's
     * list do not reach this adapter.
     */
    ArrayList<VideoItem> items = new ArrayList<>();
    LayoutInflater inflater;
    int thumbSize;

    public VideoListAdapter(Context context, ArrayList<VideoItem> items, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.inflater = LayoutInflater.from(this.context);
        this.items.addAll(items);
        // This is the pixel side of every square row container, taken from dpToPx(172) on the
        // activity; any other context type makes this cast throw ClassCastException.
        this.thumbSize = ((SelectVideoActivity) context).dpToPx(172);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once, while a reused row gets them
        // back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_video_row, null);
            holder = new ViewHolder();
            holder.preview = convertView.findViewById(R.id.image_preview);
            holder.fileName = convertView.findViewById(R.id.file_name);
            holder.container = convertView.findViewById(R.id.rl_main);
            holder.container.setLayoutParams(new LinearLayout.LayoutParams(thumbSize,thumbSize));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Options are rebuilt on each bind. They show a transparent placeholder, clear the view
        // first so a recycled row drops its old thumbnail, cache in memory and on disk, and wait
        // 100 ms. They also subsample by powers of two before the post-processor scales every
        // bitmap to 150 by 150 pixels without filtering.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.trans)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new SimpleBitmapDisplayer())
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap loadedImage) {
                        return Bitmap.createScaledBitmap(loadedImage, 150, 150, false);
                    }
                })
                .displayer(new SimpleBitmapDisplayer())
                .build();


        Log.e("", "File Path" + items.get(position).filePath.toString());
        ImageLoader.getInstance().displayImage(items.get(position).imageUri.toString(), holder.preview, options);


        // The listener is set again on every bind so a recycled row reports its current position,
        // not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ((SelectVideoActivity) context).openConverter(position);
            }

        });


        // Concatenating with an empty string makes a null file name appear as the text "null".
        holder.fileName.setText("" + items.get(position).fileName);

        return convertView;
    }

    private class ViewHolder {
        ImageView preview;
        TextView fileName;
        RelativeLayout container;
    }
}
