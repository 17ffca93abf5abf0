/*
 * Builds the pages of a setup guide in a ViewPager. pageType picks the layouts, and position picks
 * between a first and a second page for types 0, 3 and 5. Every other type shows the same layout
 * at every position. The page count is fixed at construction. Some layouts have their text changed
 * right after inflation: a star before the flash drive line, or numbers before two list items.
 */
package com.ralvovo.dragon.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovo.sharpdragon.R;

public class GuidePagerAdapter extends PagerAdapter {
	private Context context;
	private int pageType;
	private int pageCount;
	private int guideStep;
	private String opuName;
	private LayoutInflater inflater;

	public GuidePagerAdapter(Context context, int pageType, int pageCount, int guideStep, String opuName) {
	    super();
	    this.context = context;
	    this.pageType = pageType;
	    this.pageCount = pageCount;
	    this.guideStep = guideStep;
	    this.opuName = opuName;
	    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    ((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public int getCount() {
	    // The count comes from the constructor, not from the layouts, so a single-layout type
	    // repeats its page for every position.
	    return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
	    return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = null;
	
		// For example, pageType 3 at position 1 inflates replace_opu_pre2, while pageType 3 at
		// position 0 inflates replace_opu_pre1 with the flash drive line starred.
		if(pageType == 0) {
		    if(position == 0) {
		    	page = inflater.inflate(R.layout.cda_guide_opu_pre1, null);
		    	// Each call inflates a fresh view, so the prefix is added once per page and does
		    	// not stack when the pager rebuilds it.
		    	markRequiredFlashdrive(page);
		    } else {
		    	page = inflater.inflate(R.layout.cda_guide_opu_pre2, null);
		    }
		} else if(pageType == 1) {
			page = inflater.inflate(R.layout.cda_guide_opu_post, null);
			numberItems(page);
		} else if(pageType == 2) {
			page = inflater.inflate(R.layout.cda_guide_opu_barcode_scan, null);
		} else if(pageType == 3) {
		    if(position == 0) {
		    	page = inflater.inflate(R.layout.cda_guide_replace_opu_pre1, null);
		    	markRequiredFlashdrive(page);
		    } else {
		    	page = inflater.inflate(R.layout.cda_guide_replace_opu_pre2, null);
		    }
		} else if(pageType == 4) {
			page = inflater.inflate(R.layout.cda_guide_replace_post, null);
		} else if(pageType == 5) {
			if(position == 0) {
		        page = inflater.inflate(R.layout.cda_guide_ipcam_pre1, null);
			} else {
		        page = inflater.inflate(R.layout.cda_guide_ipcam_pre2, null);
			}
		} else if(pageType == 6) {
			page = inflater.inflate(R.layout.cda_guide_ipcam_post, null);		
		} else if(pageType == 7) {
			page = inflater.inflate(R.layout.cda_guide_sensor_pre, null);
		} else if(pageType == 8) {
			page = inflater.inflate(R.layout.cda_guide_sensor_post, null);
			numberItems(page);
		} else if(pageType == 9) {
			page = inflater.inflate(R.layout.cda_guide_3g_pre, null);
		}

        ((ViewPager) container).addView(page, 0);
        return page;
	}
	
	private void markRequiredFlashdrive(View page) {
        TextView insertFlashdrive = (TextView) page.findViewById(R.id.insert_flashdrive);
        // For example, "Insert drive" becomes "* Insert drive".
        insertFlashdrive.setText("* " + insertFlashdrive.getText().toString());
	}
	
	private void numberItems(View page) {
        TextView item1Text = (TextView) page.findViewById(R.id.item1Text);
        TextView item2Text = (TextView) page.findViewById(R.id.item2Text);
        // For example, "Plug in" and "Wait" become "1. Plug in" and "2. Wait".
        item1Text.setText("1. " + item1Text.getText().toString());
        item2Text.setText("2. " + item2Text.getText().toString());
	}
}
