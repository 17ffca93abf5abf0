/*
 * Checks the history log screen: one pager page per unit, twenty rows on the first load, and five
 * more loaded with a wait dialog once the list is scrolled to its end. Twenty logs are added to
 * the reset cloud state before login so that the unit has more than one load's worth.
 */
package com.ralvovo.dragon.historylog;

import static com.ralvovo.devicemanager.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.MediaTestSupport;
import com.ralvovo.sharpdragon.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HistoryLogTest {

	/**
	 * Walks the pager's attached children for the page titled Home; gives null when that page is
	 * not attached.
	 */
	static ListView homeList(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (((TextView) page.findViewById(R.id.historyText)).getText().toString().equals("Home"))
				return (ListView) page.findViewById(R.id.historyListView);
		}
		return null;
	}

	/**
	 * AbsListView keeps its scroll listener in the private field mOnScrollListener, read here by
	 * reflection. The listener is called as if rows 0 to n-1 were all visible, which is the end of
	 * the list, and then as idle.
	 */
	static void scrollToEnd(ListView list) throws Exception {
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
		int n = list.getAdapter().getCount();
		l.onScroll(list, 0, n, n);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void listsLogsPerUnitAndLoadsTwentyMoreAtTheEnd() throws Exception {
		MediaTestSupport.reset();
		JSONArray logs = CloudService.state().opu("1101").getJSONArray("LOGS");
		// The minute runs from 10 to 29, so each added log has its own time.
		for (int i = 10; i < 30; i++)
			logs.put(new JSONObject().put("CODE", "ONLINE").put("TIME", "2024-04-01 10:" + i + ":00"));
		MediaTestSupport.login();

		OGHistoryLogActivity screen = Robolectric.buildActivity(OGHistoryLogActivity.class).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.historyPager);
		await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		assertEquals(View.GONE, screen.findViewById(R.id.noHistory).getVisibility());
		assertEquals(20, homeList(pager).getAdapter().getCount());

		// The row selected before the load must still be first visible afterwards, so loading
		// appends rows and does not jump the list back to the top.
		homeList(pager).setSelection(12);
		await(() -> homeList(pager).getFirstVisiblePosition() == 12);
		scrollToEnd(homeList(pager));
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		await(() -> !wait.isShowing());
		assertFalse(wait.isShowing());
		assertEquals(25, homeList(pager).getAdapter().getCount());
		assertEquals(12, homeList(pager).getFirstVisiblePosition());

		// A second scroll to the end shows no new dialog and leaves EventPager.loading at 0, so
		// once the logs run out no further load may start.
		scrollToEnd(homeList(pager));
		assertEquals(wait, ShadowDialog.getLatestDialog());
		assertEquals(0, EventPager.loading);
	}
}
