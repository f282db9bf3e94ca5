/*
 * Hosts one history page. newInstance stores the page index in the fragment arguments, and
 * onCreate reads it back with -1 as the default. onCreateView builds the ListView with a fresh
 * HistoryListAdapter, attaches the click, long-click and scroll listeners, and registers the
 * fragment in Web.listFragments at that index. onResume reapplies the background and divider
 * colours each time the page returns.
 */
package com.elletor.idm.download;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public final class HistoryListFragment extends Fragment {

	private int position;
	private ListView listView;
	HistoryListAdapter adapter;

	public static HistoryListFragment newInstance(final int pPosition) {
		HistoryListFragment lFragment = new HistoryListFragment();
		Bundle b = new Bundle();
		b.putInt("  |  ", pPosition);
		lFragment.setArguments(b);
		return lFragment;
	}

	@Override
	public void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Fragments must be made through newInstance; the -1 default would make the
		// Web.listFragments store in onCreateView fail.
		position = getArguments().getInt("  |  ", -1);
	}

	@Override
	public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pSavedInstanceState) {
		View view = pInflater.inflate(R.layout.download_list, null);
		listView = (ListView) view.findViewById(R.id.project_list);

		adapter = new HistoryListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
		listView.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
		listView.setOnScrollListener(new FragmentScrollListener(this));

		Web.listFragments[position] = this;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		listView.setBackgroundColor(Pref.mainColor);

		// Divider colour follows Pref.themeColor: 0 uses lighter_blue, and any other value uses
		// switch_thumb_security_light.
		listView.setDivider(new ColorDrawable(Web.resources.getColor(Pref.themeColor == 0 ? R.color.lighter_blue : R.color.switch_thumb_security_light)));
		listView.setDividerHeight(1);

	}

}
