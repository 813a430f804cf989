/*
 * Gives a ViewPager one page per CodeItem. Each page is a new ImageView into which Glide loads
 * getCode(), scaled to fit, and that view also serves as the key object the pager tracks. Views
 * are not reused: the pager asks destroyItem to remove a page once it is out of range.
 */
package app.wall.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.model.CodeItem;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One full-screen page per image. source ("wall" or "alb") is kept as given; the pages look the
 * same for both.
 */
public class FullScreenAdapter extends PagerAdapter {

    Activity activity;
    ArrayList<CodeItem> images;
    String source;

    public FullScreenAdapter(Activity activity, ArrayList<CodeItem> images, String source) {
        this.activity = activity;
        this.images = images;
        this.source = source;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's view as its key, so identity comparison is enough
        // here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(activity).load(images.get(position).getCode()).into(imageView);
        // MATCH_PARENT in both directions, so the fit-centred image is placed within the whole
        // pager area.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // Every page is rebuilt on notifyDataSetChanged, so a deleted entry's page goes away.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
