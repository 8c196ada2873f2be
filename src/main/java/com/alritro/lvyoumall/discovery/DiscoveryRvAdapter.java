/*
 * Feeds a RecyclerView whose row 0 is always an image carousel and whose other rows come from
 * mData, a list of key/value maps. Row p > 0 reads mData index p - 1, and the map's "type" string
 * picks an ad row (1) or an article row (2). The carousel holder owns a ViewPager with its own
 * PagerAdapter and an Indicator that follows the pager's scrolling. A Timer turns the pages while
 * the row is attached. Clicks on rows and on carousel images all go to the one
 * OnItemClickListener, if one is set.
 */
package com.alritro.lvyoumall.discovery;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.CarouselModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiscoveryRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row data; each map needs a "type" entry plus the keys its row kind reads.
     */
    private List<HashMap<String,Object>> mData = new ArrayList<>();
    /**
     * Carousel entries; shown only when row 0 is bound.
     */
    private List<CarouselModel> mSliderData = new ArrayList<>();
    private OnItemClickListener mOnItemClick;

    /**
     * Null or empty input is ignored, so this cannot clear the list. The caller's list is kept by
     * reference, and later addData calls append into it.
     */
    public void setData(List<HashMap<String,Object>> data){
        if(data!=null && data.size()>0){
            mData = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after existing rows; null or empty input is ignored and triggers no refresh.
     */
    public void addData(List<HashMap<String,Object>> data){
        if(data!=null && data.size()>0){
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
    /**
     * Only stores the list without notifying, so the carousel shows it the next time row 0 is
     * bound, for example after setData or addData.
     */
    public void setSliderData(List<CarouselModel> sliderData){
        mSliderData = sliderData;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClick){
        mOnItemClick = onItemClick;
    }

    public interface OnItemClickListener{
        void onItemClick(HashMap<String,Object> item);
        void onSliderItemClick(CarouselModel item);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types match getItemViewType: 0 carousel, 1 ad, 2 article.
        if(viewType == 0){
            return new SliderViewHolder(parent);
        }else if(viewType == 1){
            return new AdViewHolder(parent);
        }else if(viewType==2){
            return new ArticleViewHolder(parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 gets the whole carousel list. Any other row gets one map, shifted by one because
        // row 0 has no entry in mData.
        if(getItemViewType(position) == 0){
            ((SliderViewHolder)holder).bindData(mSliderData);
        }else if(getItemViewType(position) == 1){
            ((AdViewHolder)holder).bindData(mData.get(position-1));
        }else{
            ((ArticleViewHolder)holder).bindData(mData.get(position-1));
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the carousel, so an empty mData still yields one row.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position ==0){
            return 0;
        }
        // "type" must be a String holding an integer, or the cast or parseInt throws. Example:
        // position 3 reads mData.get(2), and a "type" of "2" makes it an article row.
        return Integer.parseInt((String) mData.get(position-1).get("type"));
    }

    /**
     * Carousel row; its Timer lives only between attach and detach of itemView.
     */
    class SliderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vp)
        ViewPager mVp;//顶部幻灯片
        @BindView(R.id.indicator)
        Indicator mIndicator;
        Timer mTimer;
        SliderViewHolder(ViewGroup parent){
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_slider_rv_item,parent,false));
            ButterKnife.bind(this,itemView);
            // With count 0 the Indicator's onDraw returns early, so no dots show until bindData
            // passes the list size.
            mIndicator.setCount(0);
            mVp.setAdapter(new ImageAdapter());
            mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Passing the fractional offset lets the white dot slide smoothly between
                    // slots instead of jumping.
                    mIndicator.scroll(position,positionOffset);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Advances one slide every 3000 ms, starting 3000 ms after the row is attached, and
            // stops when the row is detached. Timer callbacks
            // run off the main thread, so each tick posts the page change to the main looper.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
            // A new Timer is created on each attach because a cancelled java.util.Timer cannot
            // schedule tasks again.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, and ViewPager may only be changed
                    // on the main thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips ticks while the pager has no page views yet, such as before
                            // any slides are loaded.
                            if(mVp.getChildCount()>0){
                                // Example with 3 slides: current 2 is at or past count - 1, so it
                                // wraps to 0. Current 1 moves to 2.
                                int current = mVp.getCurrentItem();
                                // wrap around to the first slide after the last one
                                if(current >= mVp.getAdapter().getCount() - 1){
                                    mVp.setCurrentItem(0);
                                }else{
                                    mVp.setCurrentItem(current+1);
                                }
                            }
                        }
                    });
                }
            },3000,3000);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Stops ticking while off screen; the next attach starts a fresh Timer.
                    mTimer.cancel();
                }
            });
        }

        /**
         * list must not be null: both addAll and size() dereference it.
         */
        void bindData(List<CarouselModel> list) {
            ((ImageAdapter)mVp.getAdapter()).setData(list);
            mIndicator.setCount(list.size());
        }

        private class ImageAdapter extends PagerAdapter {
            /**
             * Holds a copy filled by setData, separate from the outer adapter's row list despite
             * the same name.
             */
            private List<CarouselModel> mData = new ArrayList<CarouselModel>();
            /**
             * Clears and copies, so later changes to the caller's list do not change the pages
             * until setData is called again.
             */
            public void setData(List<CarouselModel> data){
                mData.clear();
                mData.addAll(data);
                notifyDataSetChanged();
            }
            @Override
            public int getCount() {
                return mData==null?0:mData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a
                // new list always replaces the old images.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = LayoutInflater.from(container.getContext()).inflate(R.layout.discovery_slider_item, container, false);
                final ImageView imageView = (ImageView) v.findViewById(R.id.iv);

                // The tag carries the model so the click handler and the URL lookup below read the
                // same entry.
                imageView.setTag(mData.get(position));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClick!=null){
                            mOnItemClick.onSliderItemClick((CarouselModel) imageView.getTag());
                        }
                    }
                });


                String adImagePath = ((CarouselModel) imageView.getTag()).ad_image_url;
                if(!TextUtils.isEmpty(adImagePath)){
                    // The path is trimmed by Utils.processImageUrl, prefixed with the image host,
                    // then passed through MallApi.getThumbUrl with the target view. An empty or
                    // null path skips loading.
                    adImagePath = MallApi.getHostImage()+Utils.processImageUrl(adImagePath);

                    String  imgUrl=MallApi.getThumbUrl(adImagePath,imageView);
                    ImageLoader.getInstance().displayImage(imgUrl, imageView, GlobalData.sDisplayImageOptions);
                }


                // add the view
                ViewParent vp = v.getParent();
                // A view inflated with attachToRoot false normally has no parent. This guard keeps
                // addView from throwing if it has one.
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(v);
                }

                // The view itself is returned as the page key, which is what isViewFromObject's
                // identity test and destroyItem expect.
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // object is the view returned by instantiateItem for this position.
                container.removeView((View) object);
            }
        }
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivCover)
        ImageView ivCover;
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvUserName)
        TextView tvUserName;
        @BindView(R.id.tvCount)
        TextView tvCount;

        ArticleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_article_item,parent,false));
            ButterKnife.bind(this,itemView);
        }

        /**
         * The listener is set again on every bind so a recycled holder reports the map of the row
         * it now shows.
         */
        void bindData(final HashMap<String,Object> data){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClick!=null){
                        mOnItemClick.onItemClick(data);
                    }
                }
            });
            // These casts need String (or other CharSequence) values; a number stored under
            // "total_click" would throw ClassCastException.
            tvTitle.setText((CharSequence) data.get("title"));
            tvUserName.setText((CharSequence) data.get("user_name"));
            tvCount.setText((CharSequence) data.get("total_click"));

            // The cover path is host-prefixed like the carousel images, while "portrait" below is
            // passed to the loader as given.
            String image = (String) data.get("image");
            if(image!=null){
                image = MallApi.getHostImage()+Utils.processImageUrl(image);
                String imgUrl=MallApi.getThumbUrl(image,ivCover);

                ImageLoader.getInstance().displayImage(imgUrl, ivCover, GlobalData.sDisplayImageOptions);
            }

            String portrait = (String) data.get("portrait");
            if(portrait !=null){
                ImageLoader.getInstance().displayImage(portrait, ivAvatar, GlobalData.sDisplayImageOptions);
            }

        }
    }
    class AdViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.ivAd)
        ImageView ivAd;
        AdViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_ad_item,parent,false));
            ButterKnife.bind(this,itemView);
        }

        /**
         * Same pattern as the article row, reading "ad_title" and "ad_img" instead.
         */
        void bindData(final HashMap<String,Object> data){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClick!=null){
                        mOnItemClick.onItemClick(data);
                    }
                }
            });
            tvTitle.setText((CharSequence) data.get("ad_title"));

            String image = (String) data.get("ad_img");
            if(image!=null){
                // Unlike the article cover, the ad image skips the getThumbUrl step and loads the
                // full host-prefixed path.
                image = MallApi.getHostImage()+ Utils.processImageUrl(image);
                ImageLoader.getInstance().displayImage(image, ivAd, GlobalData.sDisplayImageOptions);
            }

        }
    }
}
