package com.obrilio.esp.home.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ms.banner.holder.BannerViewHolder;

/**
 * Banner page holder for bundled images: each item is a drawable resource id, stretched to fill
 * the page.
 */
public class CustomDefViewHolder implements BannerViewHolder<Integer> {

    @Override
    public View createView(Context context, int position,Integer data) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(data);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
