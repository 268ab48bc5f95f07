package com.obrilio.esp.home.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ms.banner.holder.BannerViewHolder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.bean.BannerBean;
import com.obrilio.esp.utils.ApiUtils;

/**
 * Banner page holder for server banners. An item with an empty id shows the bundled first banner
 * image without a network request.
 */
public class CustomViewHolder implements BannerViewHolder<BannerBean.BodyBean> {

    @Override
    public View createView(Context context, int position, BannerBean.BodyBean data) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (!StringUtils.isEmpty(data.getId())) {
            String url = ApiUtils.getInstance().showBanner(data.getId());
            // NO_STORE and NO_CACHE make Picasso skip its caches, so a page's image is downloaded
            // again whenever the page is created. Load errors fall back to the bundled image.
            Picasso.with(context).load(url).error(R.drawable.esp_home_banner1).networkPolicy(NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.esp_home_banner1);
        }

        return imageView;
    }
}
