/*
 * A PagerAdapter that recycles pages. destroyItem parks each removed page in a scrap list, and
 * instantiateItem hands the last one to getView as convertView. The page returned is detached from
 * any old parent, added to the container and used as the page key.
 */
package com.hw.common.view.viewpage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <br>类描述: 像ListView的Adapter一样复用页面的PagerAdapter：移出的页面留作下一页getView的convertView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter
{

    /** 已移出、可复用的页面 */
    private final List<View> scrapViews = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Takes the most recently destroyed page; the result is null when nothing has been
        // destroyed yet.
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View view = getView(position, convertView, container);
        // 子类可能不用convertView而返回自己缓存的页面，那个页面不能再被当作空闲页面
        scrapViews.remove(view);
        // A returned view may still belong to another parent, and addView would fail on it.
        if (view.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        View view = (View) object;
        container.removeView(view);
        scrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The key from instantiateItem is the page itself, so identity is enough.
        return view == object;
    }

    /**
     * 取第position页的页面
     * 
     * @param position
     * @param convertView
     *            可复用的旧页面，可能为null
     * @param container
     * @return
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
